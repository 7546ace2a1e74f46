package app.video.dialog

import com.android.newmusic.video.activity.LockActivity

class DeleteFinishAction(private val lockActivity: LockActivity.DeleteCallback) :
    Function0<Unit> {
    override fun invoke() {
        // The "filedel" event is posted before the activity finishes.
        v0.a.a.c.b().f("filedel")
        lockActivity.activity.finish()
    }
}
