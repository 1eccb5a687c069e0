/*
 * Writes a run_application command carrying the application id to the connection obtained for that
 * name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

/**
 * Runs a remote application.
 */
public final
class RunApplication extends AbstractRequest
{
	public
	RunApplication(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void runApplication(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("run_application");
		connection.writeCommandName("run_application");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "run_application_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "run_application_error";
	}
}
