package synovan;

import java.io.IOException;

/**
 * Lists the activities known to the connected board, each as an activity id paired with its
 * application's id. listActivities sends the command and waits. parseResponse reads a count and
 * then that many pairs of strings into a new array, which the call returns.
 */
public final class ListActivitiesRequest extends AbstractRequest {

	public static final class Activity {

		public final String id;
		public final String applicationId;

		Activity(String id, String applicationId) {
			this.id = id;
			this.applicationId = applicationId;
		}

	}

	private Activity[] activities;

	public ListActivitiesRequest(CommandHub hub, long timeout) {
		super(hub, timeout);

	}

	public final Activity[] listActivities() throws IOException, InterruptedException, CommandException {
		final CommandConnection connection = getConnection("list_activities");
		connection.writeCommandName("list_activities");
		connection.flush();
		awaitResponse();
		return activities;
	}

	@Override
	protected final String successTag() {
		return "list_activities_success";
	}

	@Override
	protected final String errorTag() {
		return "list_activities_error";
	}

	@Override
	protected final void parseResponse(CommandChannel response) throws IOException {
		final int nActivities = response.readInt();
		// A count of zero gives an empty array, not null.
		activities = new Activity[nActivities];
		for (int i = 0; i < nActivities; i++) {
			// Java evaluates arguments left to right, so the id is read before the application id.
			activities[i] = new Activity(response.readString(), response.readString());
		}
	}
}
