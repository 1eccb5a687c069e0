// Stand-in for the framework's Connection, which cannot be had here: a two-way byte stream.
package com.fenreren.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open connection.
 */
public interface Connection {

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  void close() throws IOException;
}
