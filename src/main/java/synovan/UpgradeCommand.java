/*
 * The upgrade console command takes exactly one file path. An UpgradeFirmwareRequest, built once
 * with the hub and timeout, streams that file to the device, and failures print their message on
 * the dialog.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the upgrade firmware command.
 * 
 *
 */
public final class UpgradeCommand extends ConsoleCommand {

  /**
   * The upgrade service used to send the firmware.
   */
  private final UpgradeFirmwareRequest upgradeService;

  public UpgradeCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.upgradeService = new UpgradeFirmwareRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "upgrade";
  }

  @Override
  public final int execute(String[] parameters) {
    // Exactly one argument, the firmware path; anything else prints usage and fails.
    if (parameters.length != 1) {
      printUsage();
      return -1;
    }

    try {
      this.upgradeService.upgradeFirmware(parameters[0]);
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
    this.console.out.println("Usage: upgrade path");
    this.console.out.println("Description: Send the given file to the device as its new firmware.");
    this.console.out.println("Parameters:");
    this.console.out.println("\tpath: The path of the firmware file.");
  }

}
