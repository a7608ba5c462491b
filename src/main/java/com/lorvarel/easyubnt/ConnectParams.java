/*
 * Immutable value holder: all five fields are final and set once; port is kept as text and ssl is
 * a boxed Boolean that may be null.
 */
package com.lorvarel.easyubnt;

/**
 * The connection details kept while the phone's Wi-Fi address changes before the login.
 */
final class ConnectParams {
	final String host;
	final String user;
	final String password;
	final String port;
	final Boolean ssl;

	ConnectParams(String host, String user, String password, String port, Boolean ssl) {
		this.host = host;
		this.user = user;
		this.password = password;
		this.port = port;
		this.ssl = ssl;
	}
}
