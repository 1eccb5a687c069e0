/*
 * Checks UrlConsoleSettings: known options are taken and kept as given, unknown ones are refused,
 * and -url opens a socket channel whose close ends the stream the server sees.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.tools.admin.console.comm.UrlConsoleSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The options the console's settings take.
 */
class SettingsTest {

	@Test
	void optionsAreTaken() throws IOException {
		final UrlConsoleSettings settings = new UrlConsoleSettings();
		assertTrue(settings.parseOption("-timeout", "5000"));
		assertTrue(settings.parseOption("-storeURL", " file:store "));
		assertTrue(settings.parseOption("-storeUsername", "alice"));
		assertTrue(settings.parseOption("-storePassword", "secret"));
		assertFalse(settings.parseOption("-nope", "x"));
		// -storeURL keeps its spaces, while -timeout becomes the long 5000.
		assertEquals(List.of(5000L, " file:store ", "alice", "secret"), List.of(settings.getTimeout(),
				settings.getStoreUrl(), settings.getStoreUsername(), settings.getStorePassword()));
		try (ServerSocket device = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Surrounding spaces do not stop the channel from opening.
			assertTrue(settings.parseOption("-url", " socket://localhost:" + device.getLocalPort() + " "));
			final CommandChannel channel = settings.openChannel();
			try (Socket accepted = device.accept()) {
				channel.close();
				// -1 means the server side saw the end of the stream after close.
				assertEquals(-1, accepted.getInputStream().read());
			}
		}
	}
}
