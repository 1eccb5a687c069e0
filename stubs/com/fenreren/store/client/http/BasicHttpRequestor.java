// Replacement of the store client library, which cannot be had here: it reads the store's
// resources with java.net.URL, so file: and http: store URLs both work.
package com.fenreren.store.client.http;

import com.fenreren.store.client.MicroEJStoreException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Reads store resources.
 */
public final class BasicHttpRequestor {

  /**
   * Opens a resource.
   * 
   * @param url
   *        The resource URL.
   * @return Its content.
   * @throws MicroEJStoreException
   *         When it cannot be read.
   */
  public InputStream open(URL url) throws MicroEJStoreException {
    try {
      return url.openStream();
    } catch (IOException e) {
      throw new MicroEJStoreException("Cannot read " + url + " from the store: " + e.getMessage());
    }
  }

  /**
   * Reads a properties resource.
   * 
   * @param url
   *        The resource URL.
   * @return The properties it holds.
   * @throws MicroEJStoreException
   *         When it cannot be read.
   */
  public Properties read(URL url) throws MicroEJStoreException {
    final Properties properties = new Properties();
    try (InputStream in = open(url)) {
      properties.load(in);
    } catch (IOException e) {
      throw new MicroEJStoreException("Cannot read " + url + " from the store: " + e.getMessage());
    }
    return properties;
  }
}
