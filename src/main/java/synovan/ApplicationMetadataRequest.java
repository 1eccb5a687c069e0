/*
 * Asks the single connected board for one application's metadata and turns the reply into an
 * ApplicationManifest. getMetadata stores the target file, writes the request and blocks in
 * awaitResponse. When the success reply arrives, handleCommand runs parseResponse, which builds
 * the manifest that getMetadata then returns. If the reply carries a data block, its stream is
 * copied into the file when one was given, or read to its end and dropped when the file is null.
 */
package synovan;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ApplicationMetadataRequest extends AbstractRequest {

	private ApplicationMetadata metadata;
	private String file;

	public ApplicationMetadataRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	public final ApplicationMetadata getMetadata(String id, int page, String file)
			throws IOException, InterruptedException, CommandException {
		// Stored before sending because parseResponse reads it when the reply comes back; null
		// means any payload is drained, not saved.
		this.file = file;
		final CommandConnection connection = getConnection("get_application_metadata");
		connection.writeCommandName("get_application_metadata");
		connection.writeString(id);
		connection.writeInt(0);
		connection.flush();
		awaitResponse();
		return metadata;
	}

	@Override
	protected final String successTag() {
		return "get_application_metadata_success";
	}

	@Override
	protected final String errorTag() {
		return "get_application_metadata_error";
	}

	@Override
	protected final void parseResponse(CommandChannel response) throws IOException {
		// Reply layout: id, an ignored string, name, an ignored string, then a flag telling
		// whether a data block follows.
		final String id = response.readString();
		response.readString();
		final String name = response.readString();
		response.readString();
		final boolean hasData = response.readBoolean();
		final ManifestEntry[] children;
		if (hasData) {
			if (file != null) {
				final FileEntry entry = new FileEntry(file);
				// A string and two ints come before the byte stream and are read only to get past
				// them.
				response.readString();
				response.readInt();
				response.readInt();
				try (final OutputStream out = new FileOutputStream(file);) {
					final byte[] buffer = new byte[4096];
					final InputStream is = response.readStream();
					int count = is.read(buffer);
					// read returns -1 at end of stream; each chunk of up to 4096 bytes is written
					// as soon as it is read.
					while (count != -1) {
						out.write(buffer, 0, count);
						count = is.read(buffer);
					}
				}
				children = new ManifestEntry[] { entry };
			} else {
				response.readString();
				response.readInt();
				response.readInt();
				// consume the data without storing it
				final byte[] buffer = new byte[4096];
				final InputStream is = response.readStream();
				int count = is.read(buffer);
				while (count != -1) {
					count = is.read(buffer);
				}
				children = new ManifestEntry[0];
			}
		} else {
			children = new ManifestEntry[0];
		}
		// Only the id and name from the reply reach the manifest, which becomes the value
		// getMetadata returns.
		final ApplicationManifest manifest = new ApplicationManifest(id, children, new ManifestEntry[0]);
		manifest.setName(name);
		metadata = manifest;
	}

	final class FileEntry implements ManifestEntry {

		public FileEntry(String file) {

		}

	}

}
