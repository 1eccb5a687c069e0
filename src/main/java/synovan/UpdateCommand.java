/*
 * The update console command checks that it got an id and a path. It then delegates to an
 * UpdateApplicationRequest, built once with the hub and timeout, and prints any failure on the
 * dialog.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the update application command.
 * 
 *
 */
public final class UpdateCommand extends ConsoleCommand {

  /**
   * The update service used to replace the code of the application.
   */
  private final UpdateApplicationRequest updateService;

  public UpdateCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.updateService = new UpdateApplicationRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "update";
  }

  @Override
  public final int execute(String[] parameters) {
    // Exactly two arguments, identifier then path; anything else prints usage and fails.
    if (parameters.length != 2) {
      printUsage();
      return -1;
    }

    try {
      this.updateService.updateApplication(parameters[0], parameters[1]);
      return 0;
    } catch (IOException | CommandException e) {
      this.console.out.println(e.getMessage());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return -1;
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: update id path");
    this.console.out.println("Description: Replace the code of the application installed under the given identifier.");
    this.console.out.println("Parameters:");
    this.console.out.println("\tid: The application identifier.");
    this.console.out.println("\tpath: The path of the new application file.");
  }

}
