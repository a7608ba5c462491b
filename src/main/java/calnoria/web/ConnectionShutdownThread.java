/*
 * Runs the client's connection-manager shutdown on its own thread, so DeviceConnection.disconnect
 * does not block its caller.
 */
package calnoria.web;

import org.apache.http.client.HttpClient;

final class ConnectionShutdownThread extends Thread {
	private final HttpClient httpClient;

	ConnectionShutdownThread(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public final void run() {
		this.httpClient.getConnectionManager().shutdown();
	}
}
