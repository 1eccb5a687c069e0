/*
 * Console front end for an application store. connect signs in with OAuth2 and reads the board's
 * identity. It then picks the store firmware whose ABI uid equals the board's firmware id, pairs
 * the device and sends the account details to the board. apps and install then use the paired
 * device, and client being non-null is the connected check they rely on. install downloads each
 * chosen application and feeds its stream to an InstallApplicationRequest.
 */
package synovan;

import com.fenreren.store.client.Application;
import com.fenreren.store.client.Device;
import com.fenreren.store.client.Firmware;
import com.fenreren.store.client.MicroEJStoreClient;
import com.fenreren.store.client.MicroEJStoreException;
import com.fenreren.store.client.authenticator.OAuth2;
import com.fenreren.store.client.http.BasicHttpRequestor;
import com.fenreren.store.client.route.OAuthRouteBuilder;
import com.fenreren.store.client.route.RouteBuilder;

import java.io.IOException;
import java.util.List;

public final class StoreCommand extends ConsoleCommand {

	private final DeviceInfoRequest deviceInfoRequest;
	private final InstallApplicationRequest installRequest;
	private final StoreInfoRequest storeInfoRequest;
	/**
	 * Null until connect has paired a device; listApps and the install branch treat null as not
	 * connected.
	 */
	private MicroEJStoreClient client;
	/**
	 * Paired store device used to query compatible applications and to download them; assigned in
	 * connect just before client.
	 */
	private Device device;

	public StoreCommand(ConsoleDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		installRequest = new InstallApplicationRequest(hub, requestTimeout);
		deviceInfoRequest = new DeviceInfoRequest(hub, requestTimeout);
		// This request registers no listener and waits for no reply, so it takes no timeout.
		storeInfoRequest = new StoreInfoRequest(hub);
	}

	@Override
	public final String getName() {
		return "store";
	}

	@Override
	public final int execute(String[] parameters) {
		if (parameters.length == 0) {
			printUsage();
			return -1;
		}
		switch (parameters[0]) {
		case "connect":
			return connect(parameters);
		case "apps":
			return listApps();
		case "install":
			// The connection check for install is done here, while apps does its own inside
			// listApps.
			if (client == null) {
				console.out.println("Not connected to the store");
				return -1;
			}
			if (parameters.length < 2) {
				printUsage();
				return -1;
			}
			return install(parameters);
		default:
			console.out.println("Unknown store command: <" + parameters[0] + ">");
			printUsage();
			return -1;
		}
	}

	/**
	 * Takes up to three positional values after the subcommand: store address, user name and
	 * password. Returns 0 once the device is paired and the store info is sent, and -1 on any
	 * usage, settings, authentication, store or board failure.
	 */
	private int connect(String[] parameters) {
		// parameters[0] is the subcommand itself, so more than four entries means more than three
		// values.
		if (parameters.length > 4) {
			printUsage();
			return -1;
		} else {
			String storeUrl, username, password;
			// Each missing positional value falls back to the setting of the ConsoleSettings behind
			// the ConsoleDialog. A null setting fails the command.
			final ConsoleSettings settings = (ConsoleSettings) ((ConsoleDialog) console).getSettings();
			// Example: "connect U N" takes the address and user name from the arguments and the
			// password from the settings.
			if (parameters.length > 1) {
				storeUrl = parameters[1];
			} else {
				storeUrl = settings.getStoreUrl();
				if (storeUrl == null) {
					console.out.println("No store address specified");
					return -1;
				}
			}
			if (parameters.length > 2) {
				username = parameters[2];
			} else {
				username = settings.getStoreUsername();
				if (username == null) {
					console.out.println("No store user name specified");
					return -1;
				}
			}
			if (parameters.length > 3) {
				password = parameters[3];
			} else {
				password = settings.getStorePassword();
				if (password == null) {
					console.out.println("No store user password specified");
					return -1;
				}
			}
			try {
				// One requestor is shared by the authenticator and the store client.
				final BasicHttpRequestor requestor = new BasicHttpRequestor();

				final OAuth2 authenticator = new OAuth2(username, password, new OAuthRouteBuilder(storeUrl), requestor);
				// A failed sign-in returns before client or device is touched, so an earlier
				// connection stays usable.
				if (!authenticator.authenticate()) {
					console.out.println("Authentication failed.");
					return -1;
				}
				console.out.println("authenticated as <" + username + "> to " + storeUrl);

				// This local shadows the field, which is assigned only after pairing succeeds, so
				// a failure below keeps any earlier connection.
				final MicroEJStoreClient client = new MicroEJStoreClient(new RouteBuilder(storeUrl, "api/v2"), requestor,
						authenticator);
				// Board round trip; a timeout or a board error is handled by the CommandException
				// or IOException catch below.
				final DeviceInfoRequest.DeviceInfo deviceInfo = deviceInfoRequest.getDeviceInfo();
				console.out.println("Connected device info:");
				console.out.println("  Device ID : " + deviceInfo.deviceId);
				console.out.println("  Firmware ID : " + deviceInfo.firmwareId);
				console.out.println("  Firmware Version : " + deviceInfo.firmwareVersion);
				List<Firmware> firmwares = client.getFirmwares();
				if (firmwares == null || firmwares.isEmpty()) {
					console.out.println("No firmwares found on the store");
					return -1;
				}
				Firmware firmware = null;
				// Every firmware is checked without stopping, so if several match the board's
				// firmware id, the last one is kept.
				for (Firmware candidate : firmwares) {
					if (deviceInfo.firmwareId.equals(candidate.getAbiUid())) {
						firmware = candidate;
					}
				}
				if (firmware == null) {
					console.out.println("No compatible firmware found on the store (out of " + firmwares.size() + ")");
					return -1;
				}
				// Pairs using the firmware's device reference id, the board's device id and the
				// firmware's id; device is replaced even before client is.
				device = client.pairDevice(firmware.getDeviceReferenceId(), deviceInfo.deviceId, firmware.getId());

				this.client = client;
				// Sends the board the store address, user name and account e-mail with both flags
				// true; since client is already assigned, a failure here returns -1 with the store
				// still connected.
				storeInfoRequest.sendStoreInfo(storeUrl, username, this.client.getCurrentUser().getEmail(), true, true);
				return 0;

			} catch (MicroEJStoreException e) {
				console.out.println(e.getMessage());
			} catch (CommandException e) {
				console.out.println(e.getMessage());
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the message is printed.
				Thread.currentThread().interrupt();
				console.out.println(e.getMessage());
			} catch (IOException e) {
				console.out.println(e.getMessage());
			}
			return -1;
		}
	}

