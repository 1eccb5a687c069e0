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
		final String[] names;
		for(final String name : names = listener.getCommandNames())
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
		return this.listeners.get(name);
	}

	/**
	 * Allocates and reserves resources for the specified stream and starts listening for commands from it.
	 */
	@Override
	public final synchronized
	void startChannel(CommandChannel channel, String threadName, final CommandObserver observer)
	{
		final ChannelWorker worker;
		final Thread thread;
		this.readers.put(channel, worker = new ChannelWorker(channel, observer));
		(thread = new Thread(worker)).setName("Rcommand " + threadName);
		thread.start();
	}

	/**
	 * Stops reading commands from the specified stream and releases resources allocated for the stream.
	 */
	public final synchronized
	void removeChannel(final CommandChannel channel)
	{
		final ChannelWorker worker;
		if((worker = this.readers.remove(channel)) != null)
			worker.stop();
	}

	/**
	 * Removes all active input streams and stops listening on them.
	 */
	@Override
	public final synchronized
	void stopAll()
	{
		for(final ChannelWorker worker : this.readers.values())
		{
			final ChannelWorker worker2;
			if((worker2 = worker) != null)
				worker2.stop();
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
		return new ArrayList<>(this.readers.keySet());
	}

	final
	class ChannelWorker implements Runnable
	{
		private final CommandChannel channel;
		private final CommandObserver observer;
		private volatile boolean running;
		private DefaultCommandHub owner;

		public
		ChannelWorker(final CommandChannel channel, final CommandObserver observer)
		{
			this.owner = DefaultCommandHub.this;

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
			final CommandChannel channel;
			CommandListener listener;
			String name;

			channel = this.channel;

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
					listener = this.owner.findListener(name);
					if(listener != null)
					{
						listener.handleCommand(channel, channel, name);
						channel.endCommand();
					}
					else
					{
						if(this.running)
						{
							List<Object> args = channel.readArguments();
							channel.endCommand();
							Logger.getLogger(DefaultCommandHub.class.getName()).severe("Command not managed: " + name + formatArguments(args));
						}
					}
				}
				catch(IllegalArgumentException e)
				{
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
					if(this.running)
					{
						DefaultCommandHub owner1 = this.owner;
						CommandChannel channel1 = channel;
						owner1.removeChannel(channel1);
					}
					break;
				}
			}

			if(this.observer != null)
				this.observer.onEnd();
		}

		public final
		void stop()
		{
			this.running = false;
			this.channel.close();
		}

		private static
		String formatArguments(final List<Object> args)
		{
			final StringBuilder str;
			int length;
			str = new StringBuilder("(");
			for(final Object arg : args)
			{
				final Object arg2;
				if((arg2 = arg).getClass().isArray())
				{
					final byte[] buf;
					str.append("byte[" + (buf = (byte[])arg2).length + "], ");
				}
				else if(arg2 instanceof String)
				{
					final String val;
					str.append("\"" + (val = (String)arg2) + "\", ");
				}
				else
					str.append(arg2 + ", ");
			}
			if(str.length() > (length = 2))
				str.delete(str.length() - length, str.length());
			str.append(')');
			return str.toString();
		}
	}
}
