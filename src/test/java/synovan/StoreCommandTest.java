/*
 * Runs store subcommands against a device server and a temporary folder laid out as a store,
 * reached through its file URI. The folder holds users, firmwares keyed by abiUid with their
 * application lists, application details and one application file. The tests compare the full
 * console output.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The store command typed into the console, against the device stand-in and a store folder.
 */
class StoreCommandTest {

	private static final String READY = "*** Admin console ready ***\n";

	@TempDir
	Path store;

	private String device;

	private String storeUrl;

	@BeforeEach
	void startDeviceAndStore() throws IOException {
		device = Session.startDevice();
		storeUrl = store.toUri().toString();
		Session.file(store.resolve("oauth"), "users.properties", "alice.password=secret", "alice.email=alice@example.com");
		// firmware-1 matches the device Session starts, so the board entry's application list is
		// what store apps shows.
		Session.file(store.resolve("api/v2"), "firmwares.properties", "other.abiUid=firmware-2",
				"board.abiUid=firmware-1", "board.deviceReferenceId=board-ref", "board.applications=st_weather");
		Session.file(store.resolve("api/v2"), "applications.properties", "st_weather.name=Weather",
				"st_weather.version=2.1", "st_weather.description=Forecasts");
		Session.file(store.resolve("api/v2/applications"), "st_weather", "activities=weather.main");
	}

	@Test
	void connectAppsInstall() {
		// Store commands before connect are refused, and connect without parameters uses the
		// -store options. An unknown id gets the not-found line, while st_weather is downloaded,
		// installed and then seen by list and activities.
		assertEquals(READY + "Not connected to the store\n"
				+ "authenticated as <alice> to " + storeUrl + "\nConnected device info:\n  Device ID : device-1\n"
				+ "  Firmware ID : firmware-1\n  Firmware Version : 1.0\n"
				+ "List of compatible applications on the store:\nst_weather : Weather 2.1\n"
				+ "No such application found on the store\nDownloading and installing Weather 2.1\nDone\n"
				+ "st_weather Weather 2.1 (Weather)\nweather.main (from \"Weather\")\n",
				Session.run("store install st_weather\nstore connect\nstore apps\nstore install nope\n"
						+ "store install nope st_weather\nlist\nactivities\n", "-url", device, "-storeURL", storeUrl,
						"-storeUsername", "alice", "-storePassword", "secret"));
	}

	@Test
	void connectFailures() throws IOException {
		// Overwrites the firmwares file so that no entry matches firmware-1; the single remaining
		// entry gives "out of 1".
		Session.file(store.resolve("api/v2"), "firmwares.properties", "board.abiUid=firmware-2");
		// A wrong password fails authentication, and connect with no parameters and no options has
		// no address. After no compatible firmware is found, the store counts as not connected.
		assertEquals(READY + "Authentication failed.\nNo store address specified\nauthenticated as <alice> to "
				+ storeUrl + "\nConnected device info:\n  Device ID : device-1\n  Firmware ID : firmware-1\n"
				+ "  Firmware Version : 1.0\nNo compatible firmware found on the store (out of 1)\n"
				+ "Not connected to the store\n",
				Session.run("store connect " + storeUrl + " alice wrong\nstore connect\nstore connect " + storeUrl
						+ " alice secret\nstore apps\n", "-url", device));
	}
}
