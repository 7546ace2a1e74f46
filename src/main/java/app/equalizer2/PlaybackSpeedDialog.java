/*
 * Lets the user change the playback speed of the hosting VideoActivity with a seek bar, plus and
 * minus buttons and a reset tap, and keeps a label showing the speed. Every control writes the
 * speed straight to the activity through setPlaybackSpeed, and syncSeekBar or updateLabel then
 * read it back with getPlaybackSpeed, so the dialog keeps no speed of its own. The seek bar uses a
 * base-2 logarithmic scale, while the buttons step by 0.05 on a 0.05 grid. onCreateView must run
 * first, because it sets activity, valueText, normalColor and speedSeek, which the other methods
 * use.
 */
package app.equalizer2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.newmusic.video.activity.VideoActivity;
import com.android.newmusic.widgets.RepeatingImageButton;

import java.util.Locale;

import androidx.fragment.app.DialogFragment;
import app.media.util.MediaUtils;
import video.player.vqplayer.R;

public class PlaybackSpeedDialog extends DialogFragment {

    public TextView valueText;
    public VideoActivity activity;
    public SeekBar speedSeek;
    public int normalColor;

    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar arg0, int value, boolean fromTouch) {
            if (activity == null) return;

            // Only user drags set the speed. The setProgress call in syncSeekBar also lands here
            // with fromTouch false, so it does not write a truncated speed back to the activity.
            if (fromTouch) {
                // Maps progress to speed on a log scale, 2^(value/100 - 1): progress 0 gives 0.5x,
                // 100 gives 1.0x, 150 about 1.41x and 200 gives 2.0x.
                float speed = (float) Math.pow(2.0, value / 100.0 - 1.0);
                activity.setPlaybackSpeed(speed);
                updateLabel();
            }
        }
    };

    public final View.OnClickListener resetClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing when the speed is already exactly 1.0.
            if (activity != null && activity.getPlaybackSpeed() != 1.0f){
                activity.setPlaybackSpeed(1.0f);
                syncSeekBar();
            }
        }
    };

    public final View.OnClickListener increaseClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null) return;

            // adjustSpeed changes the activity's speed, and syncSeekBar then moves the bar and
            // label to match.
            adjustSpeed(PlaybackSpeedDialog.this, .05f);
            syncSeekBar();
        }
    };

    public final RepeatingImageButton.RepeatListener plusRepeat = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View view, long howlong, int repcnt) {
            // Holding the button re-fires its own click, so each repeat runs increaseClick and
            // steps another 0.05.
            view.performClick();
        }
    };

    public final View.OnClickListener decreaseClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null) return;

            adjustSpeed(PlaybackSpeedDialog.this, -.05f);
            syncSeekBar();
        }
    };

    public final RepeatingImageButton.RepeatListener minusRepeat = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View view, long howlong, int repcnt) {
            // Each repeat re-clicks the button, running decreaseClick again.
            view.performClick();
        }
    };

    public static void adjustSpeed(PlaybackSpeedDialog dlg, float step) {
        // Rounds the current speed to hundredths, e.g. 1.0299 becomes 1.03, so float noise cannot
        // push it across a grid line.
        double oldSpeed = Math.round(dlg.activity.getPlaybackSpeed() * 100.0) / 100.0;
        double fractSteps;
        // Snaps to the 0.05 grid before stepping, with 0.005 of slack. Going up takes the grid
        // step at or below the speed, and going down the one at or above it. For 1.03, up gives
        // floor(1.035/0.05) = 20, so 1.00 + 0.05 = 1.05; down gives ceil(1.025/0.05) = 21, so 1.05
        // - 0.05 = 1.00. An on-grid 1.00 goes to 1.05 or 0.95.
        if (step > 0) {
            fractSteps = Math.floor((oldSpeed + .005) / .05);
        } else {
            fractSteps = Math.ceil((oldSpeed - .005) / .05);
        }
        // Rounds the stepped result to hundredths again before it is narrowed to float.
        float fractStep = Math.round((fractSteps * .05 + step) * 100.0) / 100.0F;

        // Results outside 0.25 to 2.0 are dropped and the speed stays as it was; for example, 2.00
        // plus 0.05 gives 2.05, and nothing happens.
        if (fractStep < .25 || fractStep > 2)
            return;

        dlg.activity.setPlaybackSpeed(fractStep);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void syncSeekBar() {
        double playbackSpeed = activity.getPlaybackSpeed();
        // Inverse of the seek mapping, (log2(speed) + 1) * 100: 1.0x gives 100, and 1.05x gives
        // about 107.04, which the int cast truncates to 107.
        double seekValue = (Math.log(playbackSpeed) / Math.log(2.0) + 1.0) * 100.0;
        speedSeek.setProgress((int) seekValue);
        updateLabel();
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b){
        activity = (VideoActivity) getActivity();

        View v = lf.inflate(R.layout.dia_playback_speed, vg);

        valueText = (TextView) v.findViewById(R.id.playback_speed_value);
        // Read before syncSeekBar colours the label, so it is the layout's colour.
        normalColor = valueText.getCurrentTextColor();
        speedSeek = (SeekBar) v.findViewById(R.id.playback_speed_seek);

        // Tapping the dialog_holder view closes the dialog.
        v.findViewById(R.id.dialog_holder).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

        TextView speedX = (TextView) v.findViewById(R.id.playback_speed_icon);
        RepeatingImageButton speedPlus = (RepeatingImageButton) v.findViewById(R.id.playback_speed_plus);
        RepeatingImageButton speedMinus = (RepeatingImageButton) v.findViewById(R.id.playback_speed_minus);

        // Runs after valueText and normalColor are set, since it calls updateLabel, and before the
        // seek listener is attached.
        syncSeekBar();
        speedSeek.setOnSeekBarChangeListener(seekListener);

        speedX.setOnClickListener(resetClick);
        speedPlus.setOnClickListener(increaseClick);
        speedMinus.setOnClickListener(decreaseClick);
        valueText.setOnClickListener(resetClick);
        // RepeatingImageButton calls these listeners while a button is held.
        speedMinus.repeatListener = minusRepeat;
        speedMinus.repeatInterval = 260L;
        speedPlus.repeatListener = plusRepeat;
        speedPlus.repeatInterval = 260L;

        //get and set the background to dialogs
        Dialog d = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and then the window
        // setup is skipped. The transparent window background lets only the layout's own
        // background show.
        if (d != null){
            Window window = d.getWindow();
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }

    public final void updateLabel() {
        float playbackSpeed = activity.getPlaybackSpeed();
        // Locale.US keeps '.' as the decimal separator whatever the device locale, so 1.5 shows as
        // "1.50x".
        valueText.setText(String.format(Locale.US, "%.2fx", playbackSpeed));

        // Any speed other than exactly 1.0 shows in orange; 1.0 goes back to the colour read in
        // onCreateView.
        if (playbackSpeed != 1.f)
            valueText.setTextColor(MediaUtils.getColorCompat(requireContext(), android.R.color.holo_orange_light));
        else
            valueText.setTextColor(normalColor);
    }
}
