/*
 * A line-driven command loop: commands registered through addCommand are kept by name, and run
 * reads lines from reader, splits each into words and dispatches on the first word, printing on
 * out. reader and out are not assigned here, so they must be set before run, and run keeps reading
 * only while active is true.
 */
package synovan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads typed commands line by line and runs them.
 * 
 *
 */
public abstract class CommandDialog {

  /**
   * Reader of the typed lines.
   */
  protected BufferedReader reader;

  /**
   * Stream the commands print on.
   */
  protected PrintStream out;

  /**
   * True while commands are read.
   */
  protected volatile boolean active;

  /**
   * Commands by name, in the order they were added.
   */
  private final Map<String, ConsoleCommand> commands = new LinkedHashMap<String, ConsoleCommand>();

  /**
   * Adds a command to this dialog.
   * 
   * @param command
   *        The command to add.
   */
  public final void addCommand(ConsoleCommand command) {
    // A name added twice keeps its first place in help's order but runs the later command, since
    // LinkedHashMap keeps the insertion position when a key is replaced.
    this.commands.put(command.getName(), command);
  }

  /**
   * Ends the dialog.
   */
  public abstract void terminate();

  /**
   * Prints the banner shown when the dialog starts.
   */
  public abstract void printBanner();

  /**
   * Reads commands while the dialog is active: the first word of a line names the command and the
   * others are its parameters. help prints every command's usage; exit and the end of input
   * terminate the dialog.
   */
  public void run() {
    while (this.active) {
      String line;
      try {
        line = this.reader.readLine();
      } catch (IOException ioe) {
        this.out.println(ioe.getMessage());
        line = null;
      }
      // End of input or a read error becomes exit. Trimming first means a blank line splits to one
      // empty word; "  update a  b" splits to update, a and b.
      final String[] words = (line == null ? "exit" : line.trim()).split("\\s+");
      final ConsoleCommand command = this.commands.get(words[0]);
      // exit and help are tested before the map result, so a command registered under either name
      // is never run.
      if (words[0].isEmpty()) {
        // Empty line
      } else if (words[0].equals("exit")) {
        this.terminate();
      } else if (words[0].equals("help")) {
        for (ConsoleCommand each : this.commands.values()) {
          each.printUsage();
        }
      } else if (command == null) {
        this.out.println("Unknown command: <" + words[0] + ">");
      } else {
        // Passes only the words after the name; the command's return code is not used here.
        command.execute(Arrays.copyOfRange(words, 1, words.length));
      }
    }
  }
}
