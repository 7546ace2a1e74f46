// Stands for the Kotlin Android Extensions synthetic views of fragment_details (the compiler plugin is gone): plain findViewById lookups on the fragment's view.
package kotlinx.android.synthetic.main.fragment_details

import androidx.fragment.app.Fragment
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

/**
 * Without a view this throws IllegalStateException, where the plugin's property gave null.
 */
val Fragment.list: FastScrollRecyclerView get() = requireView().findViewById(R.id.list)!!
