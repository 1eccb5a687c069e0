package synovan;

/**
 * A message for the console's reporter: a code and its arguments.
 * 
 */
public final class ConsoleMessage {

  /**
   * The message code.
   */
  public int code;

  /**
   * The values the message shows.
   */
  public String[] arguments;
}
