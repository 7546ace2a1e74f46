package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import app.config.MediaUtils
import app.files.FileUtils
import app.video.dialog.BaseActivity2
import app.video.dialog.ModeSelectListener
import app.video.dialog.PlaybackDismissListener
import app.video.dialog.PlayerDismissListener
import app.video.player.ui.base.SubtitleClickListener
import app.video.dialog.TrackClickListener
import app.video.player.ui.base.browser.FileBrowserDialog
import video.player.PlayerController
import app.equalizer2.EqualizerFragment
import app.equalizer2.SubtitleDownloadDialog
import app.playlist.data.AddToPlaylistListener
import app.video.player.ui.playlist.DismissClickListener
import app.playlist.data.PlaylistManager
import app.data.model.TablePlaylistDetails
import app.details.ui.VideoQueueFragment
import app.lock.ui.VideoUtils
import com.android.newmusic.MyApplication
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.video.model.TrackItem
import com.android.newmusic.widgets.RepeatingImageButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ids.ViewIds
import video.player.vqplayer.R
import java.util.ArrayList

class VideoActivity : BaseActivity2(), View.OnClickListener, e.a.b.a.a.b.b.f, e.a.b.a.a.b.b.b_2, e.a.b.a.a.b.b.e_2, ServiceConnection, EqualizerFragment.EqualizerListener, FileBrowserDialog.VideoActionsListener {
    companion object {
        var bgPlayConnected = false
        var nightModeOn = false


        var currentTitle2: String? = ""
    }

    var lastSaveTime: Long = 0

    var lastPosition2: Long = -1
    var videoUri: Uri? = null
    var videoPath: String? = null
    var gestureDetector: GestureDetector? = null
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    var seekPosition = 0.0

    var castConnection: VideoUtils.ServiceBinding? = null

    val screenReceiver: BroadcastReceiver? = null

    val networkReceiver: BroadcastReceiver? = null

    var playerController: PlayerController? = null
    var playbackRate = 0f
    var playlist: ArrayList<String>? = null

    val rewindListener: RepeatingImageButton.RepeatListener? = null
    val forwardListener: RepeatingImageButton.RepeatListener? = null
    val fileSelectListener: e.e.a.a.a.h.a? = null
    var isLocked = false

