/*
 * Fetches the board's application list. listApplications sends list_application and waits.
 * parseResponse reads a count, then the id, name and version strings of each entry, and the call
 * returns the filled array.
 */
package synovan;

import java.io.IOException;

public final class ListApplicationRequest extends AbstractRequest {

	public final class ApplicationEntry {
		public String id;
		public String name;
		public String version;

	}

	private ApplicationEntry[] applications;

	public ListApplicationRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	public final ApplicationEntry[] listApplications() throws IOException, InterruptedException, CommandException {
		// Reset before sending; a successful reply always stores a new array.
		applications = null;
		final CommandConnection connection = getConnection("list_application");
		connection.writeCommandName("list_application");
		connection.flush();
		awaitResponse();
		return applications;
	}

	@Override
	protected final String successTag() {
		return "list_application_success";
	}

	@Override
	protected final String errorTag() {
		return "list_application_error";
	}

	@Override
	protected final void parseResponse(CommandChannel response) throws IOException {
		final int nApplications = response.readInt();
		applications = new ApplicationEntry[nApplications];
		for (int i = 0; i < nApplications; i++) {
			// Each entry is created before its fields are read; the three reads follow the order
			// id, name, version.
			applications[i] = new ApplicationEntry();
			applications[i].id = response.readString();
			applications[i].name = response.readString();
			applications[i].version = response.readString();
		}
	}

}
