package calnoria.web;

/**
 * Groups an interface name, its port status and an enabled flag; the MAC address and DeviceApi
 * arguments are not stored.
 */
final class StatusItem {
	
String name;	
PortStatus portStatus;
boolean enabled;

	public StatusItem(DeviceApi deviceApi, String macAddress, String name, PortStatus portStatus, boolean interfaceEnabled) {
		this.name = name;
		this.portStatus = portStatus;
		this.enabled = interfaceEnabled;
	}
}
