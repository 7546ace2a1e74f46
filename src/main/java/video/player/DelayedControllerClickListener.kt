/*
 * A click schedules a check 300 ms later on the controller's delay handler, which resets the
 * controller state to 0 unless the activity is finishing or seeking is allowed.
 */
package video.player

import android.app.Activity
import android.view.View

class DelayedControllerClickListener(val controller: PlayerController, val time: Long) : View.OnClickListener {
    override fun onClick(view: View?) {
        controller.delayHandler.postDelayed({
            val activity = controller.getContext() as Activity
            if (!activity.isFinishing
                    and !controller.mAllowSeek) {
                controller.setControllerState(0)
            }
        }, 300)
    }
}
