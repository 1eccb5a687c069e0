/*
 * Reads the command-line arguments as name and value pairs into a UrlConsoleSettings, and ends the
 * process with status 1 on the first pair it refuses. Otherwise it hands the settings to a new
 * console and starts it.
 */
package com.fenreren.tools.admin.console.comm;

import synovan.AdminConsole;

/**
 * Starts the {@link AdminConsole} on the channel given by the -url option.
 * 
 */
public final class UrlAdminConsole extends AdminConsole {

  /**
   * Starts the console.
   * 
   * @param args
   *        Options, each a name then its value: -url, -timeout, -storeURL, -storeUsername,
   *        -storePassword.
   */
  public static void main(String[] args) {
    final UrlConsoleSettings settings = new UrlConsoleSettings();
    // Steps by two, so args[i] is always an option name; with -url x -timeout, the lone -timeout
    // at index 2 fails the i + 1 test.
    for (int i = 0; i < args.length; i += 2) {
      // An option without a value, or one that no settings take, ends the program.
      if (i + 1 == args.length || !settings.parseOption(args[i], args[i + 1])) {
        System.err.println("Invalid option: " + args[i]);
        System.exit(1);
      }
    }
    final UrlAdminConsole console = new UrlAdminConsole();
    console.setSettings(settings);
    console.start();
  }
}
