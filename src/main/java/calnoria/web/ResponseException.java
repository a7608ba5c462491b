/*
 * Checked exception whose toString returns the given message; getMessage stays null because the
 * message never reaches Exception.
 */
package calnoria.web;

public final class ResponseException extends Exception {
    private String message = "";

    public ResponseException(String message) {
        this.message = message;
    }

    @Override
    public final String toString()
    {
        return this.message;
    }
}
