/*
 * Streams a local file to the connected board as the payload of push_application, tagged with an
 * application id, and waits for the board's answer.
 */
package synovan;

import java.io.FileInputStream;

public final class PushApplicationRequest extends AbstractRequest {

	public PushApplicationRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	/**
	 * Declares no checked exceptions. A missing file, no connection, a timeout or a board error
	 * reaches the caller unchanged through sneakyThrow.
	 */
	public final void pushApplication(String id, String file) {
		// The file is opened before the connection is looked up, and it is closed after the
		// response or on failure.
		try (final FileInputStream stream = new FileInputStream(file);) {
			final CommandConnection connection = getConnection("push_application");
			connection.writeCommandName("push_application");
			connection.writeString(id);
			connection.writeStream(stream);
			connection.flush();
			awaitResponse();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected final String successTag() {
		return "push_application_success";
	}

	@Override
	protected final String errorTag() {
		return "push_application_error";
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast wraps nothing; the return type lets the caller write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}
}
