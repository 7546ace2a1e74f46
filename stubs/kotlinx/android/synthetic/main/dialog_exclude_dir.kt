// Stands for the Kotlin Android Extensions synthetic views of dialog_exclude_dir (the compiler plugin is gone): plain findViewById lookups on the fragment's view.
package kotlinx.android.synthetic.main.dialog_exclude_dir

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import video.player.vqplayer.R

/**
 * Without a view this throws IllegalStateException, where the plugin's property gave null.
 */
val Fragment.rv: RecyclerView get() = requireView().findViewById(R.id.rv)!!
