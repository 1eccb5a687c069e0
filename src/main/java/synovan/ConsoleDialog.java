package synovan;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Console dialog implementation on System In/System Out.
 * 
 *
 */
public final class ConsoleDialog extends CommandDialog implements CommandObserver {

  /**
   * Flag that indicates that the dialog is finished.
   */
  private boolean finished;

  /**
   * {@link AdminConsole} associated with this dialog.
   */
  private final AdminConsole console;

  /**
   * Constructor.
   * 
   * @param console
   *        The associated console.
   */
  public ConsoleDialog(AdminConsole console) {
    // Console input is read line by line through a 512-character buffer.
    this.reader = new BufferedReader(new InputStreamReader(System.in), 512);
    this.out = System.out;

    this.console = console;
  }

  @Override
  public final void terminate() {
    // Both flags are set so the outer loop in run ends once the current command loop returns.
    this.finished = true;
    this.active = false;
  }

  @Override
  public final void printBanner() {
    this.out.println("*** Admin console ready ***");
  }

  @Override
  public final void run() {
    // A failed first connection marks the dialog finished, so the loop is skipped and stop still
    // runs.
    this.finished = !this.console.connect(this);

    // Real life cycle reading commands
    while (!this.finished) {
      synchronized (this) {
        // Waits until channelReady sets active. An interrupt ends the dialog, and console.stop()
        // still runs.
        while (!this.active) {
          try {
            this.wait();
          } catch (InterruptedException e) {
            // Thread was interrupted, runner finishes
            this.finished = true;
            break;
          }
        }
      }
      // finished may have changed while waiting, for instance after a failed reconnection.
      if (!this.finished) {
        this.printBanner();
        super.run();
      } else {
        // End of application reached
      }
    }

    // Close all services/connections.
    this.console.stop();
  }

  @Override
  public final synchronized void onStart() {
    this.active = true;
    this.notifyAll();
  }

  @Override
  public final synchronized void onEnd() {
    // Reconnects unless finished. active is set again even when reconnection fails, so run wakes,
    // sees finished and exits.
    this.active = false;
    if (!this.finished) {
      this.finished = !this.console.connect(this);
      this.active = true;
      this.notifyAll();
    } else {
      // End of application reached
    }
  }

  /**
   * Settings accessor of the associated console.
   * 
   * @return The settings of the associated console.
   */
  public final com.fenreren.product.Settings getSettings() {
    return this.console.getSettings();
  }
}
