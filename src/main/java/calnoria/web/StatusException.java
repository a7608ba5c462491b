/*
 * Defines a final checked exception with no added state and only the implicit no-argument
 * constructor.
 */
package calnoria.web;

public final class StatusException extends Exception {
}
