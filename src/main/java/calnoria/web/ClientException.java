/*
 * Checked exception whose toString returns only the message, or an empty string when built without
 * one.
 */
package calnoria.web;

public final class ClientException extends Exception {
    private String message = "";

    public ClientException() {
    }

    public ClientException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public final String toString()
    {
        return this.message;
    }
}
