// Replacement of the store client library, which cannot be had here: an application the store
// holds.
package com.fenreren.store.client;

import java.io.InputStream;

/**
 * An application of the store.
 */
public final class Application {

  private final String id;
  private final String name;
  private final String currentVersion;
  private final String description;

  Application(String id, String name, String currentVersion, String description) {
    this.id = id;
    this.name = name;
    this.currentVersion = currentVersion;
    this.description = description;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getCurrentVersion() {
    return this.currentVersion;
  }

  public String getDescription() {
    return this.description;
  }

  /**
   * Downloads the application file for a paired device.
   * 
   * @param device
   *        The paired device.
   * @return The file content.
   * @throws MicroEJStoreException
   *         When the store has no file for this application.
   */
  public InputStream download(Device device) throws MicroEJStoreException {
    return device.open("applications/" + this.id);
  }
}
