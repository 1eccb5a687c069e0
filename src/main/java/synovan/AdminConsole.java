package synovan;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * {@link com.fenreren.product.AbstractConsole} main implementation.
 * 
 *
 */
public abstract class AdminConsole extends com.fenreren.product.AbstractConsole {


  /**
   * The dialog runner associated with this console.
   */
  private ConsoleDialog runner;

  /**
   * The channel associated with this console.
   */
  private CommandChannel channel;

  /**
   * The connection hub associated with this console.
   */
  private CommandHub hub;


  @Override
  public final void start() {
    // Reset logs
    LogManager.getLogManager().reset();
    Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).setLevel(Level.OFF);
    final ConsoleSettings settings = (ConsoleSettings) this.getSettings();
    // Marks the session as interactive.
    settings.interactive = true;
    // Create services
    this.hub = new DefaultCommandHub();
    this.runner = new ConsoleDialog(this);
    this.runner.addCommand(new InstallCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new ListCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new UninstallCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new UpdateCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new VersionCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new UpgradeCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new SetPropertyCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new GetPropertyCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new ActivitiesCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new StartCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new StopCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new RunCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new ShowCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new ShowActivityCommand(runner, this.hub, settings.getTimeout()));
    this.runner.addCommand(new StoreCommand(runner, this.hub, settings.getTimeout()));

    // Blocks the calling thread until the dialog finishes.
    this.runner.run();
  }

  /**
   * Connect to the device.
   * 
   * @param observer
   *        The listener notified of the channel events.
   * 
   * @return False in case of exception.
   */
  final boolean connect(CommandObserver observer) {
    // An open failure is reported with code 1 and the exception message and returns false without
    // using the hub. Each success replaces the stored channel.
    ConsoleSettings settings = (ConsoleSettings) this.getSettings();
    try {
      this.channel = settings.openChannel();
    } catch (IOException ioe) {
      ConsoleMessage message = new ConsoleMessage();
      message.code = 1;
      message.arguments = new String[] { ioe.getMessage() };
      this.reporter.report(null, null, message);
      return false;
    }

    // observer is the listener notified when the channel becomes ready or is lost.
    this.hub.startChannel(this.channel, "AdminConsole", observer);
    return true;
  }

  /**
   * Stops all the channels of the hub.
   */
  public final void stop() {
    // Stops every channel the hub started.
    this.hub.stopAll();
  }
}
