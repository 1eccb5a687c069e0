/*
 * Reads one named shared property from the connected board. getSharedProperty sends the name,
 * waits, and returns what parseResponse stored.
 */
package synovan;

import java.io.IOException;

public final class SharedPropertyRequest extends AbstractRequest {

	private String value;

	public SharedPropertyRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	public final String getSharedProperty(String name) throws IOException, InterruptedException, CommandException {
		final CommandConnection connection = getConnection("get_shared_property");
		connection.writeCommandName("get_shared_property");
		connection.writeString(name);
		connection.flush();
		awaitResponse();
		return value;
	}

	@Override
	protected final String successTag() {
		return "get_shared_property_success";
	}

	@Override
	protected final String errorTag() {
		return "get_shared_property_error";
	}

	@Override
	protected final void parseResponse(CommandChannel response) throws IOException {
		// The leading flag tells whether a value follows; when it is false the result is null, so
		// null means no value rather than a failure.
		if (response.readBoolean()) {
			value = response.readString();
		} else {
			value = null;
		}
	}
}
