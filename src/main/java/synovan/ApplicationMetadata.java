package synovan;

/**
 * Application information interface.
 * 
 */
public interface ApplicationMetadata {

  /**
   * Return readable label of the application. It can be used to display a more readable information about this
   * resource.
   * 
   * @return A readable name.
   */
  String getLabel();

  /**
   * Returns a readable description of the application.
   * 
   * @return A readable description.
   */
  String getDescription();
}
