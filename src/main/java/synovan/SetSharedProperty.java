/*
 * Writes a set_shared_property command with a property name and an optional value, flushes it,
 * then calls awaitResponse with this class's success and error tags.
 */
package synovan;

import java.io.IOException;

public final
class SetSharedProperty extends AbstractRequest
{
	public
	SetSharedProperty(CommandHub hub, long responseTimeout)
	{
		super(hub, responseTimeout);
	}

	public final
	void setSharedProperty(final String name, final String value) throws IOException, InterruptedException, CommandException
	{
		final CommandConnection connection = this.getConnection("set_shared_property");
		connection.writeCommandName("set_shared_property");
		connection.writeString(name);
		// The boolean tells whether a value string follows; e.g. ("color", null) writes "color",
		// false and no further string.
		connection.writeBoolean(value != null);
		if(value != null)
			connection.writeString(value);
		connection.flush();
		this.awaitResponse();
	}

	@Override
	protected final
	String successTag()
	{
		return "set_shared_property_success";
	}

	@Override
	protected final
	String errorTag()
	{
		return "set_shared_property_error";
	}

}
