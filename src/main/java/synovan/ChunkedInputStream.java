/*
 * Decodes a byte stream made of chunks, each a four-byte big-endian length read with readInt and
 * then that many bytes, where a zero length ends the stream. The read and skip methods serve bytes
 * from the current chunk and call fillBuffer only when it is used up, so at most one chunk is held
 * at a time. The buffer, the position and the end flag are the state shared by all of them.
 */
package synovan;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final
class ChunkedInputStream extends InputStream
{
	private final DataInputStream source;
	/**
	 * Holds the current chunk; it starts empty so the first read or skip calls fillBuffer.
	 */
	private byte[] buffer;
	/**
	 * Index of the next unread byte, so buffer.length - position is the count that available
	 * reports.
	 */
	private int position;
	/**
	 * Set by a zero-length chunk or by close; once set, read returns -1 and skip returns 0.
	 */
	private boolean endOfStream;

	public
	ChunkedInputStream(final DataInputStream source)
	{
		this.source = source;
		this.buffer = new byte[0];
	}

	@Override
	public final
	int available()
	{
		return this.buffer.length - this.position;
	}

	@Override
	public final
	long skip(final long count) throws IOException
	{
		if(count > 0 && !this.endOfStream)
		{
			if(this.position >= this.buffer.length)
			{
				this.fillBuffer();
				if(this.endOfStream)
					return 0;
			}
			// Skips only within the current chunk: with 10 bytes left and a count of 100, it
			// returns 10.
			final long skipped = Math.min(this.buffer.length - this.position, count);
			this.position += skipped;
			return skipped;
		}
		return 0;
	}

	@Override
	public final
	int read() throws IOException
	{
		if(this.endOfStream)
			return -1;
		if(this.position >= this.buffer.length)
		{
			this.fillBuffer();
			if(this.endOfStream)
				return -1;
		}
		return this.buffer[this.position++] & 0xFF;
	}

	@Override
	public final
	int read(final byte[] array, final int offset, final int length) throws IOException
	{
		// Any negative operand, or an int overflow of offset + length, makes the OR negative; e.g.
		// offset 2, length 5 and an array of 6 give 6 - 7 = -1.
		if((offset | length | offset + length | array.length - (offset + length)) < 0)
			throw new IndexOutOfBoundsException();
		if(length == 0)
			return 0;
		if(this.endOfStream)
			return -1;

		if(this.position >= this.buffer.length)
		{
			this.fillBuffer();
			if(this.endOfStream)
				return -1;
		}
		final int copied = Math.min(this.buffer.length - this.position, length);
		System.arraycopy(this.buffer, this.position, array, offset, copied);
		this.position += copied;
		return copied;
	}

	/**
	 * Reads the next length-prefixed chunk; a zero length marks the end of the stream.
	 */
	private
	void fillBuffer() throws IOException
	{
		// DataInputStream.readInt throws EOFException if the source ends before the four prefix
		// bytes are read.
		final int size = this.source.readInt();
		if(size == -1)
			throw new IOException("Unexpected end of file.");
		if(size < 0)
			throw new IOException("Invalid chunk size: " + size);
		if(size == 0)
		{
			this.endOfStream = true;
			return;
		}
		this.buffer = this.readChunk(size);
		this.position = 0;
	}

	/**
	 * Reads a chunk of the given size, growing the buffer as the data arrives.
	 */
	private
	byte[] readChunk(final int size) throws IOException
	{
		// Starts at no more than 8192 bytes and doubles up to size, so a large declared size costs
		// memory only as its data arrives; e.g. 20000 grows 8192, 16384, 20000.
		byte[] data = new byte[Math.min(size, 8192)];
		int offset = 0;
		while(offset < size)
		{
			if(offset == data.length)
				data = Arrays.copyOf(data, (int)Math.min(size, (long)data.length * 2));
			this.source.readFully(data, offset, data.length - offset);
			offset = data.length;
		}
		return data;
	}

	@Override
	public final
	void close()
	{
		// Only marks the end; source is not closed.
		this.endOfStream = true;
	}
}
