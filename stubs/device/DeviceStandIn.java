// Stand-in for the device, which cannot be had here: a program that listens on a TCP port of the
// loopback address and answers every command the console sends, keeping what it was sent in
// memory. It reads and writes frames with the console's own StreamChannel and DefaultCommandHub.
package device;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import synovan.CommandChannel;
import synovan.CommandConnection;
import synovan.CommandListener;
import synovan.DefaultCommandHub;
import synovan.StreamChannel;

/**
 * Usage: DeviceStandIn port [deviceId [firmwareId]]
 */
public final class DeviceStandIn implements CommandListener {

  /**
   * The commands this device answers.
   */
  private static final String[] COMMANDS = { "push_application", "update_application", "install_application",
      "uninstall_application", "list_application", "get_application_metadata", "list_commands", "start_application",
      "stop_application", "run_application", "show_application", "list_activities", "show_activity",
      "set_shared_property", "get_shared_property", "device_info", "upgrade_firmware", "application_store_info" };

  /**
   * An installed application.
   */
  private static final class Application {
    String name;
    String version;
    final List<String> activities = new ArrayList<String>();
    boolean running;
  }

  private final Map<String, Application> applications = new TreeMap<String, Application>();
  private final Map<String, String> properties = new HashMap<String, String>();
  private final String deviceId;
  private final String firmwareId;
  private String firmwareVersion = "1.0";
  private List<Object> storeInfo;

  public DeviceStandIn(String deviceId, String firmwareId) {
    this.deviceId = deviceId;
    this.firmwareId = firmwareId;
  }

  public static void main(String[] args) throws IOException {
    final DeviceStandIn device = new DeviceStandIn(args.length > 1 ? args[1] : "device-1",
        args.length > 2 ? args[2] : "firmware-1");
    final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
    System.out.println("Device listening on socket://localhost:" + server.getLocalPort());
    device.serve(server);
  }

  /**
   * Serves each connection the server accepts, until the server is closed.
   */
  public void serve(ServerSocket server) throws IOException {
    final DefaultCommandHub hub = new DefaultCommandHub();
    hub.addListener(this);
    while (true) {
      final Socket socket = server.accept();
      hub.startChannel(new StreamChannel(socket.getInputStream(), socket.getOutputStream()), "device", null);
    }
  }

  @Override
  public String[] getCommandNames() {
    return COMMANDS;
  }

  @Override
  public synchronized void handleCommand(CommandChannel in, CommandConnection out, String name) {
    final Object[] values;
    try {
      values = this.answer(name, in);
    } catch (IOException e) {
      out.writeCommandName(name + "_error");
      out.writeString(e.getMessage());
      out.flush();
      return;
    }
    if (values != null) {
      out.writeCommandName(name + "_success");
      for (Object value : values) {
        if (value instanceof Integer) {
          out.writeInt((Integer) value);
        } else if (value instanceof Boolean) {
          out.writeBoolean((Boolean) value);
        } else {
          out.writeString((String) value);
        }
      }
      out.flush();
    }
  }

  /**
   * Carries out one command.
   * 
   * @return The values of the success reply, or null for no reply.
   * @throws IOException
   *         With the message of the error reply.
   */
  private Object[] answer(String name, CommandChannel in) throws IOException {
    final List<Object> values = new ArrayList<Object>();
    switch (name) {
    case "push_application": {
      final List<Object> arguments = in.readArguments();
      this.install((String) arguments.get(0), (byte[]) arguments.get(1), null, null);
      break;
    }
    case "update_application": {
      final List<Object> arguments = in.readArguments();
      this.find((String) arguments.get(0));
      this.install((String) arguments.get(0), (byte[]) arguments.get(1), null, null);
      break;
    }
    case "install_application": {
      final String id = in.readString();
      final String applicationName = in.readString();
      final String version = in.readString();
      in.readString(); // description
      in.readBoolean();
      this.install(id, in.readStream().readAllBytes(), applicationName, version);
      break;
    }
    case "uninstall_application": {
      final String id = in.readString();
      if (this.applications.remove(id) == null) {
        throw new IOException("Unknown application: " + id);
      }
      break;
    }
    case "list_application":
      values.add(this.applications.size());
      for (Map.Entry<String, Application> entry : this.applications.entrySet()) {
        values.add(entry.getKey());
        values.add(entry.getValue().name);
        values.add(entry.getValue().version);
      }
      break;
    case "get_application_metadata": {
      final String id = in.readString();
      in.readInt();
      return new Object[] { id, "", this.find(id).name, "", false };
    }
    case "list_commands":
      values.add(COMMANDS.length);
      values.addAll(List.of(COMMANDS));
      break;
    case "start_application":
    case "run_application":
    case "show_application":
      this.find(in.readString()).running = true;
      break;
    case "stop_application": {
      final String id = in.readString();
      final Application application = this.find(id);
      if (!application.running) {
        throw new IOException("Application not running: " + id);
      }
      application.running = false;
      break;
    }
    case "list_activities": {
      final List<String> activities = new ArrayList<String>();
      for (Map.Entry<String, Application> entry : this.applications.entrySet()) {
        for (String activity : entry.getValue().activities) {
          activities.add(activity);
          activities.add(entry.getKey());
        }
      }
      values.add(activities.size() / 2);
      values.addAll(activities);
      break;
    }
    case "show_activity": {
      final String id = in.readString();
      final Application application = this.applications.values().stream()
          .filter(candidate -> candidate.activities.contains(id)).findFirst()
          .orElseThrow(() -> new IOException("Unknown activity: " + id));
      application.running = true;
      break;
    }
    case "set_shared_property": {
      final String property = in.readString();
      if (in.readBoolean()) {
        this.properties.put(property, in.readString());
      } else {
        this.properties.remove(property);
      }
      break;
    }
    case "get_shared_property": {
      final String value = this.properties.get(in.readString());
      values.add(value != null);
      if (value != null) {
        values.add(value);
      }
      break;
    }
    case "device_info":
      return new Object[] { this.deviceId, this.firmwareId, this.firmwareVersion, false };
    case "upgrade_firmware": {
      final byte[] firmware = in.readStream().readAllBytes();
      if (firmware.length == 0) {
        throw new IOException("Empty firmware");
      }
      this.firmwareVersion = read(firmware).getProperty("version", this.firmwareVersion);
      break;
    }
    default: // application_store_info
      this.storeInfo = in.readArguments();
      return null;
    }
    return values.toArray();
  }

  private Application find(String id) throws IOException {
    final Application application = this.applications.get(id);
    if (application == null) {
      throw new IOException("Unknown application: " + id);
    }
    return application;
  }

  /**
   * Installs an application file, read as properties: name, version and activities
   * (comma-separated). The given name and version, when not null, come before the file's.
   */
  private void install(String id, byte[] file, String name, String version) throws IOException {
    final Properties manifest = read(file);
    final Application application = new Application();
    application.name = name != null ? name : manifest.getProperty("name", id);
    application.version = version != null ? version : manifest.getProperty("version", "");
    for (String activity : manifest.getProperty("activities", "").split(",")) {
      if (!activity.trim().isEmpty()) {
        application.activities.add(activity.trim());
      }
    }
    this.applications.put(id, application);
  }

  private static Properties read(byte[] file) throws IOException {
    final Properties properties = new Properties();
    properties.load(new ByteArrayInputStream(file));
    return properties;
  }
}
