/*
 * Four cipher constants, TKIP, CCMP, BOTH and UNKNOWN, with no behaviour.
 */
package com.lorvarel.easyubnt;

public enum CipherType {
	TKIP, CCMP, BOTH, UNKNOWN
}
