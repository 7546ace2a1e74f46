/*
 * Supplies the four library tabs to a ViewPager. It maps positions 0–3 to a title string and a new
 * fragment instance. Because the behavior flag is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
 * visible page's fragment reaches the resumed state. getCount fixes the tab count at four, and
 * getPageTitle and getItem must follow the same position order.
 */
package app.playlist.menu

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.details.ui.FolderBrowserFragment
import app.details.ui.LockedFolderFragment
import app.details.ui.PlaylistFragment
import app.details.ui.VideoFolderFragment
import app.library.browse.AlbumFragment
import video.player.vqplayer.R

/**
 * Pager adapter for library sections (Videos, Folders, Playlists, Locked)
 */
class LibraryPagerAdapter(var context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.videos)
            1 -> context.getString(R.string.folders)
            2 -> context.getString(R.string.playlist)
            3 -> context.getString(R.string.locked)
            else -> ""
        }
    }

    /**
     * FragmentPagerAdapter calls this only when it has no stored fragment for the position, so
     * each call builds a fresh instance.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> VideoFolderFragment()
            1 -> FolderBrowserFragment()
            2 -> PlaylistFragment()
            3 -> LockedFolderFragment()
            else -> AlbumFragment()
        }
    }

    override fun getCount(): Int = 4
}
