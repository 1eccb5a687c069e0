/*
 * Asks the device for its command names: fetchCommands sends a bare list_commands frame, blocks in
 * awaitResponse, and then returns the array that parseResponse filled from the success reply.
 */
package synovan;

import java.io.IOException;

/**
 * Fetches a list of available commands from the remote server.
 */
public final
class ListCommandsRequest extends AbstractRequest
{
	private String[] commands;

	public
	ListCommandsRequest(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	String[] fetchCommands() throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("list_commands");
		connection.writeCommandName("list_commands");
		connection.flush();
		this.awaitResponse();
		return this.commands;
	}

	@Override
	protected final
	String successTag()
	{
		return "list_commands_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "list_commands_error";
	}

	@Override
	protected final
	void parseResponse(final CommandChannel channel) throws IOException
	{
		// The reply holds a count followed by that many strings; a count of 0 gives an empty
		// array.
		final int count = channel.readInt();
		this.commands = new String[count];
		for(int i = 0; i < count; i++)
			this.commands[i] = channel.readString();
	}
}
