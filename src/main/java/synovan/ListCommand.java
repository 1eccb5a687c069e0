package synovan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the list applications command.
 * 
 *
 */
public final class ListCommand extends ConsoleCommand {

  /**
   * The application service used to list installed applications.
   */
  private final ListApplicationRequest applicationService;

  /**
   * Service to list the commands supported by the device.
   */
  private final ListCommandsRequest commandsService;

  /**
   * Service to get labels.
   */
  private final ApplicationMetadataRequest labelService;

  /**
   * Metadata service checked.
   */
  private boolean metadataChecked;

  /**
   * Metadata service supported.
   */
  private boolean metadataSupported;

  /**
   * Cache of label according to application identifier.
   */
  static final Map<String, String> labelCache = new HashMap<String, String>();

  public ListCommand(final CommandDialog runner, final CommandHub hub, final long timeout) {
    super(runner);
    this.applicationService = new ListApplicationRequest(hub, timeout);
    // The supported-commands query uses a fixed 1000 rather than the configured timeout.
    this.commandsService = new ListCommandsRequest(hub, 1000);
    this.labelService = new ApplicationMetadataRequest(hub, timeout);
  }

  @Override
  public final String getName() {
    return "list";
  }

  @Override
  public final int execute(final String[] parameters) {
    try {
      ListApplicationRequest.ApplicationEntry[] applications = this.applicationService.listApplications();
      if (applications != null) {
        for (ListApplicationRequest.ApplicationEntry application : applications) {
          String label = this.resolveLabel(application);
          // The label is appended in parentheses only when it differs from the identifier.
          if (label != null && !label.equals(application.id)) {
            this.console.out.println(application.id + " " + application.name + " " + application.version + " (" + label + ")");
          } else {
            this.console.out.println(application.id + " " + application.name + " " + application.version);
          }
        }
      } else {
        this.console.out.println("No applications found");
      }
      return 0;
    } catch (IOException ioe) {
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

  /**
   * Returns the label for an application.
   * 
   * @param application
   *        The application to get the label of.
   * @return The application label or null if none.
   */
  private String resolveLabel(ListApplicationRequest.ApplicationEntry application) {
    String label = getCachedLabel(application.id);
    // The cache is static, shared with the activities command and never cleared, so each
    // identifier is resolved at most once per process.
    if (label != null) {
      return label;
    }

    // The label is not cached yet for this application.
    // Checks if the metadata service is supported.
    if (!this.metadataChecked) {
      try {
        String[] commands = this.commandsService.fetchCommands();
        if (commands != null) {
          for (String command : commands) {
            if ("get_application_metadata".equals(command)) {
              this.metadataSupported = true;
              break;
            }
          }
        }
      } catch (IOException e) {
        // fail to list commands, ignore
        return null;
      } catch (InterruptedException ie) {
        // Interrupted: the status is restored and nothing is cached
        Thread.currentThread().interrupt();
        return null;
      } catch (CommandException e) {
        // supported services are not available
        this.metadataSupported = false;
      }
      this.metadataChecked = true;
    }
    // Defaults to the identifier so the cache gets an entry even when metadata is unsupported or
    // fails, though not when interrupted; such a label is printed without parentheses.
    label = application.id;
    // Requests metadata if supported
    if (this.metadataSupported) {
      try {
        ApplicationMetadata metadata = this.labelService.getMetadata(application.id, 0, null);
        // A null metadata result keeps the identifier as label.
        if (metadata != null) {
          label = metadata.getLabel();
        }
      } catch (InterruptedException e) {
        // Interrupted: the status is restored and nothing is cached
        Thread.currentThread().interrupt();
        return null;
      } catch (IOException | CommandException e) {
        // Ignored
      }
    }
    labelCache.put(application.id, label);
    return label;
  }

  /**
   * Returns the cached label linked to the given application.
   * 
   * @param id
   *        The application identifier.
   * @return The cached label or null.
   */
  public static String getCachedLabel(final String id) {
    // Returns null for identifiers the list command has not yet resolved.
    return labelCache.get(id);
  }

  @Override
  public final void printUsage() {
    this.console.out.println("Usage: list");
    this.console.out.println("Description: List all available applications on the device.");
  }

}
