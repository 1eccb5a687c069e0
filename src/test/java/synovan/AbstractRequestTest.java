/*
 * Checks the waiting logic shared by requests, using RunApplication over a hub that only reports a
 * fixed list of connections. An error reply given early still reaches the caller, no reply ends in
 * a timed-out CommandException, and anything but exactly one connection is refused.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Requests waiting for their reply.
 */
class AbstractRequestTest {

	/**
	 * Reads nothing and discards all writes, so a request can send its frame without a device.
	 */
	private static final CommandConnection NOWHERE = new StreamChannel(InputStream.nullInputStream(),
			OutputStream.nullOutputStream());

	/**
	 * A hub holding the given connections.
	 */
	private static CommandHub hub(CommandConnection... connections) {
		// Registers no listener, so replies reach a request only through a direct call to its
		// handleCommand.
		return new CommandHub() {
			@Override
			public Collection<? extends CommandConnection> getConnections() {
				return List.of(connections);
			}

			@Override
			public void addListener(CommandListener listener) {
			}

			@Override
			public void startChannel(CommandChannel channel, String name, CommandObserver observer) {
			}

			@Override
			public void stopAll() {
			}
		};
	}

	@Test
	void errorReplyReachesTheCaller() {
		final RunApplication request = new RunApplication(hub(NOWHERE), 1000);
		// The reply comes before the caller waits for it, as it may from a fast device.
		request.handleCommand(StreamChannelTest.written(out -> out.writeString("boom")), NOWHERE, "run_application_error");
		assertEquals("boom", assertThrows(IOException.class, () -> request.runApplication("app")).getMessage());
	}

	@Test
	void noReplyTimesOut() {
		assertEquals("Timeout: no response after 50ms",
				assertThrows(CommandException.class, () -> new RunApplication(hub(NOWHERE), 50).runApplication("app")).getMessage());
	}

	@Test
	void exactlyOneConnectionIsRequired() {
		assertEquals("No connection found",
				assertThrows(IOException.class, () -> new RunApplication(hub(), 50).runApplication("app")).getMessage());
		assertEquals("Multiple connections found", assertThrows(IOException.class,
				() -> new RunApplication(hub(NOWHERE, NOWHERE), 50).runApplication("app")).getMessage());
	}
}
