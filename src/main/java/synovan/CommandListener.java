/*
 * Reports the command names it handles and is given each matching command.
 */
package synovan;

public
interface CommandListener
{
	String[] getCommandNames();
	void handleCommand(CommandChannel reader, CommandConnection writer, String commandName);
}
