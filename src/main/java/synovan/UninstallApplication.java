/*
 * Writes an uninstall_application command carrying the application id to the connection obtained
 * for that name, flushes it, then calls awaitResponse; it supplies the success and error tags.
 */
package synovan;

import java.io.IOException;

public final
class UninstallApplication extends AbstractRequest
{
	public UninstallApplication(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void uninstallApplication(final String id) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("uninstall_application");
		connection.writeCommandName("uninstall_application");
		connection.writeString(id);
		// The flush comes before awaitResponse so the command is not left buffered while waiting.
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "uninstall_application_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "uninstall_application_error";
	}
}
