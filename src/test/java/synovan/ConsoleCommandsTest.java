/*
 * Runs whole console sessions through Session: each test starts a fresh device server, types
 * commands and compares everything printed, starting with the READY banner. Most commands print
 * nothing on success, so the expected text holds only listings and error lines. Each command's
 * usage text is checked by typing the command with wrong parameters.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each device command typed into the console, against the device stand-in. Application ids differ
 * between tests, as the console caches labels for the whole process.
 */
class ConsoleCommandsTest {

	private static final String READY = "*** Admin console ready ***\n";

	@TempDir
	Path folder;

	private String url;

	@BeforeEach
	void startDevice() throws IOException {
		url = Session.startDevice();
	}

	/**
	 * Joins the lines with newlines and ends the last one too, so the final command is read as a
	 * full line.
	 */
	private String type(String... lines) {
		return Session.run(String.join("\n", lines) + "\n", "-url", url);
	}

	@Test
	void startAndExit() {
		// The list after exit is never run, so only the banner is printed.
		assertEquals(READY, Session.run("\nexit\nlist\n", "-url", url));
	}

	@Test
	void unopenableUrlIsReported() throws IOException {
		final int port;
		// Binding port 0 and closing at once yields a port with no listener.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		final String printed = Session.run("list\n", "-url", "socket://localhost:" + port);
		assertTrue(printed.startsWith("Error 1: Cannot open socket://localhost:" + port), printed);
		// A channel that cannot open fails before the banner is printed.
		assertFalse(printed.contains(READY), printed);
	}

	@Test
	void installAndList() throws IOException {
		final String clock = Session.file(folder, "clock", "name=Clock", "version=1.0");
		final String bare = Session.file(folder, "bare", "");
		// The empty file lists as in_bare twice with an empty version, and the missing file prints
		// the platform's FileNotFoundException text.
		assertEquals(READY + "in_bare in_bare \nin_clock Clock 1.0 (Clock)\n" + folder.resolve("no") + " (No such file or directory)\n",
				type("install in_clock " + clock, "install in_bare " + bare, "list", "install x " + folder.resolve("no")));
		assertTrue(type("install x").startsWith(READY + "Usage: install id path\n"));
	}

	@Test
	void update() throws IOException {
		final String v1 = Session.file(folder, "v1", "version=1");
		final String v2 = Session.file(folder, "v2", "version=2");
		assertEquals(READY + "upd upd 2\nUnknown application: nope\n",
				type("install upd " + v1, "update upd " + v2, "list", "update nope " + v2));
		assertTrue(type("update upd").startsWith(READY + "Usage: update id path\n"));
	}

	@Test
	void uninstall() throws IOException {
		final String app = Session.file(folder, "app", "");
		assertEquals(READY + "un2 un2 \nUnknown application: un1\n",
				type("install un1 " + app, "install un2 " + app, "install un3 " + app, "uninstall un1 un3", "list",
						"uninstall un1 un2"));
		assertTrue(type("uninstall").startsWith(READY + "Usage: uninstall <id1> <id2> ...\n"));
	}

	@Test
	void activitiesShowTheListedLabel() throws IOException {
		// Before list runs, activities are labelled with the id; after list has read the name,
		// they are labelled Clock.
		final String app = Session.file(folder, "app", "name=Clock", "activities=clock.main, clock.alarm");
		assertEquals(READY + "clock.main (from \"act\")\nclock.alarm (from \"act\")\nact Clock  (Clock)\n"
				+ "clock.main (from \"Clock\")\nclock.alarm (from \"Clock\")\n",
				type("install act " + app, "activities", "list", "activities"));
	}

	@Test
	void startStopRunShow() throws IOException {
		final String app = Session.file(folder, "app", "activities=main");
		// Only the second stop in a row fails; every later start, run, show and stop is silent.
		assertEquals(READY + "Application not running: run\nUnknown application: nope\nUnknown activity: nope\n",
				type("install run " + app, "start run", "stop run", "stop run", "run run", "stop run", "show run",
						"stop run", "show_activity main", "stop run", "show nope", "show_activity nope"));
		for (String command : new String[] { "start", "stop", "run", "show", "show_activity" }) {
			assertTrue(type(command).startsWith(READY + "Usage: " + command + " id\n"), command);
		}
	}

	@Test
	void properties() {
		// getprop prints a set value in quotes, and prints <null> once setprop without a value has
		// run.
		assertEquals(READY + "\"blue\"\n<null>\n", type("setprop color blue", "getprop color", "setprop color", "getprop color"));
		assertTrue(type("getprop").startsWith(READY + "Usage: getprop <name>\n"));
		assertTrue(type("setprop a b c").startsWith(READY + "Usage: setprop <name> [<value>] \n"));
	}

	@Test
	void versionAndUpgrade() throws IOException {
		final String firmware = Session.file(folder, "firmware", "version=2.0");
		final String empty = Session.file(folder, "empty", "");
		final String printed = type("version", "upgrade " + firmware, "upgrade " + empty);
		// The version must start with a digit; the upgrade with content prints nothing, and the
		// empty one prints "Empty firmware".
		assertTrue(printed.matches(Pattern.quote(READY) + "Admin console version [0-9][^$\n]*\nEmpty firmware\n"), printed);
		assertTrue(type("upgrade").startsWith(READY + "Usage: upgrade path\n"));
		assertTrue(type("version 2").startsWith(READY + "Usage: version\n"));
	}

	@Test
	void helpAndUnknownCommand() {
		final String printed = type("bogus", "help");
		assertTrue(printed.startsWith(READY + "Unknown command: <bogus>\nUsage: install id path\n"), printed);
		for (String usage : new String[] { "list", "uninstall", "update", "version", "upgrade", "setprop", "getprop",
				"activities", "start", "stop", "run", "show", "show_activity", "store" }) {
			// Each usage must begin a line and be followed by a space or a newline, so show cannot
			// match the show_activity line.
			assertTrue(Pattern.compile("\nUsage: " + usage + "[ \n]").matcher(printed).find(), usage);
		}
	}
}
