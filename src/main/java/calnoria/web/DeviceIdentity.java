package calnoria.web;

public final class DeviceIdentity {

	public String key;
	public String group;
	public String label;
	public String url;
	public long timestamp;

	public DeviceIdentity() {
		key = "";
		group = "";
		int mode = ChannelModes.MODE_QUAD;
	}

	public final boolean equals(Object obj) {
		if (obj == null)
			return false;
		if ((obj instanceof DeviceIdentity) == false)
			return false;
		return (key.equals(((DeviceIdentity) obj).key) && group
				.equals(((DeviceIdentity) obj).group));
	}
}
