/*
 * Implements "run". It takes exactly one application identifier and asks the device to start that
 * application through a run request bound to the hub and timeout. It returns 0 on success, and a
 * wrong argument count, an I/O failure or a command failure return -1.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the run application command.
 * 
 *
 */
public final class RunCommand extends ConsoleCommand {

  /**
   * The run service used to run the application .
   */
  private final RunApplication runService;

  public RunCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.runService = new RunApplication(hub, timeout);
  }

  @Override
  public final String getName() {
    return "run";
  }

  @Override
  public final int execute(String[] parameters) {
    if (parameters.length != 1) {
      printUsage();
      return -1;
    }
    String id = parameters[0];

    try {
      this.runService.runApplication(id);
      return 0;
    } catch (IOException ioe) {
      this.console.out.println(ioe.getMessage());
    } catch (InterruptedException e) {
      // The interrupt flag is restored and the method falls through to the shared -1 return, with
      // nothing printed.
      Thread.currentThread().interrupt();
    } catch (CommandException cfe) {
      this.console.out.println(cfe.getMessage());
    }
    return -1;
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: run id");
    this.console.out.println("Description: Run the specified application.");
    this.console.out.println("Parameters:");
    this.console.out.println("\tid: The application identifier.");
  }

}
