/*
 * The version console command reads version.properties from the classpath and prints its version
 * entry; it never contacts the device.
 */
package synovan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Implementation of the version command: prints the version of this console.
 * 
 *
 */
public final class VersionCommand extends ConsoleCommand {

  public VersionCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
  }

  @Override
  public final String getName() {
    return "version";
  }

  @Override
  public final int execute(String[] parameters) {
    if (parameters.length != 0) {
      printUsage();
      return -1;
    }
    // The build writes its version into this resource.
    final Properties build = new Properties();
    // A relative name, so Class.getResourceAsStream looks for it in this class's package folder.
    try (InputStream in = VersionCommand.class.getResourceAsStream("version.properties")) {
      build.load(in);
    } catch (IOException ioe) {
      this.console.out.println(ioe.getMessage());
      return -1;
    }
    // A file without a version entry prints "Admin console version null".
    this.console.out.println("Admin console version " + build.getProperty("version"));
    return 0;
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: version");
    this.console.out.println("Description: Print the version of this console.");
  }

}
