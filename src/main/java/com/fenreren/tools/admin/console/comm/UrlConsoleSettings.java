/*
 * Adds a "-url" option on top of the inherited console settings and opens the device channel by
 * connecting to that URL, wrapping the connection in a ConnectionChannel. Options the parent class
 * recognizes are handled first.
 */
package com.fenreren.tools.admin.console.comm;

import com.fenreren.io.Connector;

import java.io.IOException;

import synovan.CommandChannel;
import synovan.ConsoleSettings;

/**
 * {@link ConsoleSettings} implementation connecting to a URL.
 * 
 */
public final class UrlConsoleSettings extends ConsoleSettings {

  private String url;

  @Override
  public final boolean parseOption(String key, String value) {
    if (super.parseOption(key, value)) {
      return true;
    } else if (key.equals("-url")) {
      this.setUrl(value);
      return true;
    } else {
      return false;
    }
  }

  /**
   * URL accessor.
   * 
   * @param url
   *        The url to set
   */
  public final void setUrl(String url) {
    // Surrounding whitespace is trimmed, and a null value throws NullPointerException.
    this.url = url.trim();
  }

  @Override
  public final CommandChannel openChannel() throws IOException {
    return new ConnectionChannel(Connector.open(this.url));
  }

}
