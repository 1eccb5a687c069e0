// Replacement of the store client library, which cannot be had here: a firmware the store holds.
package com.fenreren.store.client;

/**
 * A firmware of the store.
 */
public final class Firmware {

  private final String id;
  private final String abiUid;
  private final String deviceReferenceId;

  Firmware(String id, String abiUid, String deviceReferenceId) {
    this.id = id;
    this.abiUid = abiUid;
    this.deviceReferenceId = deviceReferenceId;
  }

  public String getId() {
    return this.id;
  }

  /**
   * The firmware id that a device running this firmware reports.
   */
  public String getAbiUid() {
    return this.abiUid;
  }

  public String getDeviceReferenceId() {
    return this.deviceReferenceId;
  }
}
