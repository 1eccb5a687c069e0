/*
 * Console command "show" that takes exactly one application id and hands it to a ShowApplication
 * request. Failures are printed, and the result is 0 on success or -1 otherwise.
 */
package synovan;

import java.io.IOException;

public final class ShowCommand extends ConsoleCommand {

	private final ShowApplication request;

	public ShowCommand(CommandDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		request = new ShowApplication(hub, requestTimeout);
	}

	@Override
	public final String getName() {
		return "show";
	}

	@Override
	public final int execute(String[] parameters) {
		if (parameters.length == 1) {
			final String id = parameters[0];
			try {
				request.showApplication(id);
				return 0;
			} catch (IOException e) {
				console.out.println(e.getMessage());
			} catch (InterruptedException e) {
				// The interrupt flag is set again so the caller can still see it; no message is
				// printed.
				Thread.currentThread().interrupt();
			} catch (CommandException e) {
				console.out.println(e.getMessage());
			}
		} else {
			printUsage();
		}
		// Shared exit for a wrong argument count and for every caught exception.
		return -1;
	}

	@Override
	public final void printUsage() {
		console.out.println("Usage: " + getName() + " id");
		console.out.println("Description: Show the specified application.");
		console.out.println("Parameters:");
		console.out.println("\tid: The application identifier.");
	}
}
