package calnoria.web;

/**
 * Thrown when the device shows its login page again after the credentials were posted.
 */
public final class LoginFailedException extends Exception {
}
