/*
 * Sends an update_application frame holding the id and then the file's bytes, and waits for the
 * device's reply, which is told apart by successTag or errorTag.
 */
package synovan;

import java.io.FileInputStream;
import java.io.IOException;

public final class UpdateApplicationRequest extends AbstractRequest {

	public UpdateApplicationRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	/**
	 * Streams the file to the board as the new code of the application installed under the id, and
	 * waits for the reply.
	 */
	public final void updateApplication(String id, String file) throws IOException, InterruptedException, CommandException {
		// The file opens before anything is written, so a missing file fails with no frame sent;
		// the stream stays open until the reply or the failure, then closes.
		try (final FileInputStream stream = new FileInputStream(file);) {
			final CommandConnection connection = getConnection("update_application");
			connection.writeCommandName("update_application");
			connection.writeString(id);
			connection.writeStream(stream);
			connection.flush();
			awaitResponse();
		}
	}

	@Override
	protected final String successTag() {
		return "update_application_success";
	}

	@Override
	protected final String errorTag() {
		return "update_application_error";
	}
}
