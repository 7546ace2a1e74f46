/*
 * Declares an empty marker type nested inside an interface that has no methods.
 */
package app.callbacks;

public interface AudioSessionSource {

    interface Marker {
    }
}
