/*
 * Console command "stop" that sends one application id through a StopApplication request. It
 * prints any error message and returns 0 only when the request completes.
 */
package synovan;

import java.io.IOException;

public final class StopCommand extends ConsoleCommand {

	private final StopApplication request;

	public StopCommand(CommandDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		request = new StopApplication(hub, requestTimeout);
	}

	@Override
	public final String getName() {
		return "stop";
	}

	@Override
	public final int execute(String[] parameters) {
		// Any count other than one, including zero, prints usage.
		if (parameters.length == 1) {
			final String id = parameters[0];
			try {
				request.stopApplication(id);
				return 0;
			} catch (IOException e) {
				console.out.println(e.getMessage());
			} catch (InterruptedException e) {
				// Restores the interrupt status; unlike the other failures, this one prints
				// nothing.
				Thread.currentThread().interrupt();
			} catch (CommandException e) {
				console.out.println(e.getMessage());
			}
		} else {
			printUsage();
		}
		return -1;
	}

	@Override
	public final void printUsage() {
		console.out.println("Usage: " + getName() + " id");
		console.out.println("Description: Stop the specified application.");
		console.out.println("Parameters:");
		console.out.println("\tid: The application identifier.");
	}
}
