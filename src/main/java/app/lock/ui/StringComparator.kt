/*
 * Compares strings ignoring case. If either side is null, the pair counts as equal.
 */
package app.lock.ui

import java.util.Comparator

object StringComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int{
        return (o1 as String?)?.let { a1 ->
            (o2 as String?)?.let { a2 ->
                a1.compareTo(a2, true)
            }
        } ?: 0
    }
}
