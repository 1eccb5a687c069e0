package synovan;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} implementation that decorates another input stream but
 * reads only up to a maximum number of <b>remaining</b> bytes. This restriction
 * allows caller applications to handle multiple streams from the global same
 * data source.
 * 
 */
public final class LimitedInputStream extends InputStream {

  /**
   * Size of chunks used to discard remaining bytes.
   * 
   * Can be configured with system property ej.rcommand.chunks.size (default value = 2048).
   */
  static final int CHUNK_SIZE = Integer.getInteger("ej.rcommand.chunks.size", 2048);

  /**
   * Source stream.
   */
  private final InputStream source;

  /**
   * Remaining bytes in the source stream.
   */
  private int remaining;

  /**
   * True if this stream ended.
   */
  private boolean ended;

  /**
   * A stream with no data.
   */
  public LimitedInputStream() {
    super();
    this.ended = true;
    this.source = null;
  }

  /**
   * Default constructor.
   * 
   * @param source
   *        Underlying stream.
   * @param residual
   *        Number of remaining bytes that this stream can read.
   */
  public LimitedInputStream(InputStream source, int residual) {
    super();
    // A zero or negative residual gives an already ended stream without a source, so the source is
    // never read.
    if (residual > 0) {
      // Not empty
      this.ended = false;
      this.source = source;
      this.remaining = residual;
    } else {
      // Already ended
      this.ended = true;
      this.source = null;
    }
  }

  @Override
  public final int available() {
    if (this.ended) {
      return 0;
    } else {
      return this.remaining;
    }
  }

  @Override
  public final void close() throws IOException {
    // Closing drains the unread bytes from the shared source so the next reader starts right after
    // this stream's data; the source itself stays open.
    if (!this.ended) {
      // Need to flush until current last byte
      byte[] arr = new byte[CHUNK_SIZE];
      while (this.read(arr) != -1) {
        // Discard
      }
      this.ended = true;
    }
  }

  @Override
  public final synchronized void mark(int readLimit) {
    // Not supported
  }

  @Override
  public final boolean markSupported() {
    return false;
  }

  @Override
  public final int read() throws IOException {
    if (this.ended) {
      return -1;
    } else {
      int i = this.source.read();
      // Each byte counts down remaining and the stream ends at zero. Example: residual 3 returns
      // three bytes, then -1.
      this.remaining--;
      if (i == -1 || this.remaining == 0) {
        this.ended = true;
      }
      return i;
    }
  }

  @Override
  public final int read(byte[] arr, int off, int len) throws IOException {
    if (this.ended) {
      return -1;
    } else {
      // The request is capped at remaining so a read never crosses into the following data.
      // Example: remaining 10 and len 2048 ask the source for at most 10 bytes.
      int read = this.source.read(arr, off, Math.min(this.remaining, len));
      this.remaining -= read;
      if (read == -1 || this.remaining == 0) {
        this.ended = true;
      }
      return read;
    }
  }

  @Override
  public final synchronized void reset() {
    // Not supported
  }

  @Override
  public final long skip(long n) throws IOException {
    if (this.ended) {
      return 0;
    } else {
      // Skipping is capped the same way, and reaching zero ends the stream.
      long skipped = this.source.skip(Math.min(this.remaining, n));
      this.remaining -= skipped;
      if (this.remaining == 0) {
        this.ended = true;
      }
      return skipped;
    }
  }
}
