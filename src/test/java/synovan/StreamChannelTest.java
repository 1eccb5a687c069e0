/*
 * Checks the StreamChannel wire format by writing values through one channel and reading them
 * through another. Typed values read back in order, endCommand skips what a frame leaves unread,
 * and bad or cut input fails. The ChunkedInputStream and LimitedInputStream helpers are shown to
 * keep their limits.
 */
package synovan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * The wire format: values written by one channel and read by another, and the streams under it.
 */
class StreamChannelTest {

	/**
	 * Returns a channel that reads what the writes wrote.
	 */
	static StreamChannel written(Consumer<CommandConnection> writes) {
		// The writer gets an empty input and the reader a discarding output, so each side only
		// does its own half.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writes.accept(new StreamChannel(InputStream.nullInputStream(), bytes));
		return new StreamChannel(new ByteArrayInputStream(bytes.toByteArray()), OutputStream.nullOutputStream());
	}

	private static byte[] bytes(int count) {
		final byte[] bytes = new byte[count];
		Arrays.fill(bytes, (byte) 7);
		return bytes;
	}

	@Test
	void valuesReadBack() throws IOException {
		// Frame one uses writeStream and frame two writeStreamContent; the reads below show that
		// each needs its own read call.
		final StreamChannel channel = written(out -> {
			out.writeCommandName("one");
			out.writeString("h\u00e9");
			out.writeInt(-7);
			out.writeBoolean(true);
			out.writeStream(new ByteArrayInputStream(bytes(100)));
			out.flush();
			out.writeCommandName("two");
			out.writeStreamContent(new ByteArrayInputStream(bytes(5000)));
			out.writeString("after");
			out.flush();
		});
		assertEquals("one", channel.readCommandName());
		// readArguments decodes the rest of the frame by type: String, Integer, Boolean, and
		// byte[] for writeStream.
		final List<Object> arguments = channel.readArguments();
		assertEquals(List.of("h\u00e9", -7, true), arguments.subList(0, 3));
		assertArrayEquals(bytes(100), (byte[]) arguments.get(3));
		channel.endCommand();
		assertEquals("two", channel.readCommandName());
		assertArrayEquals(bytes(5000), channel.readStream().readAllBytes());
		assertEquals("after", channel.readString());
		channel.endCommand();
		// Once the buffer is used up, reading another command name fails.
		assertThrows(IOException.class, channel::readCommandName);
	}

	@Test
	void endCommandSkipsUnreadValues() throws IOException {
		final StreamChannel channel = written(out -> {
			out.writeCommandName("skipped");
			out.writeString("s");
			out.writeStream(new ByteArrayInputStream(bytes(3000)));
			out.writeStreamContent(new ByteArrayInputStream(bytes(5000)));
			out.writeBoolean(false);
			out.flush();
			out.writeCommandName("next");
			out.flush();
		});
		assertEquals("skipped", channel.readCommandName());
		// Skips a string, a 3000-byte stream, a 5000-byte content stream and a boolean, and lands
		// on the next name.
		channel.endCommand();
		assertEquals("next", channel.readCommandName());
	}

	@Test
	void endCommandFailsOnAStreamCutShort() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// Raw bytes, so a value can announce 100 bytes and deliver only 10; readCommandName reads
		// the first two writes as the name cut.
		out.writeByte('S');
		out.writeUTF("cut");
		out.writeByte('T');
		out.writeInt(100);
		out.write(bytes(10));
		final StreamChannel channel = new StreamChannel(new ByteArrayInputStream(bytes.toByteArray()), OutputStream.nullOutputStream());
		assertEquals("cut", channel.readCommandName());
		// The preemptive timeout fails the test if endCommand waits for bytes instead of hitting
		// the end of input.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(EOFException.class, channel::endCommand));
	}

	@Test
	void byteArrayHoldsTheAnnouncedLength() throws IOException {
		final StreamChannel channel = written(out -> {
			out.writeCommandName("one");
			out.writeStream(new ByteArrayInputStream(bytes(100)) {
				@Override
				public synchronized int available() {
					// The reported length decides how many bytes writeStream sends, so only 10 go
					// out and the string after them still lines up.
					return 10;
				}
			});
			out.writeString("after");
			out.flush();
		});
		assertEquals("one", channel.readCommandName());
		final List<Object> arguments = channel.readArguments();
		assertArrayEquals(bytes(10), (byte[]) arguments.get(0));
		assertEquals("after", arguments.get(1));
	}

	@Test
	void wrongTypeIsRefused() {
		final StreamChannel channel = written(out -> out.writeInt(1));
		// Reading a string where an int was written is refused rather than misread.
		assertThrows(IllegalArgumentException.class, channel::readString);
	}

	@Test
	void chunkedStreamReadsEveryChunk() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// Chunks are an int length followed by that many bytes; 0 ends the stream, so the -5 after
		// it is left for the next reader.
		out.writeInt(3);
		out.writeBytes("abc");
		out.writeInt(2);
		out.writeBytes("de");
		out.writeInt(0);
		out.writeInt(-5);
		final DataInputStream source = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		final ChunkedInputStream whole = new ChunkedInputStream(source);
		assertEquals("abcde", new String(whole.readAllBytes()));
		assertEquals(-1, whole.read());
		assertEquals("Invalid chunk size: -5",
				assertThrows(IOException.class, () -> new ChunkedInputStream(source).read()).getMessage());
		// ByteArrayInputStream's mark defaults to its start, so reset rewinds source to the first
		// chunk for the byte-by-byte pass.
		source.reset();
		final ChunkedInputStream single = new ChunkedInputStream(source);
		final StringBuilder read = new StringBuilder();
		for (int b = single.read(); b != -1; b = single.read()) {
			read.append((char) b);
		}
		assertEquals("abcde", read.toString());
	}

	@Test
	void limitedStreamStopsAtItsLimitAndDrainsOnClose() throws IOException {
		final InputStream source = new ByteArrayInputStream("abcdefgh".getBytes());
		// Reads a, b and c, which leaves source at d.
		assertEquals("abc", new String(new LimitedInputStream(source, 3).readAllBytes()));
		final LimitedInputStream limited = new LimitedInputStream(source, 4);
		assertEquals('d', limited.read());
		// Close skips e, f and g, the rest of the limit of 4, so source next yields h.
		limited.close();
		assertEquals('h', source.read());
	}
}
