/*
 * Dialog for setting or cancelling a sleep timer, which is a wakeup alarm that starts
 * PlaybackService with a stopservice or stopservicepending action. The finish-last checkbox
 * chooses between the two actions. A seek bar sets sleepMinutes, which updateSleepText shows and
 * the OK button turns into the alarm, storing its deadline under
 * next_sleep_timer_elapsed_real_time. Cancel clears that deadline, the alarm and the service's
 * stopPending flag. TimerUpdater counts down to the stored deadline: it is built in onCreate,
 * which fixes its length, started in onViewCreated only if a timer is pending, and stopped in
 * onDismiss.
 */
package app.sleeptimer

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.edit
import androidx.fragment.app.DialogFragment

import app.config.PreferenceUtils
import app.config.SongActions
import app.player.playback2.AppSettings
import app.ui.ids.ViewIds
import app.util.ToastUtil

import com.android.newmusic.audio.service.PlaybackService

import video.player.vqplayer.R

class SleepTimerDialog : DialogFragment() {
    /**
     * The chosen delay in minutes. It is loaded from last_sleep_timer_value (30 if unset), changed
     * by the seek bar, and read by the OK button and updateSleepText.
     */
    private var sleepMinutes = 0
    /**
     * Created in onCreate, before the view exists, because its constructor reads the stored
     * deadline through requireContext.
     */
    private lateinit var timerUpdater: TimerUpdater

