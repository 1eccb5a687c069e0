/*
 * Implements the "activities" console command. It asks the device for its activities through a
 * request bound to the shared hub and timeout, then prints one line per activity, naming its
 * application by a label when one is cached. I/O and command failures print their message and
 * return -1.
 */
package synovan;

import java.io.IOException;

/**
 * Implementation of the activities command.
 * 
 *
 */
public final class ActivitiesCommand extends ConsoleCommand {

  /**
   * The activity service used to list the activities.
   */
  private final ListActivitiesRequest activityService;

  public ActivitiesCommand(CommandDialog runner, CommandHub hub, long timeout) {
    super(runner);
    this.activityService = new ListActivitiesRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "activities";
  }

  @Override
  public final int execute(String[] parameters) {
    try {
      ListActivitiesRequest.Activity[] activities = this.activityService.listActivities();
      if (activities != null) {
        for (ListActivitiesRequest.Activity activity : activities) {
          // Labels come only from ListCommand's static cache, which the "list" command fills.
          // Before that, or for an application never listed, the raw identifier is shown. For
          // example, activity a1 of uncached application x prints: a1 (from "x").
          String label = ListCommand.getCachedLabel(activity.applicationId);
          if (label == null) {
            label = activity.applicationId;
          }
          this.console.out.println(activity.id + " (from \"" + label + "\")");
        }
      } else {
        this.console.out.println("No activities found");
      }
      return 0;
    }
    catch (IOException ioe) {
      this.console.out.println(ioe.getMessage());
      return -1;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return -1;
    }
    catch (CommandException cfe) {
      this.console.out.println(cfe.getMessage());
      return -1;
    }
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: activities");
    this.console.out.println("Description: List all available activities on the device.");
  }

}
