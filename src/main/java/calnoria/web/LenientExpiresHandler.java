/*
 * Accepts any expires value, including a malformed one, by ignoring it and setting no expiry date,
 * where BasicExpiresHandler would instead parse the date and reject bad values.
 */
package calnoria.web;

import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicExpiresHandler;

final class LenientExpiresHandler extends BasicExpiresHandler {
	
	LenientExpiresHandler(LenientCookieSpec cookieSpec,
			String datePatterns[]) {
		super(datePatterns);
	}

	public final void parse(SetCookie cookie, String value) {
		cookie.setExpiryDate(null);
	}
}
