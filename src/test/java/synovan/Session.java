/*
 * Helpers for the console tests: startDevice serves a DeviceStandIn on a loopback port from a
 * background thread, and run drives UrlAdminConsole.main with redirected standard streams and
 * returns its output. file writes the input files that the commands read.
 */
package synovan;

import com.fenreren.tools.admin.console.comm.UrlAdminConsole;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import device.DeviceStandIn;

/**
 * Runs the console as a user does: through its start class, against a device stand-in on a free
 * port of this machine.
 */
final class Session {

	/**
	 * Starts a device stand-in and returns its URL.
	 */
	static String startDevice() throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Thread thread = new Thread(() -> {
			try {
				new DeviceStandIn("device-1", "firmware-1").serve(server);
			} catch (IOException e) {
				// Server closed
			}
		});
		// Daemon, so the server thread never keeps the test JVM alive.
		thread.setDaemon(true);
		thread.start();
		return "socket://localhost:" + server.getLocalPort();
	}

	/**
	 * Runs the console with the options, types the lines and returns all it printed.
	 */
	static String run(String lines, String... options) {
		final InputStream in = System.in;
		final PrintStream out = System.out;
		final PrintStream err = System.err;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream print = new PrintStream(printed, true, StandardCharsets.UTF_8);
		// Input ends after the given lines, which the dialog treats as exit.
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
		System.setOut(print);
		// Out and err share one buffer, so error lines keep their place among normal output.
		System.setErr(print);
		try {
			UrlAdminConsole.main(options);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Writes a file of the given lines and returns its path.
	 */
	static String file(Path folder, String name, String... lines) throws IOException {
		// The lines are joined without a final newline, and an existing file is overwritten, which
		// StoreCommandTest relies on.
		return Files.write(Files.createDirectories(folder).resolve(name), String.join("\n", lines).getBytes()).toString();
	}
}
