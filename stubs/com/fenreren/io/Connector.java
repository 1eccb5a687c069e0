// Replacement of the framework's Connector, which cannot be had here: it opens socket://host:port
// URLs with java.net.Socket.
package com.fenreren.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;

/**
 * Opens connections from URLs.
 */
public final class Connector {

  private Connector() {
  }

  /**
   * Opens a connection.
   * 
   * @param url
   *        socket://host:port
   * @return The open connection.
   * @throws IOException
   *         When the URL is not a socket URL or the connection cannot be opened.
   */
  public static Connection open(String url) throws IOException {
    final URI uri;
    try {
      uri = new URI(url);
    } catch (Exception e) {
      throw new IOException("Invalid URL: " + url);
    }
    if (!"socket".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() == -1) {
      throw new IOException("Unsupported URL: " + url + " (expected socket://host:port)");
    }
    final Socket socket;
    try {
      socket = new Socket(uri.getHost(), uri.getPort());
    } catch (IOException ioe) {
      throw new IOException("Cannot open " + url + ": " + ioe.getMessage(), ioe);
    }
    return new Connection() {
      @Override
      public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
      }

      @Override
      public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
      }

      @Override
      public void close() throws IOException {
        socket.close();
      }
    };
  }
}
