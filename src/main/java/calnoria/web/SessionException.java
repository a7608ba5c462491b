/*
 * Checked exception carrying no message or state of its own.
 */
package calnoria.web;

public final class SessionException extends Exception
{
}
