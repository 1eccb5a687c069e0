/*
 * Defines a typed command: its name is the key CommandDialog dispatches on, execute gets the words
 * after that name and returns 0 or -1, and printUsage serves both help and bad parameters.
 * Subclasses print through the dialog passed in.
 */
package synovan;

/**
 * Base class of the typed commands. The user types {@link #getName()} followed by the parameters
 * that {@link #execute(String[])} gets.
 */
public abstract class ConsoleCommand {

	/**
	 * The dialog this command prints on.
	 */
	protected final CommandDialog console;

	public ConsoleCommand(CommandDialog console) {
		this.console = console;
	}

	/**
	 * Returns the name the user types to run this command.
	 */
	public abstract String getName();

	/**
	 * Runs the command with the words typed after its name. Returns 0 on success and -1 otherwise.
	 */
	public abstract int execute(String[] parameters);

	/**
	 * Prints how to use this command.
	 */
	public abstract void printUsage();
}
