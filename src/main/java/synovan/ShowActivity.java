/*
 * Writes a show_activity command carrying the activity id to the connection obtained for that
 * name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

/**
 * Shows a remote activity.
 */
public final
class ShowActivity extends AbstractRequest
{
	public ShowActivity(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void showActivity(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("show_activity");
		connection.writeCommandName("show_activity");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "show_activity_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "show_activity_error";
	}
}
