// Replacement of the store client library, which cannot be had here: the URLs of the store's
// resources, under the store URL and a prefix.
package com.fenreren.store.client.route;

import com.fenreren.store.client.MicroEJStoreException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the URLs of the store's resources.
 */
public class RouteBuilder {

  private final String base;

  public RouteBuilder(String storeUrl, String prefix) {
    this.base = (storeUrl.endsWith("/") ? storeUrl : storeUrl + "/") + prefix + "/";
  }

  /**
   * The URL of a resource.
   * 
   * @param path
   *        The path of the resource under this route.
   * @return Its URL.
   * @throws MicroEJStoreException
   *         When the store URL is not a URL.
   */
  public final URL route(String path) throws MicroEJStoreException {
    try {
      return new URL(this.base + path);
    } catch (MalformedURLException e) {
      throw new MicroEJStoreException("Invalid store address: " + this.base + " (" + e.getMessage() + ")");
    }
  }
}
