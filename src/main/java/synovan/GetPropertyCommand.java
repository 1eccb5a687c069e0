/*
 * Implements "getprop". It takes exactly one property name and fetches the value from the device
 * through a shared-property request bound to the hub and timeout. The value is printed in quotes,
 * or as <null> when none comes back. It returns 0 on success and -1 on a wrong argument count or a
 * failure.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the getProp command.
 * 
 *
 */
public final class GetPropertyCommand extends ConsoleCommand {

  /**
   * The property service used to get the property value.
   */
  private final SharedPropertyRequest propertyService;

  public GetPropertyCommand(CommandDialog runner, CommandHub hub, long timeout) {
    super(runner);
    this.propertyService = new SharedPropertyRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "getprop";
  }

  @Override
  public final int execute(String[] parameters) {
    try {
      if (parameters.length != 1) {
        printUsage();
        return -1;
      }

      String property = this.propertyService.getSharedProperty(parameters[0]);
      if (property == null) {
        this.console.out.println("<null>");
      } else {
        // An empty value prints as "" and so stays distinct from the <null> case.
        this.console.out.println("\"" + property + "\"");
      }

      return 0;
    } catch (IOException ioe) {
      this.console.out.println(ioe.getMessage());
      return -1;
    } catch (InterruptedException ie) {
      // The interrupt flag is restored and -1 is returned without printing anything.
      Thread.currentThread().interrupt();
      return -1;
    } catch (CommandException cfe) {
      this.console.out.println(cfe.getMessage());
      return -1;
    }
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: getprop <name>");
    this.console.out.println("Description: Gets the value of a property on the device.");
  }

}
