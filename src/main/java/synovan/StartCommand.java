/*
 * Console command "start" that passes exactly one application id to a StartApplication request and
 * reports 0 on success or -1 on usage errors and caught failures.
 */
package synovan;

import java.io.IOException;

public final class StartCommand extends ConsoleCommand {

	private final StartApplication request;

	public StartCommand(CommandDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		request = new StartApplication(hub, requestTimeout);
	}

	@Override
	public final String getName() {
		return "start";
	}

	@Override
	public final int execute(String[] parameters) {
		if (parameters.length == 1) {
			final String id = parameters[0];
			try {
				request.startApplication(id);
				return 0;
			} catch (IOException e) {
				// The board's error text or a connection problem is printed as the exception
				// message.
				console.out.println(e.getMessage());
			} catch (InterruptedException e) {
				// Re-interrupts the thread so the interruption is not lost; the command returns -1
				// silently.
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
		console.out.println("Description: Start the specified application and try to show its UI if it has one.");
		console.out.println("Parameters:");
		console.out.println("\tid: The application identifier.");

	}
}
