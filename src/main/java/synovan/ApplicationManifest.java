/*
 * Holds an application's identifier, fixed at construction, and a label set afterwards. Equality
 * and hashing use the identifier only, so two manifests with the same identifier are equal
 * whatever their labels.
 */
package synovan;

public final class ApplicationManifest implements ApplicationMetadata {

	private final String id;
	private String name;

	public ApplicationManifest(String id, ManifestEntry[] children, ManifestEntry[] configs) {
		this.id = id;
	}

	/** Set the application name. */
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final String getLabel() {
		return name;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;

		if (!(other instanceof ApplicationMetadata))
			return false;
		final ApplicationMetadata app = (ApplicationMetadata) other;
		// The other object's getDescription is compared, which for a manifest returns its
		// identifier.
		return this.id.equals(app.getDescription());
	}

	@Override
	public final int hashCode() {
		return Math.abs(id.hashCode());
	}

	@Override
	public final String getDescription() {
		return id;
	}

}
