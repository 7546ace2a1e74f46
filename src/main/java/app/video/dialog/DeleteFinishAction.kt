/*
 * When invoked, posts the "filedel" event on the default EventBus, then finishes the held
 * activity.
 */
package app.video.dialog

import android.app.Activity
import org.greenrobot.eventbus.EventBus

class DeleteFinishAction(private val lockActivity: Activity) :
    Function0<Unit> {
    override fun invoke() {
        EventBus.getDefault().post("filedel")
        lockActivity.finish()
    }
}
