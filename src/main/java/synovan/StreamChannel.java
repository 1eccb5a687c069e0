package synovan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@link CommandChannel} implementation for input and output streams.
 * 
 */
public class StreamChannel implements CommandChannel {

  /**
   * Input stream.
   */
  private final DataInputStream input;

  /**
   * Output stream.
   */
  private final DataOutputStream output;

  /**
   * If true, the connection is being closed intentionnaly.
   */
  private boolean closing;
  
  /**
   * Flag to indicate if an ACK is expected.
   */
  private boolean waitingAck = false;

  /**
   * True if a frame ended, but end frame byte not read yet.
   */
  private boolean frameEnded;

  /**
   * Default constructor.
   * 
   * @param input
   *        Input stream,
   * @param output
   *        Output stream.
   */
  public StreamChannel(InputStream input, OutputStream output) {
    super();
    this.input = new DataInputStream(input);
    this.output = new DataOutputStream(output);
  }

  /**
   * Get logger.
   * 
   * @return Logger
   */
  private static Logger logger() {
    return Logger.getLogger(StreamChannel.class.getName());
  }

  /**
   * Log exception for the {@link Logger}.
   * 
   * @param ioe
   *        The exception to be logged.
   */
  private void logException(IOException ioe) {
    logger().log(Level.SEVERE, ioe.getMessage(), ioe);
  }

  /**
   * Each value is written as a one-byte tag then its data: 'S' UTF string, 'I' int, 'Z' boolean,
   * 'A' length-prefixed bytes, 'T' chunked stream, and 'E' ends the frame.
   */
  @Override
  public final void writeCommandName(String name) {
    // Only one command may be in progress: a writer waits here until flush clears waitingAck, so
    // every command must end with flush or later writers block. Interrupts are ignored and waiting
    // resumes.
    synchronized (this) {
      while (this.waitingAck) {
        try {
          this.wait();
        } catch (InterruptedException e) {
          // Ignore
        }
      }
      this.waitingAck = true;
    }
    
    this.writeString(name);
  }

