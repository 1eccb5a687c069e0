/*
 * Sends an application's id, name, version, description and package bytes to the connected board
 * in one install_application command. It then blocks until the board answers with the success or
 * error tag, or until the timeout runs out.
 */
package synovan;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public final class InstallApplicationRequest extends AbstractRequest {

	public InstallApplicationRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	public final void installApplication(String id, String name, String version, String description, InputStream stream)
			throws IOException, InterruptedException, CommandException {
		final CommandConnection connection = getConnection("install_application");
		connection.writeCommandName("install_application");
		connection.writeString(id);
		connection.writeString(name);
		connection.writeString(version);
		connection.writeString(description);
		// Field order here is the order written on the connection: four strings, a false flag,
		// then the stream's content.
		connection.writeBoolean(false);
		connection.writeStreamContent(stream);
		connection.flush();
		awaitResponse();
	}

	@Override
	protected final String successTag() {
		return "install_application_success";
	}

	@Override
	protected final String errorTag() {
		return "install_application_error";
	}

}
