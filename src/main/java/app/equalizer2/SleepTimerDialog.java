/*
 * Sets a sleep timer from the hours and minutes typed on the TimePickerDialog keypad. It sets
 * maxDigits to 4, so the keypad fills only hours and minutes. onConfirm then turns those strings
 * into an AlarmManager wake-up alarm that sends the video.player.vqplayer.SleepIntent broadcast.
 * It also stores the target time in MyApplication.calendar and calls populateMenu(false) on the
 * hosting VideoActivity.
 */
package app.equalizer2;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.newmusic.MyApplication;
import com.android.newmusic.video.activity.VideoActivity;

import java.util.Calendar;

import androidx.fragment.app.FragmentActivity;
import video.player.vqplayer.R;

public class SleepTimerDialog extends TimePickerDialog {

    @Override
    public int getTitleResId() {
        return R.string.sleep_in;
    }

    @Override
    public int getIconAttr() {
        // The base class looks this attribute up in the theme; with 0, the lookup falls back to
        // its default resource id of 0.
        return 0;
    }

    @Override
    public void onConfirm() {
        long timerms;

        // Empty strings count as 0. The factors are microseconds per hour and per minute, so 1h
        // 30m gives 3,600,000,000 + 1,800,000,000 = 5,400,000,000, and the division by 1000 below
        // yields 5,400,000 ms.
        timerms = (hours.equals("") ? 0 : Long.parseLong(hours) * 3600000000L) + (minutes.equals("") ? 0 : Long.parseLong(minutes) * 60000000L);

        // Don't allow duration 24h or more
        if (timerms / 1000 < 24 * 3600 * 1000L) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + (timerms / 1000L));
            // Clears the seconds so the alarm falls on the start of a minute; with no digits
            // typed, that is the start of the current minute, which has already passed.
            calendar.set(Calendar.SECOND, 0);

            FragmentActivity ctx = getActivity();
            AlarmManager mgr = (AlarmManager) MyApplication.getInstance()
                    .getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent("video.player.vqplayer.SleepIntent");
            // The fixed request code 0 and the same action give the same PendingIntent each time,
            // so setting a new timer replaces the previous alarm.
            PendingIntent i = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), i);
            MyApplication.calendar = calendar;
            ((VideoActivity) ctx).populateMenu(false);
        }

        // Closes the dialog whether or not an alarm was set.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b) {
        View v = super.onCreateView(lf, vg, b);

        // Set after super.onCreateView and before any key can be pressed; at 4, appendDigit skips
        // the seconds field.
        maxDigits = 4;

        //get and set the background to dialogs
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return v;
    }
}
