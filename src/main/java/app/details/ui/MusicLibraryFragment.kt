/*
 * A fragment that shows a tabbed pager and remembers the last selected tab in preferences under
 * "vtabpos", except for tab 3, which is never stored. Its options menu has a network action. When
 * the device reports a connection, the action opens a dialog prefilled with the last stream
 * address. The dialog's OK button goes to NetworkUrlListener and its Cancel button to
 * CancelDialogListener. Without a connection, a toast is shown instead.
 */
package app.details.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.lock.ui.SettingsStore
import app.playlist.menu.LibraryPagerAdapter
import app.ui.ids.ViewIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import video.player.vqplayer.R

class MusicLibraryFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must be set before currentItem, because ViewPager ignores a current item
        // while it has no pages.
        requireView().findViewById<ViewPager>(ViewIds.viewPager)!!.adapter = LibraryPagerAdapter(
            requireContext(),
            childFragmentManager
        )
        // Opens the first tab (0) when no position has been stored yet.
        requireView().findViewById<ViewPager>(ViewIds.viewPager)!!.currentItem =
            SettingsStore.getInstance(requireContext()).preferences.getInt("vtabpos", 0)
        requireView().findViewById<ViewPager>(ViewIds.viewPager)!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(position: Int) {
                // Tab 3 is never stored, so selecting 1 and then 3 reopens tab 1 the next time the
                // view is created.
                if (position != 3) {
                    val editor = SettingsStore.getInstance(context!!).preferences.edit()
                    editor.putInt("vtabpos", position)
                    editor.apply()
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // This builds the tabs from the adapter's pages and keeps the tab selection and the pager
        // position in step.
        requireView().findViewById<TabLayout>(ViewIds.tabLayout)!!
            .setupWithViewPager(view.findViewById<ViewPager>(ViewIds.viewPager))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_lib, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_lib_music,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Only the network action is handled here.
        if (itemId == R.id.action_network) {
            var isOnline = false
            if (isOnline()) {
                isOnline = true
            }
            if (isOnline) {
                // Prefills the field with the address that NetworkUrlListener saved last, or
                // leaves it empty if none was saved.
                val url = SettingsStore.getInstance(requireContext()).preferences.getString("ntwkrlnk", "")
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.setTitle(R.string.enteraddrs)
                val input = EditText(context)
                input.setText(url)
                input.hint = "https://www.example.com/demo1.mp4"
                builder.setView(input)
                // Set up the buttons
                builder.setPositiveButton(android.R.string.ok, NetworkUrlListener(this, input))
                builder.setNegativeButton(android.R.string.cancel, CancelDialogListener)
                builder.show()
            } else {
                Toast.makeText(context, R.string.no_connetn, Toast.LENGTH_LONG).show()
            }
        }
        // Every item returns false, including the handled one, so the event is still passed on to
        // other handlers.
        return false
    }

    // Treated as online when the connectivity check itself fails
    protected fun isOnline(): Boolean {
        val ctx = context
        println()
        // A null context or a null NetworkInfo throws inside the try and lands in the catch.
        try {
            val cm =
                ctx!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The first network in the CONNECTED state makes this return true. An empty network
            // list falls through to false.
            for (ni in cm.allNetworks) {
                if (cm.getNetworkInfo(ni)!!.state == NetworkInfo.State.CONNECTED) return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    companion object {
        private val TAG: String? = MusicLibraryFragment.javaClass.canonicalName
    }
}
