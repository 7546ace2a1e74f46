/*
 * Runs on VideoActivity's UI handler and turns each message code into one task on the activity's
 * views and player: codes 64, 65, 3 and 33 fade out overlays, 1 hides the controls, 66 seeks, and
 * 2 refreshes the seek bar and time labels and then reposts itself once a second while playing.
 * Codes 56, 60 and 57 restore the saved audio and subtitle tracks, equalizer and aspect ratio for
 * the current path, 63 saves the last played entry, and 58 and 59 refresh the playback state. All
 * work reads and writes fields of the one activity, and nothing is done once it is finishing.
 */
package app.video.dialog

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.config.MediaUtils
import app.equalizer2.EqualizerFragment
import app.lock.ui.SettingsStore
import app.playlist.data.VideoLookup
import app.ui.ids.ViewIds
import com.android.newmusic.MyApplication
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.model.BassTreble
import com.android.newmusic.video.model.EffectsHolder
import com.android.newmusic.video.model.ObjLastPlayed
import com.android.newmusic.video.model.eqBand
import com.android.newmusic.widgets.StrokeTextView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList

/**
 * Handler callback for VideoActivity: hides overlays, updates the seek bar and applies the
 * saved track, equalizer and aspect-ratio settings, chosen by the message code.
 */
class VideoMessageHandler(private val videoActivity: VideoActivity) : Handler.Callback {

