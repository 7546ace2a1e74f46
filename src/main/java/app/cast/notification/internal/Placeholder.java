/*
 * Empty final class with no fields or methods.
 */
package app.cast.notification.internal;

public final class Placeholder {
}
