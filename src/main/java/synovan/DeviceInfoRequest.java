/*
 * Queries the connected board for its device and firmware identity. getDeviceInfo sends a bare
 * device_info command and waits; parseResponse, run on the success reply, fills a new DeviceInfo
 * that the call returns.
 */
package synovan;

import java.io.IOException;

public final class DeviceInfoRequest extends AbstractRequest {

	public final class DeviceInfo {
		public String deviceId;
		public String firmwareId;
		public String firmwareVersion;
		public boolean hasExtra;
	}

	private DeviceInfo info;

	public DeviceInfoRequest(CommandHub hub, long timeout) {
		super(hub, timeout);
	}

	public final DeviceInfo getDeviceInfo() throws IOException, InterruptedException, CommandException {
		// Cleared before sending; a successful reply always creates a new object in parseResponse.
		info = null;
		final CommandConnection connection = getConnection("device_info");
		connection.writeCommandName("device_info");
		connection.flush();
		awaitResponse();
		return info;
	}

	@Override
	protected final String successTag() {
		return "device_info_success";
	}

	@Override
	protected final String errorTag() {
		return "device_info_error";
	}

	@Override
	protected final void parseResponse(CommandChannel response) throws IOException {
		info = new DeviceInfo();
		info.deviceId = response.readString();
		info.firmwareId = response.readString();
		info.firmwareVersion = response.readString();
		info.hasExtra = response.readBoolean();
		// When the flag is set, two ints follow; they are consumed but not stored.
		if (info.hasExtra) {
			// the extra values are read and ignored
			response.readInt();
			response.readInt();
		}
	}
}
