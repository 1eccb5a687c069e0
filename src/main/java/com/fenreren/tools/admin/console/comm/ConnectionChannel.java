package com.fenreren.tools.admin.console.comm;

import com.fenreren.io.Connection;

import java.io.IOException;

import synovan.StreamChannel;

/**
 * Channel implementation over a {@link Connection}.
 * 
 */
public final class ConnectionChannel extends StreamChannel {
  private boolean closed;

  private final Connection connection;

  /**
   * Default constructor.
   * 
   * @param connection
   *        The connection to wrap.
   * @throws IOException
   *         On I/O error.
   */
  public ConnectionChannel(Connection connection) throws IOException {
    super(connection.getInputStream(), connection.getOutputStream());
    this.connection = connection;
  }

  @Override
  public final void close() {
    // The closed flag makes close idempotent, so the streams and the connection are released at
    // most once however often close is called.
    if (!closed) {
      closed = true;
      super.close();
      try {
        // A failure closing the connection is printed and swallowed, so close never throws.
        this.connection.close();
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
}
