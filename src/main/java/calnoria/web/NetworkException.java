/*
 * Checked exception with no message or fields of its own.
 */
package calnoria.web;

public final class NetworkException extends Exception
{
}
