/*
 * The read side of a command channel: a reader takes the command name, then its typed arguments,
 * and then calls endCommand before the next name.
 */
package synovan;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public
interface CommandChannel extends CommandConnection
{
	String  readCommandName();
	String  readString() throws IOException;
	int     readInt() throws IOException;
	boolean readBoolean() throws IOException;
	InputStream readStream() throws IOException;

	void endCommand() throws IOException;

	List<Object> readArguments() throws IOException;

	void close();
}