    var currentIndex = -1
    var savedBrightness = -0.5f
    var isFullscreen = false
    var isPlaying = false
    var isActive = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onHomePressed()
            }
            R.id.action_show_info -> {
                if (playerController != null) {
                    playerController!!.showInfoContainer()
                }
            }
            R.id.action_fav -> {
                val manager = PlaylistManager
                val path = videoPath
                if (path != null) {
                    val list5d = manager.getPlaylistMemberId(this)
                    // Toggles membership: a path already in the favourites list is removed,
                    // otherwise it is appended; only the add path shows a confirmation toast.
                    if (manager.isVideoInPlaylist(this, path)) {
                        AppDatabase.getInstance(this).playlistDao().delete(list5d, path)
                    } else {
                        val list: MutableList<TablePlaylistDetails> = ArrayList()
                        // New entries are placed one after the last stored position of the
                        // favourites list, so positions stay increasing as long as every insert
                        // goes through this path.
                        val itemIdInPlayList = AppDatabase.getInstance(this).playlistDao().getLastPosition(list5d) + 1
                        list.add(TablePlaylistDetails(list5d, path, itemIdInPlayList))
                        AppDatabase.getInstance(this).playlistDao().insertDetails(list)
                        s0.a.a.e_2.e(this, getString(R.string.addedtofav), Toast.LENGTH_SHORT, true).show()
                    }
                }
                // Runs even when videoPath is null so the favourite indicator always reflects the
                // current state after the menu tap.
                refreshFavorite()
            }
            R.id.action_queue -> try {
                val fragment = VideoQueueFragment()
                fragment.i1(supportFragmentManager, "playlistfrag")
                hideControls(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_addtoplaylist -> try {
                val list = ArrayList<String>()
                // Throws when playlist is null or currentIndex is still -1 or past the end; the
                // surrounding catch only prints the trace, so the menu action silently does
                // nothing.
                list.add(playlist!![currentIndex])
                // The list always holds one element after the add above, so this early return can
                // never run.
                if (list.size < 1) {
                    return super.onOptionsItemSelected(item)
                }

                val playlists = AppDatabase.getInstance(this).playlistDao().getAllPlaylists()
                val dialogBuilder = MaterialAlertDialogBuilder(this)
                dialogBuilder.l(R.string.playlist)
                val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
                adapter.add(getString(R.string.new_))
                for (playlist in playlists) {
                    adapter.add(playlist.playlistName)
                }
                dialogBuilder.g(android.R.string.cancel, DismissClickListener.INSTANCE)
                val playlistClickListener = AddToPlaylistListener(this, list, playlists)
                dialogBuilder.a_4.q = adapter
                dialogBuilder.a_4.r = playlistClickListener
                dialogBuilder.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.action_delete -> try {
                val list = ArrayList<String>()
                // The same index lookup as for add-to-playlist: a null playlist or an out-of-range
                // currentIndex lands in the catch and no file is deleted.
                list.add(playlist!![currentIndex])
                FileUtils.deleteFiles(this, list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_send -> try {
                VideoUtils.shareVideos(this, arrayListOf(videoPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.action_decoder -> if (playerController != null) {
                val models = arrayOf("HW ${getString(R.string.decoder)}", "SW ${getString(R.string.decoder)}")
                // Index 1 is the software decoder entry and 0 the hardware one, matching the order
                // of the models array above.
                val selection = if (playerController!!.useSoftwareDecoder) 1 else 0
                val dialogBuilder = MaterialAlertDialogBuilder(this)
                dialogBuilder.u(R.string.decoder)
                dialogBuilder.a_4.p = models
                dialogBuilder.a_4.r = null
                dialogBuilder.a_4.w = selection
                dialogBuilder.a_4.v = true
                dialogBuilder.s(android.R.string.ok, ModeSelectListener(this, selection))
                dialogBuilder.show()
            }
            R.id.action_night -> {
                // Night mode is a companion flag, so its state is shared by every instance of this
                // activity and survives recreation within the process.
                if (!nightModeOn) {
                    nightModeOn = true
                    val nightView: View? = findCachedViewById(ViewIds.night_view)
                    if (nightView != null) {
                        nightView.setBackgroundColor(app.media.util.MediaUtils.getColorCompat(this, R.color.transparent_black))
                    } else throw NullPointerException()
                    // The menu title is switched to the opposite action so the next tap reverses
                    // the mode.
                    item.title = getString(R.string.night_mode_off)
                    showMessage(R.string.night_mode_on, 1000)
                } else {
                    nightModeOn = false
                    val nightView: View? = findCachedViewById(ViewIds.night_view)
                    if (nightView != null) {
                        nightView.setBackgroundResource(0)
                    } else throw NullPointerException()
                    item.title = getString(R.string.night_mode_on)
                    showMessage(R.string.night_mode_off, 1000)
                }
            }


            R.id.bg_play -> {
                // The checkbox is toggled by hand because a checkable menu item does not flip its
                // own state.
                item.isChecked = !item.isChecked
                if (item.isChecked) {
                    MyApplication.getInstance().ready = true
                    castConnection = VideoUtils.bindVideoService(this, this)
                    bgPlayConnected = true
                    MediaUtils.postMessage("vidobgconcted")
                } else {
                    MyApplication.getInstance().ready = false
                    // Unchecking unbinds without clearing castConnection or bgPlayConnected, so
                    // both keep their last values until background play is turned on again.
                    if (castConnection != null) {
                        VideoUtils.unbindVideoService(castConnection)
                    }
                }
            }

            R.id.video_menu_disablesub -> {
                if (playerController != null) {
                    // The value passed is the opposite of the current visibility, so each tap
                    // toggles subtitles; the menu is then rebuilt so its label matches.
                    val disabled = !playerController!!.subtitlesVisible
                    playerController!!.setSubtitlesVisibility(disabled)
                    invalidateOptionsMenu()
                }
            }
            R.id.video_menu_audio_track -> {
                try {
                    var selectedIdx = -1
                    val subList = ArrayList<TrackItem>()
                    // Remembers whether playback was running so the dismiss listener can decide
                    // whether to resume; pausing happens before the dialog is built so the track
                    // list is read from a stopped player.
                    isLocked = isPlaying
                    if (isLocked) {
                        onPlaybackPaused(false)
                    }
                    val listTracks = getTrackInfo()
                    if (listTracks != null) {
                        for ((index, itemTack) in listTracks.withIndex()) {
                            val info = itemTack as e.a.b.a.a.a.b
                            // Only tracks whose type field is 2 are offered here; the subtitle
                            // branch uses the same loop with 3. TrackItem keeps the index into the
                            // full track list, not into this filtered list.
                            if (info.a == 2) {
                                subList.add(TrackItem(index, itemTack))
                            }
                        }
                    }

                    val selIdx = getSelectedTrack(2)

                    var trackIndex = 0
                    // Sized to the filtered list so trackIndex runs from 0 to subList.size - 1;
                    // for example, three audio tracks out of five give a three-entry array.
                    val tracks = arrayOfNulls<String>(subList.size)
                    for (track in subList) {
                        // Maps the player's selected index, which refers to the full track list,
                        // to a position in the filtered list; if none matches, selectedIdx stays
                        // -1 and no row is checked.
                        if (track.getmIndex() == selIdx) {
                            selectedIdx = trackIndex
                        }
                        val info = track.getmTrackInfo() as e.a.b.a.a.a.b
                        tracks[trackIndex++] = info.b()
                    }

                    val dialogBuilder = MaterialAlertDialogBuilder(this)
                    dialogBuilder.u(R.string.track_audio)
                    val trackClickListener = TrackClickListener(this, subList)
                    dialogBuilder.a_4.p = tracks
                    dialogBuilder.a_4.r = trackClickListener
                    dialogBuilder.a_4.w = selectedIdx
                    dialogBuilder.a_4.v = true
                    dialogBuilder.a_4.n = PlayerDismissListener(this)
                    val dialog = dialogBuilder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            R.id.sel_subtle -> {
                try {
                    val subList = ArrayList<TrackItem>()

                    var selectedIdx = -1
                    val listTracks = getTrackInfo()
                    if (listTracks != null) {
                        for ((index, itemTack) in listTracks.withIndex()) {
                            val info = itemTack as e.a.b.a.a.a.b
                            if (info.a == 3) {
                                subList.add(TrackItem(index, itemTack))
                            }
                        }
                    }

                    val selIdx = getSelectedTrack(3)
                    var trackIndex = 0
                    val tracks = arrayOfNulls<String>(subList.size)
                    for (track in subList) {
                        if (track.getmIndex() == selIdx) {
                            selectedIdx = trackIndex
                        }
                        val info = track.getmTrackInfo() as e.a.b.a.a.a.b
                        tracks[trackIndex++] = info.b()
                    }

                    // With no subtitle tracks a toast is shown instead of an empty dialog, and
                    // playback is not paused; the audio branch has no such check and opens even
                    // when the list is empty.
                    if (tracks.size == 0) {
                        Toast.makeText(this, R.string.nosub, Toast.LENGTH_LONG).show()
                    } else {
                        // Pausing is done only once a dialog will actually be shown, so the
                        // no-subtitle case leaves playback untouched.
                        isLocked = isPlaying
                        if (isLocked) {
                            onPlaybackPaused(false)
                        }
                        val dialogBuilder = MaterialAlertDialogBuilder(this)
                        dialogBuilder.u(R.string.track_text)
                        val trackClickListener = SubtitleClickListener(this, subList)
                        dialogBuilder.a_4.p = tracks
                        dialogBuilder.a_4.r = trackClickListener
                        dialogBuilder.a_4.w = selectedIdx
                        dialogBuilder.a_4.v = true
                        dialogBuilder.a_4.n =  PlaybackDismissListener(this)
                        val dialog = dialogBuilder.create()
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.delay_sub -> {
                handleSubtitleAction(455)
            }
            R.id.down_sub -> {
                println()
                var mobileDataEnabled = false // Assume disabled
                try {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Stops at the first network whose state is CONNECTED; the order of networks
                    // does not matter because any match gives the same result.
                    for (network in cm.allNetworks) {
                        val networkInfo = cm.getNetworkInfo(network)
                        if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                            mobileDataEnabled = true
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed check is treated as connected
                    mobileDataEnabled = true
                }

                // The flag is true when any network reports CONNECTED, not only mobile data, so a
                // connected Wi-Fi network also lets the download dialog open; with no networks at
                // all it stays false and the no-connection toast is shown.
                if (mobileDataEnabled) {
                    val path = videoPath
                    val dialog = SubtitleDownloadDialog()
                    // The path is handed over through a static field on the dialog class before
                    // showing it, so it must be set before the dialog is shown, and a later dialog
                    // overwrites the value seen by an earlier one.
                    SubtitleDownloadDialog.videoPath = path
                    dialog.i1(supportFragmentManager, "subdwnld")
                } else {
                    Toast.makeText(this, R.string.no_connetn, Toast.LENGTH_LONG).show()
                }
            }
            R.id.customize_sub -> {
                handleSubtitleAction(3340)
            }
            R.id.sel_sub_file -> {
                handleSubtitleAction(3399)
            }
            else -> {
            }

        }
        // Every branch falls through to the superclass, so the item is never reported as handled
        // here.
        return super.onOptionsItemSelected(item)
    }
}
