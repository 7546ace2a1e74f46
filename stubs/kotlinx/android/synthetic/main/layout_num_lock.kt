// Stands for the Kotlin Android Extensions synthetic views of layout_num_lock (the compiler plugin is gone): plain findViewById lookups on the fragment's view.
package kotlinx.android.synthetic.main.layout_num_lock

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.newmusic.widgets.patternLock.PatternLockView
import video.player.vqplayer.R

/**
 * Both properties throw IllegalStateException when the fragment has no view (before onCreateView
 * or after onDestroyView), where the plugin's properties gave null.
 */
val Fragment.txt_lock: TextView get() = requireView().findViewById(R.id.txt_lock)!!
val Fragment.patternlockView: PatternLockView get() = requireView().findViewById(R.id.patternlockView)!!