  @Override
  public final void writeString(String string) {
    try {
      this.output.writeByte('S');
      this.output.writeUTF(string);
    } catch (IOException ioe) {
      // Write errors are never passed to the caller; they are logged unless the channel is
      // closing.
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentionnal closing: do not log
      }
    }
  }

  @Override
  public final void writeInt(int i) {
    try {
      this.output.writeByte('I');
      this.output.writeInt(i);
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentionnal closing: do not log
      }
    }
  }

  @Override
  public final void writeBoolean(boolean flag) {
    try {
      this.output.writeByte('Z');
      this.output.writeBoolean(flag);
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentionnal closing: do not log
      }
    }
  }

  @Override
  public final void writeStream(InputStream stream) {
    try {
      this.output.writeByte('A');
      // The announced length is what available() reports now, and the loop then reads exactly that
      // many bytes; a stream that ends before fails with EOFException.
      int available = stream.available();
      this.output.writeInt(available);
      byte[] buffer = new byte[64];
      int count = 0;
      while (count != available) {
        int read = stream.read(buffer, 0, Math.min(buffer.length, available - count));
        if (read == -1) {
          throw new EOFException();
        }
        this.output.write(buffer, 0, read);
        count += read;
      }
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentionnal closing: do not log
      }
    }
  }

  @Override
  public final void flush() {
    try {
      this.output.writeByte('E');
      this.output.flush();
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentionnal closing: do not log
      }
    }
    // Cleared even when the write failed, so waiting writers are always released.
    synchronized (this) {
      this.waitingAck = false;
      this.notifyAll();
    }
  }

  @Override
  public final String readString() throws IOException {
    try {
      this.expectType((byte) 'S');
      return this.input.readUTF();
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
        throw ioe;
      } else {
        // While closing, a failed read yields an empty string instead of an exception.
        return "";
      }
    }
  }

  @Override
  public final String readCommandName() {
    try {
      this.expectType((byte) 'S');
      return this.input.readUTF();
    } catch (EOFException eofe) {
      // sneakyThrow lets checked exceptions escape a method that declares none. End of stream is
      // rethrown unlogged, and while closing any error becomes an EOFException.
      throw sneakyThrow(eofe);
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
        throw sneakyThrow(ioe);
      } else {
        throw sneakyThrow(new EOFException());
      }
    }
  }

  @Override
  public final int readInt() throws IOException {
    try {
      this.expectType((byte) 'I');
      return this.input.readInt();
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
        throw ioe;
      } else {
        // While closing, every read failure is reported as end of stream.
        throw new EOFException();
      }
    }
  }

  @Override
  public final boolean readBoolean() throws IOException {
    try {
      this.expectType((byte) 'Z');
      return this.input.readBoolean();
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
        throw ioe;
      } else {
        throw new EOFException();
      }
    }
  }

  /**
   * Creates an input stream that will read only a fixed number of bytes from
   * this data's input stream.
   * 
   * @return An input restricted stream.
   * @throws IOException
   *         On error.
   */
  private InputStream openStream() throws IOException {
    // The caller has already read the 'A' tag; only the length is read here.
    try {
      int length = this.input.readInt();
      // The returned stream reads straight from this channel's input; it must be drained or closed
      // before the next value is read.
      return new LimitedInputStream(this.input, length);
    } catch (Throwable t) {
      if (!this.closing) {
        logger().log(Level.SEVERE, t.getMessage(), t);
        throw t;
      } else {
        throw new EOFException();
      }
    }
  }

  /**
   * Reads the next byte array.
   * 
   * @return An array of bytes encoded in this message, can be empty.
   * @throws IOException
   *         on error.
   */
  private byte[] readBytes() throws IOException {
    byte[] buffer;
    int requiredLength = this.input.readInt();
    // A negative length gives an empty array; an allocation failure skips the bytes and also
    // returns an empty array.
    if (requiredLength < 0) {
      buffer = new byte[0];
    } else {
      try {
        buffer = new byte[requiredLength];
        this.input.readFully(buffer);
      } catch (OutOfMemoryError oome) {
        oome.printStackTrace();
        this.input.skipNBytes(requiredLength);
        buffer = new byte[0];
      }
    }
    return buffer;
  }

  @Override
  public final List<Object> readArguments() throws IOException {
    List<Object> list = new ArrayList<Object>();
    try {
      // Reads tagged values until 'E'. Recording frameEnded tells endCommand the end byte is
      // already consumed.
      parseParameters: while (true) {
        Object param;
        byte c = this.input.readByte();
        switch (c) {
          case 'S':
            param = this.input.readUTF();
            break;
          case 'I':
            param = this.input.readInt();
            break;
          case 'Z':
            param = this.input.readBoolean();
            break;
          case 'F':
            param = this.input.readFloat();
            break;
          case 'J':
            param = this.input.readLong();
            break;
          case 'D':
            param = this.input.readDouble();
            break;
          case 'A':
            param = this.readBytes();
            break;
          case 'E':
            this.frameEnded = true;
            break parseParameters;
          default:
            // An unknown tag throws InternalError, which bypasses the IOException handler and is
            // not logged.
            throw new InternalError("Invalid parameter type.");
        }
        list.add(param);
      }
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
        throw ioe;
      } else {
        throw new EOFException();
      }
    }
    return list;
  }

  @Override
  public final void endCommand() throws IOException {
    // The frame end was already read by readArguments, so only the flag is reset.
    if (this.frameEnded) {
      this.frameEnded = false;
      return; // Current position is just before the next frame's begining
    } else {
      // Right now command must be skip to be ready to read next one.
      // Read all parameters
      byte c;
      boolean invalidFrameWarned = false;

      // Otherwise every remaining value is consumed up to 'E' so the next read starts at a frame
      // boundary. Unknown tags are reported once per frame and scanning goes on with the next
      // byte.
      try {
        parseParams: while (true) {
          c = this.input.readByte();
          switch (c) {
            case 'E':
              if (invalidFrameWarned) {
                logger().warning("Invalid frame skipped");
              }
              break parseParams; // Next frame
            case 'A':
              InputStream is = this.openStream();
              byte[] buffer = new byte[LimitedInputStream.CHUNK_SIZE];
              while (is.read(buffer) != -1) {
                // Just skip the bytes
              }
              break;
            case 'I':
              this.input.readInt();
              break;
            case 'S':
              // A malformed string is reported once and skipping continues.
              try {
                this.input.readUTF();
              } catch (UTFDataFormatException udfe) {
                if (!invalidFrameWarned) {
                  logger().severe("Invalid UTF string.");
                  invalidFrameWarned = true;
                }
              } catch (Error e) {
                if (!invalidFrameWarned) {
                  logger().severe("Invalid UTF string.");
                  invalidFrameWarned = true;
                }
              }
              break;
            case 'Z':
              this.input.readBoolean();
              break;
            case 'F':
              this.input.readFloat();
              break;
            case 'J':
              this.input.readLong();
              break;
            case 'D':
              this.input.readDouble();
              break;
            // A 'T' stream is a run of int lengths each followed by that many bytes, ended by a
            // zero length. skipNBytes fails with EOFException when the input ends first.
            case 'T':
              // Skip all chunks until the zero-length terminator
              int length = this.input.readInt();
              while (length != 0) {
                this.input.skipNBytes(length);
                length = this.input.readInt();
              }
              break;
            default:
              if (!invalidFrameWarned) {
                logger().severe("Invalid parameter type (0x" + Integer.toHexString(c & 0xFF) + ").");
                invalidFrameWarned = true;
              }
          }
        }
      } catch (IOException ioe) {
        // While closing, a read failure ends skipping silently.
        if (!this.closing) {
          this.logException(ioe);
          throw ioe;
        }
      }
    }
  }

  @Override
  public void close() {
    // Set first so failures raised in threads still reading or writing count as intentional and
    // are not logged.
    this.closing = true;
    try {
      this.output.close();
    } catch (IOException e) {
      // Ignore
    }
    try {
      this.input.close();
    } catch (IOException e) {
      // Ignore
    }
  }

  /**
   * Checks next read byte, must match input for parameter.
   * 
   * @param c
   *        The byte expected.
   * @throws IllegalArgumentException
   *         If not the expected byte.
   * @throws IOException
   *         In error case.
   */
  private void expectType(byte c) throws IOException {
    // A mismatch throws IllegalArgumentException, which is unchecked and passes by the IOException
    // handlers of most read methods.
    byte t = this.input.readByte();
    if (t != c) {
      throw new IllegalArgumentException("Invalid parameter type: 0x" + Integer.toHexString(t) + " expected 0x"
          + Integer.toHexString(c));
    }
  }

  @SuppressWarnings("resource")
  @Override
  public final void writeStreamContent(InputStream stream) {
    try {

      // Data goes out in chunks of up to 4096 bytes, each prefixed by its length and flushed, then
      // a zero length. Example: 5000 bytes give chunks 4096 and 904, then 0.
      this.output.writeByte('T');

      byte[] arr = new byte[4096];
      int read = stream.read(arr);
      while (read != -1) {
        this.output.writeInt(read);
        this.output.write(arr, 0, read);
        this.output.flush();

        read = stream.read(arr);
      }

      this.output.writeInt(0);
    } catch (IOException ioe) {
      if (!this.closing) {
        this.logException(ioe);
      } else {
        // Intentional closing: do not log
      }
    }
  }

  @Override
  public final InputStream readStream() throws IOException {
    // Only the tag is read here; the chunks are left for the returned stream.
    this.expectType((byte) 'T');
    return new ChunkedInputStream(this.input);
  }

  /**
   * Throws the given throwable without declaring it.
   * 
   * @param t
   *        The throwable to throw.
   * @return Never returns.
   * @throws T
   *         Always.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged; the return type only
    // lets callers write throw.
    throw (T) t;
  }
}
