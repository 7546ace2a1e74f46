package app.files

import v0.a.a.c

/**
 * Posts the same "filedel" event as the rename path, so listeners refresh after a deletion.
 */
object FileDeleteCallback : () -> Unit {

    override operator fun invoke() {
        c.b().f("filedel")
    }
}
