package synovan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base class for board requests. It sends a command on the hub's single connection and blocks
 * until the matching success or error tag arrives.
 */
public abstract class AbstractRequest implements CommandListener {

	private final CommandHub hub;
	private final long timeout;
	private boolean responded;
	private String error;

	public AbstractRequest(CommandHub hub, long timeout, boolean registerListener) {
		this.hub = hub;
		this.timeout = timeout;
		if (registerListener) {
			hub.addListener(this);
		}
	}

	public AbstractRequest(CommandHub hub, long timeout) {
		this(hub, timeout, true);
	}

	protected final CommandConnection getConnection(String command) throws IOException {
		final Collection<? extends CommandConnection> cs = hub.getConnections();
		// Exactly one connection is required. None or several fail with IOException.
		if (cs.size() == 0)
			throw new IOException("No connection found");
		else if (cs.size() > 1)
			throw new IOException("Multiple connections found");
		return cs.toArray(new CommandConnection[1])[0];
	}

	@Override
	public final String[] getCommandNames() {
		final String success = successTag();
		final String error = errorTag();
		final List<String> list = new ArrayList<String>(2);
		// Null tags are left out, so a request with neither tag listens to no command.
		if (success != null) {
			list.add(success);
		}
		if (error != null) {
			list.add(error);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Gets the command tag to be sent if the board does not detect any error.
	 *
	 * <p style="margin-left: 1.5em">
	 * <em><b>Note:</b> It may return <tt>null</tt> to not generate success command.</em>
	 */
	protected abstract String successTag();

	/**
	 * Gets the command tag to be sent if the board detects an error.
	 *
	 * <p style="margin-left: 1.5em">
	 * <em><b>Note:</b> It may return <tt>null</tt> to not generate error command.</em>
	 */
	protected abstract String errorTag();

	protected final synchronized void awaitResponse() throws IOException, InterruptedException, CommandException {
		// A response that arrived before this call has already set responded, so no wait happens.
		// A timeout of 0 waits without limit.
		if (!responded)
			wait(timeout);
		if (!responded) {
			throw new CommandException("Timeout: no response after " + timeout + "ms");
		}
		// Reset so that the next request on this object waits for its own response.
		responded = false;
		if (error != null) {
			throw new IOException(error);
		}
	}

	private synchronized void complete(String error) {
		this.responded = true;
		this.error = error;
		notify();
	}

	protected void parseResponse(CommandChannel response) throws IOException {
		// NOP
	}

	@Override
	public final void handleCommand(CommandChannel response, CommandConnection connection, String commandName) {
		// Names other than this request's tags are ignored. A null tag never matches.
		if (commandName.equals(successTag())) {
			try {
				parseResponse(response);
				complete(null);
			} catch (IOException e) {
				// A parse failure reaches the waiting caller as an IOException message.
				complete(e.getMessage() != null ? e.getMessage() : "Unknow error");
			}
		} else if (commandName.equals(errorTag())) {
			String message = "Unknow board error";
			try {
				// If the error text cannot be read, the default message is kept.
				message = response.readString();
			} catch (IOException e) {
			}
			complete(message);
		}
	}
}
