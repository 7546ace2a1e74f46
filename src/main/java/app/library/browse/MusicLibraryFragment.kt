/*
 * Shows the music library as swipeable tab pages and remembers which tab was last open.
 * onCreateView inflates the layout. onViewCreated gives the ViewPager a LibraryPagerAdapter built
 * on the child fragment manager, restores the stored tab index, and writes each newly selected
 * index back under the same "mtabpos" key. It then binds the TabLayout to the pager. onCreate
 * turns on the options menu, and selecting the equalizer item opens the equalizer through
 * SongActions.
 */
package app.library.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.config.SongActions
import app.lock.ui.settingsStore
import app.music.adapter.LibraryPagerAdapter
import com.google.android.material.tabs.TabLayout
import video.player.vqplayer.R

class MusicLibraryFragment : Fragment() {

    companion object {
        private val TAG = javaClass.canonicalName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /**
         * Creates {@link LibraryPagerAdapter} for the {@link ViewPager} in fragment_lib_music.xml
         * Creates tabs
         */
        val pagerAdapter = LibraryPagerAdapter(requireContext(), childFragmentManager)

        // The adapter must be set before currentItem, or the pager has no pages to move to.
        view.findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter

        // Uses 0, the first tab, when no index has been stored yet.
        view.findViewById<ViewPager>(R.id.viewPager).currentItem =
            requireContext()!!.settingsStore!!.preferences.getInt("mtabpos", 0)

        view.findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Called once per newly selected page, so the stored value always follows the last
                // tab the user chose.
                override fun onPageSelected(position: Int) {
                    val preferences = requireContext()!!.settingsStore!!.preferences
                    val editor = preferences.edit()
                    editor.putInt("mtabpos", position)
                    editor.apply()
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })


        // setupWithViewPager creates the tabs from the adapter's pages and keeps tab selection and
        // paging in step.
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById(R.id.viewPager))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_music_lib, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lib_music, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId==R.id.action_equalizer){
            // The cast assumes the host context is an AppCompatActivity, and throws a
            // ClassCastException otherwise.
            SongActions.showEqualizer(requireActivity(), (context as AppCompatActivity).supportFragmentManager)
        }
        // Returns false for every item, the equalizer included, so other handlers still receive
        // the selection.
        return false
    }


}
