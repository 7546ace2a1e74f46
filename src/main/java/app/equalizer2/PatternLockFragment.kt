/*
 * Dialog for setting an unlock pattern by drawing it twice. The mode comes from the purpose
 * argument, which defaults to 1; mode 3 changes only the prompt text, and only mode 1 acts on a
 * finished pattern. Each drawing is turned into a string, and any string shorter than 3 characters
 * is rejected. The first valid drawing is held in firstPattern. A matching second drawing saves it
 * as the password and launches the lock with the lckitms list, while a mismatch returns to the
 * first step.
 */
package app.equalizer2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.lock.ui.LockLauncher
import app.lock.ui.SettingsStore
import app.ui.widgets.pattern.PatternListener
import app.media.util.MediaUtils
import com.android.newmusic.widgets.patternLock.PatternLockView
import kotlinx.android.synthetic.main.layout_num_lock.*
import s0.a.a.e_2
import video.player.vqplayer.R

class PatternLockFragment : DialogFragment() {
    /**
     * An empty value means no first drawing is pending; otherwise it holds the first drawing
     * between the two steps.
     */
    var firstPattern = ""
    var purpose = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        purpose = requireArguments().getInt("purpose", 1)
        if (purpose == 3) {
            txt_lock.setText(R.string.draw_pattern)
        } else txt_lock.setText(R.string.set_pattern)
        patternlockView.patternListeners.add(object : PatternListener {
            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                val enteredPassword = MediaUtils.patternToString(patternlockView, pattern)
                // Example: a string of length 2 shows the short-pattern message and clears the
                // view, leaving firstPattern unchanged.
                if (enteredPassword.length < 3) {
                    val ctx = context!!
                    e_2.f(ctx, ctx.getString(R.string.pattern_short), Toast.LENGTH_SHORT, true).show()
                    patternlockView.clearPattern()
                    return
                }
                when (purpose) {
                    // a new pattern is stored once it has been drawn twice the same way
                    1 -> {
                        // An empty firstPattern cannot match here, because the entered string has
                        // at least 3 characters, so a first drawing always falls through to the
                        // next branch.
                        if (firstPattern == enteredPassword) {
                            SettingsStore.getInstance(context!!).setPass(enteredPassword)
                            firstPattern = ""
                            val list = arguments!!.getStringArrayList("lckitms")
                            LockLauncher.launchLock(context!!, list)
                            dismiss()
                        }
                        else if ((enteredPassword.length >= 3) && (firstPattern == "")) {
                            txt_lock.text = getString(R.string.redraw)
                            firstPattern = enteredPassword
                        } else {
                            val ctx = context!!
                            e_2.b(ctx, ctx.getString(R.string.notmatch), Toast.LENGTH_SHORT, true).show()
                            firstPattern = ""
                            txt_lock.text = getString(R.string.set_pattern)
                        }
                        patternlockView.clearPattern()
                    }
                }
            }

            override fun onStarted() {}
            override fun onProgress(progressPattern: List<PatternLockView.Dot>) {}
            override fun onCleared() {}
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_num_lock, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
