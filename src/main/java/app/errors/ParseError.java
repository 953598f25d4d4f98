/*
 * An Error subtype, so unchecked, carrying a message and, through the second constructor, a cause.
 */
package app.errors;

public final class ParseError extends Error {

    public ParseError(String message) {
        super(message);
    }

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
