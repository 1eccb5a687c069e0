package synovan;

/**
 * Marker interface.
 *
 */
public interface ConsoleMarker {

}
