/*
 * Writes a start_application command carrying the application id to the connection obtained for
 * that name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

/**
 * Starts a remote application.
 */
public final
class StartApplication extends AbstractRequest
{
	public
	StartApplication(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void startApplication(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("start_application");
		connection.writeCommandName("start_application");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "start_application_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "start_application_error";
	}
}
