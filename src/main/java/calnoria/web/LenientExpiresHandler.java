package calnoria.web;

import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicExpiresHandler;

final class LenientExpiresHandler extends BasicExpiresHandler {
	
	LenientExpiresHandler(LenientCookieSpec lenientcookiespec,
			String as[]) {
		super(as);
	}

	public final void parse(SetCookie setcookie, String value) {
		setcookie.setExpiryDate(null);
	}
}
