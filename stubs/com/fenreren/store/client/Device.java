// Replacement of the store client library, which cannot be had here: a device paired with a
// firmware of the store.
package com.fenreren.store.client;

import com.fenreren.store.client.http.BasicHttpRequestor;
import com.fenreren.store.client.route.RouteBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A device paired with the store.
 */
public final class Device {

  private final RouteBuilder routes;
  private final BasicHttpRequestor requestor;
  private final String firmwareId;

  Device(RouteBuilder routes, BasicHttpRequestor requestor, String firmwareId) {
    this.routes = routes;
    this.requestor = requestor;
    this.firmwareId = firmwareId;
  }

  /**
   * The applications the store holds for this device's firmware, in the order the firmware lists
   * them.
   * 
   * @return The applications.
   * @throws MicroEJStoreException
   *         When the store cannot be read or lacks a listed application.
   */
  public List<Application> getCompatibleApplications() throws MicroEJStoreException {
    final Properties firmwares = this.requestor.read(this.routes.route("firmwares.properties"));
    final Properties applications = this.requestor.read(this.routes.route("applications.properties"));
    final List<Application> list = new ArrayList<Application>();
    for (String id : firmwares.getProperty(this.firmwareId + ".applications", "").split(",")) {
      id = id.trim();
      if (id.isEmpty()) {
        continue;
      }
      final String name = applications.getProperty(id + ".name");
      if (name == null) {
        throw new MicroEJStoreException("No application " + id + " on the store");
      }
      list.add(new Application(id, name, applications.getProperty(id + ".version", ""),
          applications.getProperty(id + ".description", "")));
    }
    return list;
  }

  /**
   * Opens a store resource for this device.
   */
  InputStream open(String path) throws MicroEJStoreException {
    return this.requestor.open(this.routes.route(path));
  }
}