	/**
	 * Prints each compatible application as "id : name version" and records its name in
	 * ListCommand.labelCache; an empty list still counts as success.
	 */
	private int listApps() {
		if (client == null) {
			console.out.println("Not connected to the store");
			return -1;
		}
		try {
			List<Application> apps = device.getCompatibleApplications();
			if (apps == null || apps.isEmpty()) {
				console.out.println("No compatible apps found on the store");
				return 0;
			}
			console.out.println("List of compatible applications on the store:");
			for (Application app : apps) {
				console.out.println(app.getId() + " : " + app.getName() + " " + app.getCurrentVersion());
				// update name cache
				ListCommand.labelCache.put(app.getId(), app.getName());
			}
			return 0;
		} catch (MicroEJStoreException e) {
			console.out.println(e.getMessage());
			return -1;
		}
	}

	/**
	 * Installs each requested id found in the device's compatible list, with one blocking board
	 * request per match. Ids with no match are skipped silently; only zero matches overall fails.
	 */
	private int install(String[] parameters) {
		if (parameters.length < 2) {
			console.out.println("Need at least one ID");
			return -1;
		}
		try {
			List<Application> apps = device.getCompatibleApplications();
			if (apps == null || apps.isEmpty()) {
				console.out.println("No compatible apps found on the store");
				return -1;
			}
			int count = 0;
			// Starts at 1 because parameters[0] is "install". Example: "install A B" with only A
			// compatible installs A, counts 1 and prints Done.
			for (int i = 1; i < parameters.length; i++) {
				for (Application app : apps) {
					if (app.getId().equals(parameters[i])) {
						console.out.println("Downloading and installing " + app.getName() + " " + app.getCurrentVersion());
						// The download stream goes straight into the blocking install call. A
						// failure on any id ends the loop and returns -1, and earlier installs
						// stay in place.
						installRequest.installApplication(app.getId(), app.getName(), app.getCurrentVersion(), app.getDescription(),
								app.download(device));
						count++;
						// Stops at the first application with that id, so each requested id
						// installs at most once per mention.
						break;
					}
				}
			}
			if (count == 0) {
				console.out.println("No such application found on the store");
				return -1;
			}
			console.out.println("Done");
			return 0;
		} catch (MicroEJStoreException e) {
			console.out.println(e.getMessage());
			return -1;
		} catch (CommandException e) {
			console.out.println(e.getMessage());
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			console.out.println(e.getMessage());
			return -1;
		} catch (IOException e) {
			console.out.println(e.getMessage());
			return -1;
		}
	}

	@Override
	public final void printUsage() {
		console.out.println("Usage: " + getName() + " <store-command>");
		console.out.println("available store commands:");
		console.out.println("  connect <store_url> <username> <password> : connects to the store and pairs the device.");
		console.out.println("                                              (parameters are optional and can be configured through the GUI");
		console.out.println("  install <id1> <id2> ...                   : install the applications (selected by their IDs)");
		console.out.println("  apps                                      : lists the applications compatible with this device");

	}
}
