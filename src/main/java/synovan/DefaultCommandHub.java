/*
 * Keeps a map from command name to listener and a map from each channel to the worker thread
 * reading it. startChannel starts one thread per channel; its loop reads a command name, passes
 * the channel to the listener registered for it, then calls endCommand. Arguments of an unknown
 * command are read, logged and ended. Workers stop through removeChannel, through stopAll, or on
 * their own after an IOException; stopping clears the running flag and closes the channel. The
 * methods that use the channel map are synchronized on the hub.
 */
package synovan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Works as a registry for commands and routes command execution to other objects.
 */
public
class DefaultCommandHub implements CommandHub
{
	/**
	 * One listener may own several names, but each name maps to at most one listener.
	 */
	private final HashMap<String, CommandListener> listeners;
	private final Map<CommandChannel, ChannelWorker> readers;

	public DefaultCommandHub()
	{
		this.listeners = new HashMap<>();
		this.readers = new HashMap<>();
	}

	/**
	 * Adds the specified listener to this hub.
	 */
	@Override
	public final
	void addListener(final CommandListener listener)
	{
		// Names are checked and put one at a time, so with names {"a", "b"} and "b" already taken,
		// "a" stays mapped when the exception is thrown.
		for(final String name : listener.getCommandNames())
		{
			if(this.listeners.containsKey(name))
				throw new IllegalStateException("Duplicate listener for " + name);
			this.listeners.put(name, listener);
		}
	}

	/**
	 * Searches listener for the specified command and return it.
	 */
	protected final
	CommandListener findListener(final String name)
	{
		// Returns null when no listener owns the name; the worker then handles it as an unmanaged
		// command.
		return this.listeners.get(name);
	}

	/**
	 * Allocates and reserves resources for the specified stream and starts listening for commands from it.
	 */
	@Override
	public final synchronized
	void startChannel(CommandChannel channel, String threadName, final CommandObserver observer)
	{
		final ChannelWorker worker = new ChannelWorker(channel, observer);
		// The worker is mapped before its thread starts, so removeChannel or stopAll can reach it
		// as soon as the thread runs.
		this.readers.put(channel, worker);
		final Thread thread = new Thread(worker);
		thread.setName("Rcommand " + threadName);
		thread.start();
	}

	/**
	 * Stops reading commands from the specified stream and releases resources allocated for the stream.
	 */
	public final synchronized
	void removeChannel(final CommandChannel channel)
	{
		final ChannelWorker worker = this.readers.remove(channel);
		// A channel that is already removed has no worker, so a second call does nothing.
		if(worker != null)
			worker.stop();
	}

	/**
	 * Removes all active input streams and stops listening on them.
	 */
	@Override
	public final synchronized
	void stopAll()
	{
		// stop only sets a flag and closes the channel; threads are not joined, so onEnd may run
		// after stopAll returns.
		for(final ChannelWorker worker : this.readers.values())
		{
			if(worker != null)
				worker.stop();
		}
		this.readers.clear();
	}

	/**
	 * Returns all active streams at this time.
	 */
	@Override
	public final synchronized
	Collection<? extends CommandConnection> getConnections()
	{
		// Returns a copy, so callers can iterate while channels are added or removed.
		return new ArrayList<>(this.readers.keySet());
	}

	final
	class ChannelWorker implements Runnable
	{
		private final CommandChannel channel;
		private final CommandObserver observer;
		/**
		 * Volatile because stop is called from another thread than the one running the loop.
		 */
		private volatile boolean running;

		public
		ChannelWorker(final CommandChannel channel, final CommandObserver observer)
		{
			this.channel = channel;
			this.observer = observer;
			this.running = true;
		}

		/**
		 * Reads commands from the specified stream and redirects them to listeners, until the stream is closed or an IOException occurs.
		 * Then stops the reader.
		 */
		@Override
		public final
		void run()
		{
			CommandListener listener;
			String name;

			if(this.observer != null)
				this.observer.onStart();
			while(this.running)
			{
				try
				{
					// get command name
					name = channel.readCommandName();
					Logger.getLogger(DefaultCommandHub.class.getName()).finer("Command received: " + name);
					// get listener
					listener = findListener(name);
					if(listener != null)
					{
						// The channel is passed as both reader and writer so the listener can
						// reply on it; endCommand follows only after the handler returns.
						listener.handleCommand(channel, channel, name);
						channel.endCommand();
					}
					else
					{
						// After stop the channel is closed, so the arguments are not read.
						if(this.running)
						{
							// Reading and ending the unknown command consumes its arguments before
							// the next command name is read.
							List<Object> args = channel.readArguments();
							channel.endCommand();
							Logger.getLogger(DefaultCommandHub.class.getName()).severe("Command not managed: " + name + formatArguments(args));
						}
					}
				}
				catch(IllegalArgumentException e)
				{
					// The error is logged, the command is ended, and the loop goes on to the next
					// command.
					Logger.getLogger(DefaultCommandHub.class.getName()).log(Level.SEVERE, e.getMessage(), e);
					try
					{
						channel.endCommand();
					}
					catch(IOException ignored)
					{
					}
				}
				catch(IOException e)
				{
					// When stop caused the failure, running is already false and the entry is
					// already removed; only an unexpected failure removes the channel here.
					if(this.running)
						removeChannel(channel);
					break;
				}
			}

			// Runs whether the loop ended through stop or through an IOException.
			if(this.observer != null)
				this.observer.onEnd();
		}

		public final
		void stop()
		{
			// The flag is cleared before the close, so a read that fails because of the close sees
			// running false.
			this.running = false;
			this.channel.close();
		}

		/**
		 * Arrays are cast to byte[] and shown only by their length, and strings are quoted; e.g.
		 * ["x", 3, a 4-byte array] gives ("x", 3, byte[4]).
		 */
		private static
		String formatArguments(final List<Object> args)
		{
			final StringBuilder str = new StringBuilder("(");
			for(final Object arg : args)
			{
				if(arg.getClass().isArray())
				{
					str.append("byte[" + ((byte[])arg).length + "], ");
				}
				else if(arg instanceof String)
				{
					str.append("\"" + arg + "\", ");
				}
				else
					str.append(arg + ", ");
			}
			// Drops the trailing ", "; with no arguments the text is only "(", so the result is
			// "()".
			if(str.length() > 2)
				str.delete(str.length() - 2, str.length());
			str.append(')');
			return str.toString();
		}
	}
}
