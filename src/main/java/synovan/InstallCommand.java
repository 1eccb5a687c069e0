/*
 * Implements "install". It takes an application identifier and a file path and hands both to a
 * push request bound to the hub and timeout. A wrong argument count prints usage, and any
 * exception from the push prints its message; both return -1.
 */
package synovan;

/**
 * Implementation of the install application command.
 * 
 *
 */
public final class InstallCommand extends ConsoleCommand {

  /**
   * The push download service used to push the application .
   */
  private final PushApplicationRequest installService;

  public InstallCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.installService = new PushApplicationRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "install";
  }

  @Override
  public final int execute(String[] parameters) {
    if (parameters.length != 2) {
      printUsage();
      return -1;
    }
    String id = parameters[0];
    String path = parameters[1];

    try {
      this.installService.pushApplication(id, path);
      return 0;
    } catch (Exception e) {
      this.console.out.println(e.getMessage());
    }
    return -1;
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: install id path");
    this.console.out.println("Description: Install the given application under the given identifier.");
    this.console.out.println("Parameters:");
    this.console.out.println("\tid: The application identifier.");
    this.console.out.println("\tpath: The path of the application file.");
  }

}
