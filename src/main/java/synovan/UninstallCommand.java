/*
 * Console command that uninstalls one or more applications by id, sending one UninstallApplication
 * request after another and stopping at the first failure.
 */
package synovan;

import java.io.IOException;

public final class UninstallCommand extends ConsoleCommand {

	private final UninstallApplication request;

	public UninstallCommand(CommandDialog console, CommandHub hub, long requestTimeout) {
		super(console);
		request = new UninstallApplication(hub, requestTimeout);
	}

	@Override
	public final String getName() {
		return "uninstall";
	}

	@Override
	public final int execute(String[] parameters) {
		if (parameters.length > 0) {
			// Ids are handled in order. If the second of three fails, the first stays uninstalled,
			// the third is never tried, and -1 is returned.
			for (String id : parameters) {
				try {
					request.uninstallApplication(id);
				} catch (IOException e) {
					console.out.println(e.getMessage());
					return -1;
				} catch (InterruptedException e) {
					// The interrupt flag is restored; unlike the other failures, no message is
					// printed.
					Thread.currentThread().interrupt();
					return -1;
				} catch (CommandException e) {
					console.out.println(e.getMessage());
					return -1;
				}
			}
			return 0;
		}
		// Only reached with no ids at all.
		printUsage();
		return -1;
	}

	@Override
	public final void printUsage() {
		console.out.println("Usage: " + getName() + " <id1> <id2> ...");
		console.out.println("Description: Uninstall the specified application.");
		console.out.println("Parameters:");
		console.out.println("\tid: The application identifier.");
	}
}