    /**
     * Returns true for every message, unknown codes included, so the Handler treats each one as
     * consumed and its own handleMessage never runs.
     */
    override fun handleMessage(message: Message): Boolean {
        // Dropping messages here also ends the code 2 tick loop, since that branch is the only
        // place it reposts itself.
        if (videoActivity.isFinishing) {
            return true
        }
        // The null check lets this run on layouts without info_play; each fade below starts only
        // on a visible view, so a repeated message does not restart the animation, and INVISIBLE
        // keeps the view's space in the layout.
        if (message.what == 64) {
            if (videoActivity.findViewById<AppCompatImageView>(ViewIds.info_play) != null) {
                val spin_view: ImageView = videoActivity.findViewById(ViewIds.info_play)
                if (spin_view.visibility == View.VISIBLE) {
                    val spin_view_1: ImageView = videoActivity.findViewById(ViewIds.info_play)
                    spin_view_1.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                    val spin_view_2 = videoActivity.findViewById<AppCompatImageView>(ViewIds.info_play)
                    spin_view_2?.visibility = View.INVISIBLE
                }
            }
        } else if (message.what == 66) {
            // Code 66.
            videoActivity.seekIfNeeded()
        } else if (message.what == 65) {
            // Resets the double-tap seek totals, and the position the taps add up from, so the
            // next tap sequence starts from zero and from where playback stands.
            videoActivity.backwardSeekTotal = 0
            videoActivity.forwardSeekTotal = 0
            videoActivity.gestureSeekPosition = 0
            videoActivity.lastSaveTime = 0


            // Both double-tap labels get the same fade-out treatment, then both seek animations
            // are stopped so none keeps running after the totals are cleared.
            val spin_view: TextView = videoActivity.findViewById(ViewIds.forwardDoubleTapTextView)
            if (spin_view.visibility == View.VISIBLE) {
                val spin_view_1: TextView = videoActivity.findViewById(ViewIds.forwardDoubleTapTextView)
                spin_view_1.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                val spin_view_2 = videoActivity.findViewById<TextView>(ViewIds.forwardDoubleTapTextView)
                spin_view_2?.visibility = View.INVISIBLE
            }

            val spin_view_101: TextView = videoActivity.findViewById(ViewIds.backwardDoubleTapTextView)
            if (spin_view_101.visibility == View.VISIBLE) {
                val spin_view_111: TextView = videoActivity.findViewById(ViewIds.backwardDoubleTapTextView)
                spin_view_111.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                val spin_view_211 = videoActivity.findViewById<TextView>(ViewIds.backwardDoubleTapTextView)
                spin_view_211?.visibility = View.INVISIBLE
            }
            videoActivity.forwardAnimation.stop()
            videoActivity.rewindAnimation.stop()

        } else if (message.what == 1) {
            // Code 1.
            videoActivity.hideControls(false)
        } else if (message.what == 3) {
            // Code 3 hides the info overlay and both stroke text lines; only the overlay lookup is
            // null-checked.
            if (videoActivity.findViewById<LinearLayout>(ViewIds.player_overlay_info) != null) {
                val sel_overlay: LinearLayout = videoActivity.findViewById(ViewIds.player_overlay_info)
                if (sel_overlay.visibility == View.VISIBLE) {
                    val sel_overlay_1: LinearLayout = videoActivity.findViewById(ViewIds.player_overlay_info)
                    sel_overlay_1.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                    val sel_overlay_2 = videoActivity.findViewById<LinearLayout>(ViewIds.player_overlay_info)
                    sel_overlay_2?.visibility = View.INVISIBLE
                }
            }
            val sel_overlay: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo)
            if (sel_overlay.visibility == View.VISIBLE) {
                val sel_overlay_1: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo)
                sel_overlay_1.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                val sel_overlay_2: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo)
                sel_overlay_2.visibility = View.INVISIBLE
            }
            val sel_overlay_01: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo2)
            if (sel_overlay_01.visibility == View.VISIBLE) {
                val sel_overlay_11: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo2)
                sel_overlay_11.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                val sel_overlay_21: StrokeTextView = videoActivity.findViewById(ViewIds.player_overlay_textinfo2)
                sel_overlay_21.visibility = View.INVISIBLE
            }
        } else if (message.what == 33) {
            // Code 33 does the same for the second info overlay and the percent text.
            if (videoActivity.findViewById<LinearLayout>(ViewIds.player_overlay_info2) != null) {
                val sel_overlay_info: LinearLayout = videoActivity.findViewById(ViewIds.player_overlay_info2)
                if (sel_overlay_info.visibility == View.VISIBLE) {
                    val sel_overlay_info_1: LinearLayout = videoActivity.findViewById(ViewIds.player_overlay_info2)
                    sel_overlay_info_1.startAnimation(
                        AnimationUtils.loadAnimation(
                            videoActivity,
                            android.R.anim.fade_out
                        )
                    )
                    val sel_overlay_info_2 = videoActivity.findViewById<LinearLayout>(ViewIds.player_overlay_info2)
                    sel_overlay_info_2?.visibility = View.INVISIBLE
                }
            }
            val sel_overlay: TextView = videoActivity.findViewById(ViewIds.percent_text)
            if (sel_overlay.visibility == View.VISIBLE) {
                val sel_overlay_1: TextView = videoActivity.findViewById(ViewIds.percent_text)
                sel_overlay_1.startAnimation(AnimationUtils.loadAnimation(videoActivity, android.R.anim.fade_out))
                val sel_overlay_2: TextView = videoActivity.findViewById(ViewIds.percent_text)
                sel_overlay_2.visibility = View.INVISIBLE
            }
        } else if (message.what == 2) {
            // pos stays 0 when the video is not prepared, there is no media player or its state is
            // 0, so the repost below then waits a full 1000 ms.
            var pos = 0
            if (videoActivity.videoPrepared) {
                val player = videoActivity.playerController!!
                if (!(player.getmMediaPlayer() == null || player.currentState == 0)) {
                    pos = videoActivity.getPlaybackPosition().toInt()
                    val duration = player.getmMediaPlayer()!!.duration.toInt()
                    val seekBar: PreviewSeekBar = videoActivity.findViewById(ViewIds.previewSeekBar)
                    // The maximum is set again on every tick, so the bar follows the duration the
                    // player reports now.
                    seekBar.max = duration
                    // While gestureMode is 3 or a preview is open, the tick leaves the bar's
                    // progress as it is and only updates the labels.
                    if (videoActivity.gestureMode != 3 && !videoActivity.isPreviewing) {
                        val sel_seek_bar: PreviewSeekBar = videoActivity.findViewById(ViewIds.previewSeekBar)
                        sel_seek_bar.progress = pos
                    }
                    // Negative positions or durations leave the matching label unchanged.
                    if (pos >= 0) {
                        val sel_player_overlay_time: TextView = videoActivity.findViewById(ViewIds.player_overlay_time)
                        sel_player_overlay_time.text = app.media.util.MediaUtils.formatDuration(pos.toLong())
                    }
                    if (duration >= 0) {
                        val sel_player_overlay_length: TextView = videoActivity.findViewById(ViewIds.player_overlay_length)
                        sel_player_overlay_length.text = app.media.util.MediaUtils.formatDuration(duration.toLong())
                    }
                }
            }
            // The tick reposts only while playing and outside those two modes; once it stops,
            // another code 2 message has to be sent to start it again.
            if (videoActivity.gestureMode != 3 && !videoActivity.isPreviewing && videoActivity.isPlaying) {
                val doseek = if (videoActivity.uiHandler != null) videoActivity.uiHandler!!.obtainMessage(2) else null
                if (videoActivity.uiHandler != null) {
                    // The delay lines the next tick up with the next whole second of playback: at
                    // pos 3250 it waits 1000 - 250 = 750 ms, at pos 0 a full 1000 ms.
                    videoActivity.uiHandler!!.sendMessageDelayed(doseek!!, (1000 - pos % 1000).toLong())
                }
            }
        } else if (message.what == 56) {
            if (!videoActivity.isFinishing && videoActivity.playerController != null) {
                try {
                    if (videoActivity.getTrackInfo() != null) {
                        var reboot = false
                        // With no record for the path, c is null, so no track is selected and the
                        // subtitle fallback below gets a null delay.
                        val c = VideoLookup.findByPath(videoActivity, videoActivity.videoPath)
                        val a = c?.audTrack
                        val s = c?.subTrack
                        // Saved values below 0 count as unset; selectTrack gets 2 for the audio
                        // track and 3 for the subtitle track.
                        if (a != null && a >= 0) {
                            videoActivity.selectTrack(a, 2)
                            reboot = true
                        }
                        if (s != null && s >= 0) {
                            videoActivity.selectTrack(s, 3)
                            reboot = true
                        } else {
                            val ss = SettingsStore.getInstance(videoActivity).getPreferences()
                                .getString(videoActivity.videoPath + "subpathfile", "sbflemis")!!
                            if (ss == "sbflemis") {
                                val sub = MediaUtils.findSubtitleFile(videoActivity.videoPath)
                                if (sub != null && sub.length > 3) {
                                    videoActivity.loadSubtitle(sub, c?.subDelay)
                                }
                            } else {
                                videoActivity.loadSubtitle(ss, c?.subDelay)
                            }
                        }
                        // A single reload covers both selections, and loading a subtitle file
                        // alone does not trigger one.
                        if (reboot) {
                            videoActivity.playerController!!.reload()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else if (message.what == 60) {
            // Code 60 restores the equalizer only when the app has started and the "vd_eq"
            // preference is on.
            if (!videoActivity.isFinishing && videoActivity.playerController != null && MyApplication.started) {
                val settingsManager = SettingsStore.getInstance(videoActivity)
                if (settingsManager.getPreferences().getBoolean("vd_eq", false)) {
                    try {
                        val gson = Gson()
                        // Gson returns null for the empty string that a missing "eqKey" yields,
                        // which selects the default bands below.
                        var effectsholder = gson.fromJson<EffectsHolder>(SettingsStore.getInstance(videoActivity)
                            .getPreferences().getString("eqKey", ""), EffectsHolderToken().type)

                        val eqVals: ArrayList<eqBand> =
                            (if (effectsholder != null) effectsholder.eqVals else run {

                                val bandFrequencies = EqualizerFragment.bandFrequencies


                                val defEqVals = ArrayList<eqBand>()
                                // The default gives each band the value 50, one per band: with a
                                // bandCount of 5 that is bands 0 to 4, all at 50.
                                for (i1 in 0 until EqualizerFragment.bandCount) {
                                    defEqVals.add(eqBand(i1, 50))
                                }
                                defEqVals
                            }) as ArrayList<eqBand>

                        // A missing "basKey" likewise gives null, and every strength then falls
                        // back to 0.
                        val bassTreble: BassTreble? = gson.fromJson<BassTreble>(SettingsStore.getInstance(videoActivity)
                            .getPreferences().getString("basKey", ""), BassTrebleToken().type)

                        // The treble argument is taken from trebleProgress and the bass one from
                        // bassProgress; a missing BassTreble gives 0.
                        var bassStrength: Int = bassTreble?.trebleProgress ?: 0

                        // clarityProgress feeds the virtualizer argument.
                        var virtualStrength: Int = bassTreble?.clarityProgress ?: 0

                        // The second argument is passed as true, and the last string is only a
                        // label naming where the call comes from.
                        videoActivity.onEqualizerChanged(
                            eqVals,
                            true,
                            bassTreble?.bassProgress ?: 0,
                            bassStrength,
                            virtualStrength,
                            "on mediaplayer prepared"
                        )
                    } catch (e: Exception) {
                        // Malformed JSON in either preference lands here and leaves the equalizer
                        // as it was.
                        e.printStackTrace()
                    }
                }
            }
        } else if (message.what == 57) {
            // Code 57.
            if (!videoActivity.isFinishing && videoActivity.playerController != null) {
                val pth = videoActivity.videoPath
                var ar = -1

                // Landscape reads the "Land" value and otherwise the "P" value; -1 or any negative
                // result leaves the aspect ratio unchanged.
                if (MediaUtils.isLandscape(videoActivity) && pth != null) {
                    ar = VideoLookup.findByPath(videoActivity, pth)?.aspRatioL ?: -1
                } else if (pth != null) {
                    ar = VideoLookup.findByPath(videoActivity, pth)?.aspRatioP ?: -1
                }
                // A saved value of 0 still applies, since only negatives are skipped.
                if (ar >= 0) videoActivity.playerController!!.setAspectRatio(ar)
            }
        } else if (message.what == 63) {
            // Code 63 saves the path, duration and current index as the last played entry only
            // when the file still exists on disk.
            val pth = videoActivity.videoPath
            if (pth != null) {
                val file = File(pth)
                if (file.exists()) {
                    var duration: Long = 0
                    val player = videoActivity.playerController!!
                    // Without a media player the duration is stored as 0.
                    if (player.getmMediaPlayer() != null) {
                        duration = player.getmMediaPlayer()!!.duration
                    }
                    SettingsStore.getInstance(videoActivity).saveLastPlayed(
                        ObjLastPlayed(
                            videoActivity.videoPath!!,
                            duration, videoActivity.currentIndex
                        )
                    )
                    // The "last_played" event is posted only after the save, so listeners read the
                    // new entry.
                    EventBus.getDefault().post(
                        "last_played"
                    )
                }
            }
        } else if (message.what == 59) {
            // Code 59 shows the overlay again with 0 only when it is already shown and the
            // activity is not finishing, then refreshes the playback state; code 58 only refreshes
            // it.
            if (!videoActivity.isFinishing) {
                if (videoActivity.isOverlayShown) {
                    videoActivity.showOverlay(0)
                }
            }
            VideoActivity.updatePlaybackState(videoActivity)
        } else if (message.what == 58) {
            VideoActivity.updatePlaybackState(videoActivity)
        }
        return true
    }
}
