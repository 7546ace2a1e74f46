/*
 * Declares an empty marker interface with no methods to implement.
 */
package app.gl;

public interface GlMarker {}
