/*
 * Identifies a device by hostname and IP address alone for equality; firmware, platform and
 * timestamp do not take part in it.
 */
package calnoria.web;

public final class DeviceIdentity {

	public String hostname;
	public String ipAddress;
	public String firmware;
	public String platform;
	public long timestamp;

	public DeviceIdentity() {
		// Starting both fields as empty strings lets equals compare them without a null check,
		// unless a caller later sets them to null.
		hostname = "";
		ipAddress = "";
		int mode = ChannelModes.MODE_QUAD;
	}

	public final boolean equals(Object obj) {
		if (obj == null)
			return false;
		if ((obj instanceof DeviceIdentity) == false)
			return false;
		return (hostname.equals(((DeviceIdentity) obj).hostname) && ipAddress
				.equals(((DeviceIdentity) obj).ipAddress));
	}
}
