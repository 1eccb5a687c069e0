/*
 * Lets callers register listeners, start reading on channels, list the active connections and stop
 * them all.
 */
package synovan;

import java.util.Collection;

public
interface CommandHub
{
	Collection<? extends CommandConnection> getConnections();

	void addListener(CommandListener listener);
	void startChannel(CommandChannel channel, String name, CommandObserver observer);
	void stopAll();
}
