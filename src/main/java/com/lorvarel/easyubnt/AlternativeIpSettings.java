/*
 * Address settings value. The DHCP and static constructors both delegate to the full one and fix
 * the pair of flags.
 */
package com.lorvarel.easyubnt;

/**
 * The phone's Wi-Fi address settings to use while connecting to a device: DHCP, or a static
 * address with netmask, gateway and DNS servers.
 */
public final class AlternativeIpSettings {
	/**
	 * Boxed, but always non-null after construction. The short constructors set it as the opposite
	 * of useStaticIp, while the full one takes both freely.
	 */
	public Boolean useDhcp;
	public boolean useStaticIp;
	public String ip;
	public String netmask;
	public String gateway;
	public String dns1;
	public String dns2;

	/** DHCP. */
	public AlternativeIpSettings() {
		this(true, false, null, null, null, null, null);
	}

	/** Static settings. */
	public AlternativeIpSettings(String ip, String netmask, String gateway, String dns1, String dns2) {
		this(false, true, ip, netmask, gateway, dns1, dns2);
	}

	public AlternativeIpSettings(boolean useDhcp, boolean useStaticIp, String ip, String netmask, String gateway, String dns1, String dns2) {
		this.useDhcp = Boolean.valueOf(useDhcp);
		this.useStaticIp = useStaticIp;
		this.ip = ip;
		this.netmask = netmask;
		this.gateway = gateway;
		this.dns1 = dns1;
		this.dns2 = dns2;
	}
}
