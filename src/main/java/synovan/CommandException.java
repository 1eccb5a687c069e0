/*
 * A checked exception with an optional message, declared by the request methods.
 */
package synovan;

public final
class CommandException extends Exception
{
	public
	CommandException()
	{
	}

	public
	CommandException(String message)
	{
		super(message);
	}
}
