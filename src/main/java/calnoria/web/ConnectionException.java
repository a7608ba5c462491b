/*
 * A checked exception with no data; DeviceConnection.connect throws it for unrecognized firmware
 * types.
 */
package calnoria.web;

public final class ConnectionException extends Exception {
}
