/*
 * Handles the player fragment's button clicks, with the action chosen by index. The actions are:
 * show the queue, open the equalizer, toggle the sliding panel, delete the current song, toggle it
 * as a favorite, or expand the bottom sheet. The favorite toggle checks
 * MediaUtils.isSongInPlaylist. If the song is there, it deletes its row from the favorites
 * playlist's members. Otherwise it gets or creates the favorites playlist, loads it through a
 * cursor, and adds the song. In both cases it then calls refreshPlaylists.
 */
package com.android.newmusic.audio.fragment

import android.provider.MediaStore
import android.view.View
import app.media.model.Playlist
import app.media.model.Song2
import app.player.playback2.AppSettings as MusicPlayerRemote
import app.config.SongActions
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.media.util.MediaUtils
import s0.a.a.e_2
import video.player.vqplayer.R
import java.util.ArrayList

/**
 * owner is nullable, but every branch casts it to PlayerFragment, so a null owner fails at the
 * cast.
 */
class PlayerActionListener(private val index: Int, private val owner: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> (owner as PlayerFragment).showQueue()
            1 -> {
                val activity = (owner as PlayerFragment).requireActivity()
                SongActions.showEqualizer(activity, activity.supportFragmentManager)
            }
            2 -> {
                // After this cast, owner is smart-cast to PlayerFragment. Any state other than
                // EXPANDED, not only COLLAPSED, leads to EXPANDED.
                if ((owner as PlayerFragment).slidingPanel().panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    owner.slidingPanel().panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else {
                    owner.slidingPanel().panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                }
            }
            3 -> {
                val context = (owner as PlayerFragment).requireContext()
                // The current item is wrapped in a one-element list because performAction takes a
                // list of songs.
                val currentSong = arrayOf(MusicPlayerRemote.getCurrentItem())
                SongActions.performAction(context, R.id.action_delete, ArrayList(listOf(*currentSong)))
            }
            4 -> {
                val fragment = owner as PlayerFragment
                val song = MusicPlayerRemote.getCurrentItem()
                val context = fragment.requireContext()
                // Already a favorite: remove it, otherwise add it to the favorites playlist
                if (MediaUtils.isSongInPlaylist(context, song)) {
                    // Members are removed by audio id from the playlist URI built from
                    // MediaUtils.getFavoritesPlaylist(context).id.
                    val uri = MediaStore.Audio.Playlists.Members.getContentUri(
                        "external",
                        MediaUtils.getFavoritesPlaylist(context).id.toLong()
                    )

                    val selectionArgs = arrayOf(
                        song.id.toString()
                    )
                    // A SecurityException is swallowed, so a failed removal goes unreported and
                    // refreshPlaylists still runs.
                    try {
                        context.contentResolver.delete(uri, "audio_id =?", selectionArgs)
                    } catch (ignored: SecurityException) {
                    }
                } else {
                    // The id returned by getOrCreatePlaylist is used as the _id selection argument
                    // to load that playlist.
                    val cursor = MediaUtils.queryPlaylists(
                        context, "_id=?", arrayOf(MediaUtils.getOrCreatePlaylist(context, context.getString(R.string.favorites)).toString())
                    )
                    // If the cursor is null or empty, this default Playlist() is kept, and the id
                    // check below decides whether anything is added.
                    var playlist = Playlist()
                    if (cursor != null && cursor.moveToFirst()) {
                        // Columns are read by position: 0 as the id and 1 as the name.
                        val id = cursor.getInt(0)
                        val name = cursor.getString(1)
                        playlist = Playlist(id, name)
                    }
                    cursor?.close()
                    if (playlist.id >= 0) {
                        val mats = ArrayList<Song2>()
                        mats.add(song)
                        MediaUtils.addSongsToPlaylist(context, mats, playlist.id, false)
                        e_2.e(context, context.getString(R.string.addedtofav), 0, true).show()
                    }
                }
                // This runs after both the remove and the add branch.
                fragment.refreshPlaylists()
            }
            // 3 is the expanded sheet state
            5 -> (owner as PlayerFragment).bottomSheetBehavior?.state = 3
        }
    }
}
