/*
 * Lets Java call decode statically; the string comes back unchanged.
 */
package app.util

/** Placeholder for the hidden-string decoder: no decoding, the argument is returned as it is. */
object StringCodec {
    @JvmStatic
    fun decode(s: String): String = s
}
