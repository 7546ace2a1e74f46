/*
 * Defines an error type that passes its message to BaseError and adds nothing else.
 */
package cast.internal;

public final class NamedError extends BaseError {
    public NamedError(String message) {
        super(message);
    }
}
