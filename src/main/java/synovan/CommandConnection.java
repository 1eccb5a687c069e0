/*
 * The write side: a command name, then typed values, then flush; writeStream is marked deprecated.
 */
package synovan;

import java.io.InputStream;

public
interface CommandConnection
{
	void writeCommandName(String name);
	void writeString(String text);
	void writeInt(int value);
	void writeBoolean(boolean flag);

	@Deprecated
	void writeStream(InputStream stream);
	void writeStreamContent(InputStream stream);

	void flush();
}
