/*
 * Writes a stop_application command carrying the application id to the connection obtained for
 * that name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

/**
 * Stops a remote application.
 */
public final
class StopApplication extends AbstractRequest
{
	public
	StopApplication(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void stopApplication(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("stop_application");
		connection.writeCommandName("stop_application");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "stop_application_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "stop_application_error";
	}
}
