/*
 * Holds a pair of integer start and end bounds.
 */
package app.media.model

class ObjRange(val start: Int, val end: Int)
