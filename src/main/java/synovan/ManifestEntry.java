package synovan;

/**
 * An entry of an {@link ApplicationManifest}.
 */
public interface ManifestEntry {

}
