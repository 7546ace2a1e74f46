/*
 * Supplies the music library tabs to a ViewPager. titles gives each tab's label and the tab count.
 * getItem builds a new fragment for a position only when the FragmentManager has none stored for
 * it. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is resumed; the others stay
 * started.
 */
package app.music.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.library.browse.AlbumFragment
import app.library.browse.AlbumFragment2
import app.library.browse.ArtistFragment
import app.library.browse.FolderBrowserFragment
import app.library.browse.PlaylistFragment
import app.library.browse.SongFragment
import app.library.browse.SongListFragment
import app.library.browse.YearListFragment
import video.player.vqplayer.R

/**
 * Pager adapter for the music tabs: Songs, Albums, Artists, Genres, Composers, Years, Playlists,
 * Folders (SongFragment is the genres tab, AlbumFragment2 the composers tab).
 */
class LibraryPagerAdapter(var context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The order here must match the positions in getItem, and the array length is the tab count.
     */
    private val titles = intArrayOf(
        R.string.songs, R.string.albums, R.string.artists, R.string.genres,
        R.string.composers, R.string.years, R.string.playlists, R.string.folders
    )

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])

    override fun getItem(position: Int): Fragment {
        // Position 7, and any index past the last case, falls through to the folder browser.
        return when (position) {
            0 -> SongListFragment()
            1 -> AlbumFragment()
            2 -> ArtistFragment()
            3 -> SongFragment()
            4 -> AlbumFragment2()
            5 -> YearListFragment()
            6 -> PlaylistFragment()
            else -> FolderBrowserFragment()
        }
    }

    override fun getCount(): Int = titles.size
}
