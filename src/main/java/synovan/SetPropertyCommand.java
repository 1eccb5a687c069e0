/*
 * Implements "setprop" through a shared-property setter bound to the hub and timeout. One argument
 * removes the named property on the device by sending a null value, and two arguments set it to
 * the given value. Any other count prints usage, and failures print their message; both return -1.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the setProp command.
 * 
 *
 */
public final class SetPropertyCommand extends ConsoleCommand {

  /**
   * The property service used to set the property value.
   */
  private final SetSharedProperty propertyService;

  public SetPropertyCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.propertyService = new SetSharedProperty(hub, timeout);

  }

  @Override
  public final String getName() {
    return "setprop";
  }

  @Override
  public final int execute(final String[] parameters) {
    try {
      // Example: "setprop foo" sends (foo, null), "setprop foo bar" sends (foo, bar), and
      // "setprop" with no words or with three words prints usage and returns -1.
      if (parameters.length == 1) {
        // Unset case
        this.propertyService.setSharedProperty(parameters[0], null);
        return 0;
      } else if (parameters.length == 2) {
        this.propertyService.setSharedProperty(parameters[0], parameters[1]);
        return 0;
      } else {
        this.printUsage();
        return -1;
      }

    } catch (IOException ioe) {
      this.console.out.println(ioe.getMessage());
      return -1;
    }
    catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
      return -1;
    }
    catch (CommandException cfe) {
      this.console.out.println(cfe.getMessage());
      return -1;
    }
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: setprop <name> [<value>] ");
    this.console.out.println("Description: Sets a property on the device, no value meaning discarding the property.");
  }

}
