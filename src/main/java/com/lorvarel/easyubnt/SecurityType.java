/*
 * Wireless security modes, each with a label that toString returns, e.g. WPA2PSK prints as
 * "WPA2-PSK".
 */
package com.lorvarel.easyubnt;

public enum SecurityType {
	NONE("None"), WEP("WEP"), WPAPSK("WPA-PSK"), WPA2PSK("WPA2-PSK"), WPAEAP("WPA-EAP"), WPA2EAP("WPA2-EAP"), UNKNOWN("Unknown"), WPA_NODETAILS("WPA"), WPA2_NODETAILS("WPA2");
	
	private String label;
	
	SecurityType(String showLabel) {
		label = showLabel;
	}
	
	public final String toString() {
		return label;
	}
}
