// Replacement of the store client library, which cannot be had here: the store's firmwares read
// from api/v2/firmwares.properties, and the pairing of a device with one of them.
package com.fenreren.store.client;

import com.fenreren.store.client.authenticator.OAuth2;
import com.fenreren.store.client.http.BasicHttpRequestor;
import com.fenreren.store.client.route.RouteBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Client of the store, for a signed-in user.
 */
public final class MicroEJStoreClient {

  private final RouteBuilder routes;
  private final BasicHttpRequestor requestor;
  private final OAuth2 authenticator;

  public MicroEJStoreClient(RouteBuilder routes, BasicHttpRequestor requestor, OAuth2 authenticator) {
    this.routes = routes;
    this.requestor = requestor;
    this.authenticator = authenticator;
  }

  /**
   * The signed-in user.
   */
  public User getCurrentUser() {
    return this.authenticator.getUser();
  }

  /**
   * The firmwares the store holds, in the order of their ids.
   * 
   * @return The firmwares.
   * @throws MicroEJStoreException
   *         When the store cannot be read.
   */
  public List<Firmware> getFirmwares() throws MicroEJStoreException {
    final Properties firmwares = this.requestor.read(this.routes.route("firmwares.properties"));
    final List<Firmware> list = new ArrayList<Firmware>();
    for (String key : new TreeSet<String>(firmwares.stringPropertyNames())) {
      if (key.endsWith(".abiUid")) {
        final String id = key.substring(0, key.length() - ".abiUid".length());
        list.add(new Firmware(id, firmwares.getProperty(key), firmwares.getProperty(id + ".deviceReferenceId")));
      }
    }
    return list;
  }

  /**
   * Pairs a device with a firmware of the store.
   * 
   * @param deviceReferenceId
   *        The device reference of the firmware.
   * @param deviceId
   *        The id the device reports.
   * @param firmwareId
   *        The firmware id on the store.
   * @return The paired device.
   */
  public Device pairDevice(String deviceReferenceId, String deviceId, String firmwareId) {
    return new Device(this.routes, this.requestor, firmwareId);
  }
}
