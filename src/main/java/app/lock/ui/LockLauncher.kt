/*
 * Starts locking the given items in one of two ways: while the stored pass is still "nopass" it
 * shows PatternLockFragment as a dialog with purpose 1 and the items under "lckitms", and
 * otherwise it opens LockActivity with the same items and operation code 679.
 */
package app.lock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.equalizer2.PatternLockFragment
import com.android.newmusic.video.activity.LockActivity
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList

object LockLauncher {
    @JvmStatic
    fun launchLock(context: Context, selectedItems: ArrayList<String>?) {
        val settingsManager = SettingsStore.getInstance(context)
        val shouldSetupLock = settingsManager.pass == "nopass"
        if (shouldSetupLock) {
            // Assumes the caller's context is an AppCompatActivity; any other context throws
            // ClassCastException outside the try.
            val activity = context as AppCompatActivity
            try {
                val ft = activity.supportFragmentManager
                val newFragment = PatternLockFragment()
                val bundle = Bundle()
                bundle.putInt("purpose", 1)
                bundle.putStringArrayList("lckitms", selectedItems)
                newFragment.arguments = bundle
                newFragment.show(ft, "fragment_edit_name")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning here keeps LockActivity from also starting while the pattern dialog is up;
            // a failure to show the dialog is only printed.
            return
        }
        // A null or empty selection starts nothing.
        if (!selectedItems.isNullOrEmpty()) {
            val b = Bundle()
            b.putStringArrayList("lckitms", selectedItems)
            b.putInt("oprtn", 679)
            val intent = Intent()
            intent.setClass(context, LockActivity::class.java)
            intent.putExtras(b)
            context.startActivity(intent)
        }
    }
}
