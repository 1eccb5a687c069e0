/*
 * Sends upgrade_firmware followed by the file content, then waits for the device's reply.
 */
package synovan;

import java.io.FileInputStream;
import java.io.IOException;

public final class UpgradeFirmwareRequest extends AbstractRequest {

	public UpgradeFirmwareRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	/**
	 * Streams the file to the board as its new firmware, in chunks, and waits for the reply.
	 */
	public final void upgradeFirmware(String file) throws IOException, InterruptedException, CommandException {
		// Opening first means a missing file fails before the frame starts; writeStreamContent,
		// unlike the writeStream used for updates, is read back as a stream by readStream.
		try (final FileInputStream stream = new FileInputStream(file);) {
			final CommandConnection connection = getConnection("upgrade_firmware");
			connection.writeCommandName("upgrade_firmware");
			connection.writeStreamContent(stream);
			connection.flush();
			awaitResponse();
		}
	}

	@Override
	protected final String successTag() {
		return "upgrade_firmware_success";
	}

	@Override
	protected final String errorTag() {
		return "upgrade_firmware_error";
	}
}
