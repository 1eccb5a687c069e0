/*
 * Console command that takes exactly one activity id and passes it to a ShowActivity request. It
 * returns 0 on success and -1 on a wrong argument count or any caught failure.
 */
package synovan;

import java.io.IOException;

public final class ShowActivityCommand extends ConsoleCommand {

	private final ShowActivity request;

	public ShowActivityCommand(CommandDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		request = new ShowActivity(hub, requestTimeout);
	}

	@Override
	public final String getName() {
		return "show_activity";
	}

	@Override
	public final int execute(String[] parameters) {
		if (parameters.length == 1) {
			final String id = parameters[0];
			try {
				request.showActivity(id);
				return 0;
			} catch (IOException e) {
				console.out.println(e.getMessage());
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; nothing is printed in this case.
				Thread.currentThread().interrupt();
			} catch (CommandException e) {
				console.out.println(e.getMessage());
			}
		} else {
			printUsage();
		}
		// Reached after a usage error or any caught failure.
		return -1;
	}

	@Override
	public final void printUsage() {
		console.out.println("Usage: " + getName() + " id");
		console.out.println("Description: show the specified activity.");
		console.out.println("Parameters:");
		console.out.println("\tid: The activity identifier.");
	}
}