    /**
     * index 0 is the OK button, which sets the timer, and index 1 is the cancel text, which clears
     * it. Both do nothing when the fragment has no activity.
     */
    class ButtonListener(private val index: Int, private val fragment: SleepTimerDialog) :View.OnClickListener{
        override fun onClick(v: View?) {
            when(index) {
                0->{
                    val activity: Activity? = fragment.activity
                    if (activity != null) {
                        val prefs: PreferenceUtils = PreferenceUtils.getInstance(activity)

                        // The checkbox state is saved first. Through createTimerIntent, it also
                        // decides which action the new alarm carries.
                        val finishMusic = fragment.requireView().findViewById<CheckBox>(ViewIds.check_finishlast).isChecked
                        prefs.prefs.edit {
                            putBoolean("sleep_timer_finish_music", finishMusic)
                        }
                        // Uses Long arithmetic: 30 minutes gives 30 × 60 × 1000 = 1,800,000 ms.
                        val milliToDelayFor = fragment.sleepMinutes * 60L * 1000L
                        // FLAG_CANCEL_CURRENT drops any existing pending intent with request code
                        // 0 and the same action, then creates a fresh one for this alarm.
                        val playPausePendingIntent = fragment.createTimerIntent(PendingIntent.FLAG_CANCEL_CURRENT)
                        // The deadline is on the elapsed-realtime clock to match
                        // ELAPSED_REALTIME_WAKEUP. With now at 5,000,000 ms and 30 minutes chosen,
                        // it is 6,800,000. The value is stored so TimerUpdater can count down to
                        // it.
                        val elapsedTime = SystemClock.elapsedRealtime() + milliToDelayFor
                        val prefs2 = PreferenceUtils.getInstance(activity)
                        prefs2.prefs.edit {
                            putLong("next_sleep_timer_elapsed_real_time", elapsedTime)
                        }
                        val alarmManager = fragment.requireActivity()
                            .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        // A timer set earlier with the other "finish last song" choice has another
                        // action, so FLAG_CANCEL_CURRENT does not replace it: it is cancelled here.
                        val otherTimer = fragment.createTimerIntent(PendingIntent.FLAG_NO_CREATE, !finishMusic)
                        if (otherTimer != null) {
                            alarmManager.cancel(otherTimer)
                            otherTimer.cancel()
                        }
                        // The wakeup type lets the alarm start PlaybackService even while the
                        // device sleeps.
                        alarmManager.set(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            elapsedTime, playPausePendingIntent!!)
                        val context = fragment.requireContext()
                        ToastUtil.makeText(
                            context,
                            context.getString(R.string.timer_set), Toast.LENGTH_SHORT
                        ).show()
                        fragment.dismiss()
                    }
                }
                1->{
                    val activity: Activity? = fragment.activity
                    if (activity != null) {
                        val prefs2 = PreferenceUtils.getInstance(activity)
                        prefs2.prefs.edit {
                            // -1 marks that no timer is pending.
                            putLong("next_sleep_timer_elapsed_real_time", -1)
                        }
                        // This lookup matches either action, so a timer set with either checkbox
                        // state is found. Both the alarm and the PendingIntent are cancelled, so a
                        // later FLAG_NO_CREATE lookup returns null.
                        val playPausePendingIntent = fragment.findTimerIntent()
                        if (playPausePendingIntent != null) {
                            val alarmManager = fragment.requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            alarmManager.cancel(playPausePendingIntent)
                            playPausePendingIntent.cancel()
                            val context = fragment.requireContext()
                            ToastUtil.makeText(context, context.getString(R.string.timer_canceled), Toast.LENGTH_SHORT).show()
                        }
                        val musicService = AppSettings.service
                        // The service flag is cleared separately from the alarm, so this branch
                        // can act even when no alarm was found. When both apply, two toasts
                        // appear.
                        if (musicService != null && musicService.stopPending) {
                            musicService.stopPending = false
                            val context = fragment.requireContext()
                            ToastUtil.makeText(context, context.getString(R.string.timer_canceled), Toast.LENGTH_SHORT).show()
                        }
                        fragment.dismiss()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(ViewIds.btn_ok).setOnClickListener(
            ButtonListener(0, this@SleepTimerDialog)
        )
        view.findViewById<TextView>(ViewIds.txt_cancel).setOnClickListener(
            ButtonListener(1, this@SleepTimerDialog)
        )

        // The countdown runs only when a FLAG_NO_CREATE lookup finds a pending timer.
        val intent = findTimerIntent()
        if (intent != null) {
            timerUpdater.start()
        }
        val prefs = PreferenceUtils.getInstance(requireContext())
        val finishLast = prefs.prefs.getBoolean("sleep_timer_finish_music", false)
        val finishLastCheck = view.findViewById<CheckBox>(ViewIds.check_finishlast)
        finishLastCheck.isChecked = finishLast
        // Defaults to 30 minutes. updateSleepText needs the view, which exists by this point.
        sleepMinutes = PreferenceUtils.getInstance(requireContext())
            .prefs.getInt("last_sleep_timer_value", 30)
        updateSleepText()
        view.findViewById<SeekBar>(ViewIds.playback_speed_seek).setProgress(sleepMinutes)
        view.findViewById<SeekBar>(ViewIds.playback_speed_seek).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress 0 is pushed back to 1. That fires this callback again with 1, which
                    // sets sleepMinutes, so the delay is never zero.
                    if (progress < 1) {
                        view.findViewById<SeekBar>(ViewIds.playback_speed_seek).progress = 1
                        return
                    }
                    sleepMinutes = progress
                    updateSleepText()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                // The value is saved only when the user releases the seek bar, not on every step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val prefs = PreferenceUtils.getInstance(requireContext())
                    val progress = sleepMinutes
                    prefs.prefs.edit {
                        putInt("last_sleep_timer_value", progress)
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timerUpdater = TimerUpdater()
    }

    /**
     * The pending timer, whichever action ("finish last song" or not) it was set with, or null.
     */
    fun findTimerIntent(): PendingIntent? =
        createTimerIntent(PendingIntent.FLAG_NO_CREATE, false) ?: createTimerIntent(PendingIntent.FLAG_NO_CREATE, true)

    /**
     * Request code 0 and the action decide which pending intent matches; the action follows the
     * checkbox unless finishLast is given.
     */
    fun createTimerIntent(pendingIntentFlag: Int, finishLast: Boolean? = null): PendingIntent? {
        val activity: Activity? = activity
        val playPauseIntent = Intent(activity, PlaybackService::class.java)
        // FLAG_IMMUTABLE is added to every flag passed in, because Android 12 and up require a
        // mutability flag on pending intents.
        return PendingIntent.getService(
            activity,
            0,
            if (finishLast ?: requireView().findViewById<CheckBox>(ViewIds.check_finishlast).isChecked) {
                playPauseIntent.setAction("video.player.vqplayer.stopservicepending")
            } else {
                playPauseIntent.setAction("video.player.vqplayer.stopservice")
            },
            pendingIntentFlag or PendingIntent.FLAG_IMMUTABLE)
    }
    override fun onCreateView(    inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dia_music_sleep, null, false)
        return view
    }
    fun updateSleepText() {
        // formatDuration takes seconds, so 30 minutes is passed as 1800.
        requireView().findViewById<TextView>(ViewIds.txt_sleeptime).text =
            SongActions.formatDuration(
                requireContext(), sleepMinutes * 60L
            )
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the ticks so they no longer update the dialog's views after it closes.
        timerUpdater.cancel()
    }

    /**
     * Its length is the stored deadline minus the elapsed time at construction, read once. A
     * deadline of 6,800,000 with now at 6,500,000 gives 300,000 ms, ticking every 1000 ms.
     */
    inner class TimerUpdater :
        CountDownTimer(
            PreferenceUtils.getInstance(requireContext()).prefs
                .getLong("next_sleep_timer_elapsed_real_time", -1) - SystemClock.elapsedRealtime(),
            1000)
    {
        /**
         * When the countdown ends, the cancel text stays visible only if the service still has a
         * stop pending.
         */
        override fun onFinish() {
            val musicService: PlaybackService? = AppSettings.service

            if (musicService != null && musicService.stopPending) {
                requireView().findViewById<TextView>(ViewIds.txt_cancel).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(ViewIds.txt_cancel).visibility = View.INVISIBLE
            }
        }
        /**
         * Shows the remaining time in whole seconds and relabels the cancel text. It skips both
         * once the fragment has no activity.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (activity == null) {
                return
            }
            requireView().findViewById<TextView>(ViewIds.txt_sleepin).text = requireContext().getString(R.string.sleep_in) +
                    " " + SongActions.formatDuration(
                        requireContext(), millisUntilFinished / 1000)
            requireView().findViewById<TextView>(ViewIds.txt_cancel).text = requireContext().getString(android.R.string.cancel)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
