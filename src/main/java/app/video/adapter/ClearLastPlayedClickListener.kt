/*
 * Overwrites the "lastplyed" preference with an empty string and then posts "filedel" on the
 * default EventBus.
 */
package app.video.adapter

import android.view.View
import app.lock.ui.SettingsStore
import org.greenrobot.eventbus.EventBus

class ClearLastPlayedClickListener(
    private val view: View
) : View.OnClickListener {


    override fun onClick(view: View) {
        val context = this.view.context
        // The shared store is created lazily from the bound view's context, not from the clicked
        // view.
        if (SettingsStore.instance == null) {
            SettingsStore.instance = SettingsStore(context)
        }
        // commit() writes synchronously, so the preference is stored before the event below
        // reaches subscribers.
        SettingsStore.instance!!.preferences.edit()
            .putString("lastplyed", "").commit()

        EventBus.getDefault().post("filedel")
    }
}
