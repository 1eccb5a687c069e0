// Stand-in for the product framework's Settings, which cannot be had here: only what the console
// uses.
package com.fenreren.product;

/**
 * Settings of a console, given as options.
 */
public class Settings {

  /**
   * True when the console runs interactively.
   */
  public boolean interactive;

  /**
   * Takes one option. This base knows none.
   * 
   * @param key
   *        The option name.
   * @param value
   *        The option value.
   * @return True if the option was taken.
   */
  public boolean parseOption(String key, String value) {
    return false;
  }
}
