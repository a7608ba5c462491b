/*
 * A Netscape-draft cookie spec whose expires attribute goes to LenientExpiresHandler, given one
 * date pattern.
 */
package calnoria.web;

import org.apache.http.impl.cookie.NetscapeDraftSpec;

final class LenientCookieSpec extends NetscapeDraftSpec {

	public LenientCookieSpec() {
		super();
		registerAttribHandler("expires", new LenientExpiresHandler(
				this, new String[] { "EEE, dd-MMM-yyyy HH:mm:ss z" }));
	}

}
