// Stand-in for the product framework's AbstractConsole, which cannot be had here: the settings
// handed in, abstract start(), and a reporter that prints messages on System.err.
package com.fenreren.product;

import synovan.ConsoleMessage;

/**
 * Base of a console program.
 */
public abstract class AbstractConsole {

  /**
   * Reports the console's messages.
   */
  protected final Reporter reporter = new Reporter();

  /**
   * The settings of this console.
   */
  private Settings settings;

  /**
   * Hands the settings to this console.
   * 
   * @param settings
   *        The settings.
   */
  public final void setSettings(Settings settings) {
    this.settings = settings;
  }

  /**
   * Settings accessor.
   * 
   * @return The settings of this console.
   */
  public final Settings getSettings() {
    return this.settings;
  }

  /**
   * Runs the console.
   */
  public abstract void start();

  /**
   * Prints a message's code and arguments on System.err.
   */
  public static final class Reporter {

    public void report(Object source, Object context, ConsoleMessage message) {
      System.err.println("Error " + message.code + ": " + String.join(" ", message.arguments));
    }
  }
}
