/*
 * Writes a show_application command carrying the application id to the connection obtained for
 * that name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

/**
 * Shows a remote application.
 */
public final
class ShowApplication extends AbstractRequest
{
	public ShowApplication(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void showApplication(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("show_application");
		connection.writeCommandName("show_application");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "show_application_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "show_application_error";
	}
}
