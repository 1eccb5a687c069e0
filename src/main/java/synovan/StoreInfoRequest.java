/*
 * Pushes the store address, user name, e-mail and two flags to the board as a one-way
 * application_store_info message. The constructor skips listener registration and both tags are
 * null. sendStoreInfo therefore returns right after flushing, without waiting for any reply.
 */
package synovan;

import java.io.IOException;

public final class StoreInfoRequest extends AbstractRequest {

	public StoreInfoRequest(CommandHub hub) {
		super(hub, 0L, false);
	}

	public final void sendStoreInfo(String storeUrl, String storeUsername, String storeEmail,
			boolean isPaired, boolean isUILayer) throws IOException {
		// Each null argument becomes an empty string before it is written, so none of the three
		// strings is written as null.
		if (storeUrl == null)
			storeUrl = "";
		if (storeUsername == null)
			storeUsername = "";
		if (storeEmail == null)
			storeEmail = "";

		final CommandConnection connection = getConnection("application_store_info");
		connection.writeCommandName("application_store_info");
		connection.writeString(storeUrl);
		connection.writeString(storeUsername);
		connection.writeString(storeEmail);
		connection.writeBoolean(isPaired);
		connection.writeBoolean(isUILayer);
		connection.flush();
	}

	@Override
	protected final String successTag() {
		return null;
	}

	@Override
	protected final String errorTag() {
		return null;
	}
}
