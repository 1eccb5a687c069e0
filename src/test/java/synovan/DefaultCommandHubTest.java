/*
 * Checks DefaultCommandHub dispatch: frames go to the listener registered for their name, and
 * frames with no listener are skipped whole. Values a listener leaves unread do not shift the next
 * frame, and one name cannot get two listeners.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The hub handing each frame to the listener of its name.
 */
class DefaultCommandHubTest {

	@Test
	void frameWithoutListenerIsSkipped() throws InterruptedException {
		final DefaultCommandHub hub = new DefaultCommandHub();
		final List<String> received = new ArrayList<String>();
		hub.addListener(new CommandListener() {
			@Override
			public String[] getCommandNames() {
				return new String[] { "known" };
			}

			@Override
			public void handleCommand(CommandChannel reader, CommandConnection writer, String commandName) {
				try {
					received.add(reader.readString());
				} catch (IOException e) {
					received.add(e.toString());
				}
			}
		});
		// Counted down by onEnd once the input runs out, so the received list is complete when the
		// await returns.
		final CountDownLatch ended = new CountDownLatch(1);
		hub.startChannel(StreamChannelTest.written(out -> {
			out.writeCommandName("unknown");
			out.writeString("s");
			out.writeStream(new ByteArrayInputStream(new byte[10]));
			out.flush();
			// The listener reads only this string and leaves the int for the hub to skip.
			out.writeCommandName("known");
			out.writeString("value");
			out.writeInt(1);
			out.flush();
			out.writeCommandName("known");
			out.writeString("second");
			out.flush();
		}), "test", new CommandObserver() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
				ended.countDown();
			}
		});
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("value", "second"), received);
	}

	@Test
	void secondListenerForOneTagIsRefused() {
		final DefaultCommandHub hub = new DefaultCommandHub();
		new RunApplication(hub, 10);
		// Building a request ties it to the hub, so a second RunApplication on the same hub is
		// refused.
		assertThrows(IllegalStateException.class, () -> new RunApplication(hub, 10));
	}
}
