package synovan;

import java.io.IOException;

/**
 * {@link com.fenreren.product.Settings} main implementation.
 * 
 *
 */
public abstract class ConsoleSettings extends com.fenreren.product.Settings {

  /**
   * Store URL.
   */
  private String storeUrl;

  /**
   * Store username.
   */
  private String storeUsername;

  /**
   * Store password.
   */
  private String storePassword;

  @Override
  public boolean parseOption(String key, String value) {
    // The parent's options are tried first; an unknown key returns false so subclasses can try
    // their own keys.
    if (super.parseOption(key, value)) {
      return true;
    } else if (key.equals("-timeout")) {
      // The value is in milliseconds. Example: "-timeout 5000" sets five seconds.
      this.setTimeout(value);
      return true;
    } else if (key.equals("-storeURL")) {
      // Store values are kept exactly as given, with no trimming.
      this.storeUrl = value;
      return true;
    } else if (key.equals("-storeUsername")) {
      this.storeUsername = value;
      return true;
    } else if (key.equals("-storePassword")) {
      this.storePassword = value;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Protocol timeout accessor.
   * 
   * @param timeout
   *        The timeout in ms.
   */
  public final void setTimeout(String timeout) {
    // A non-numeric value throws NumberFormatException and keeps the previous timeout.
    this.timeout = Long.parseLong(timeout);
  }

  /**
   * Timeout accessor.
   * 
   * @return The protocol timeout.
   */
  public final long getTimeout() {
    // Defaults to the deploy.timeout system property, or 60000 ms (one minute) when it is unset.
    return this.timeout;
  }

  /**
   * Store URL accessor.
   * 
   * @param url
   *        The url to set
   */
  public final void setStoreUrl(String url) {
    this.storeUrl = url;
  }

  /**
   * Store URL accessor.
   * 
   * @return the storeUrl
   */
  public final String getStoreUrl() {
    return this.storeUrl;
  }

  /**
   * Store username accessor.
   * 
   * @param username
   *        the username to set
   */
  public final void setStoreUsername(String username) {
    this.storeUsername = username;
  }

  /**
   * Store username accessor.
   * 
   * @return the storeUsername
   */
  public final String getStoreUsername() {
    return this.storeUsername;
  }

  /**
   * Store password accessor.
   * 
   * @param password
   *        the password to set
   */
  public final void setStorePassword(String password) {
    this.storePassword = password;
  }

  /**
   * Store password accessor.
   * 
   * @return the storePassword
   */
  public final String getStorePassword() {
    return this.storePassword;
  }

  /**
   * Opens the channel towards the device.
   * 
   * @return The Channel to enable communication.
   * @throws IOException
   *         On I/O error.
   */
  public abstract CommandChannel openChannel() throws IOException;

  /**
   * Timeout for commands execution.
   */
  private long timeout = Long.getLong("deploy.timeout", 60000L);
}
