/*
 * Posts the "filedel" string event on the default EventBus when invoked.
 */
package app.files

import org.greenrobot.eventbus.EventBus

object FileDeleteCallback : () -> Unit {

    override operator fun invoke() {
        EventBus.getDefault().post("filedel")
    }
}
