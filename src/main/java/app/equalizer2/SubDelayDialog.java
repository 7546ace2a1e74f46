/*
 * Shows and adjusts the subtitle delay of the hosting VideoActivity, in milliseconds. Plus and
 * minus buttons, which repeat while held, move the delay by 500 ms through adjustDelay, and
 * updateLabel then reads it back from the activity's subtitleController. Tapping the value resets
 * it to 0. The dialog keeps no delay of its own, and onCreateView must run first because it sets
 * activity and valueText.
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
import android.widget.TextView;

import com.android.newmusic.video.activity.VideoActivity;
import com.android.newmusic.widgets.RepeatingImageButton;

import androidx.fragment.app.DialogFragment;
import video.player.vqplayer.R;

public class SubDelayDialog extends DialogFragment {

    public TextView valueText;
    public VideoActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void updateLabel() {
        // Without subtitleController, the delay reads and shows as 0.
        long delay = activity.subtitleController != null ? activity.subtitleController.getDelay() : 0;
        valueText.setText(delay + " ms");
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b){
        // Set here and read by every click listener and by updateLabel.
        activity = (VideoActivity) getActivity();

        View v = lf.inflate(R.layout.dia_sub_delay, vg);

        valueText = (TextView) v.findViewById(R.id.playback_speed_value);

        RepeatingImageButton speedPlus = (RepeatingImageButton) v.findViewById(R.id.playback_speed_plus);
        RepeatingImageButton speedMinus = (RepeatingImageButton) v.findViewById(R.id.playback_speed_minus);

        // Runs after activity and valueText are set, since updateLabel uses both.
        updateLabel();

        speedPlus.setOnClickListener(increaseClick);

        speedMinus.setOnClickListener(decreaseClick);

        valueText.setOnClickListener(resetClick);
        // Holding a button calls onRepeat, which re-clicks the button and steps the delay again.
        speedMinus.repeatListener = minusRepeat;
        speedMinus.repeatInterval = 150L;
        speedPlus.repeatListener = plusRepeat;
        speedPlus.repeatInterval = 150L;
        valueText.getCurrentTextColor();

        //get and set the background to dialogs
        Dialog d = getDialog();
        // Skipped when the fragment has no dialog; otherwise the window background is made
        // transparent so only the layout's background shows.
        if (d != null){
            Window window = d.getWindow();
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }

    public final View.OnClickListener resetClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null) return;

            // Sets the delay straight to 0 on the activity, then refreshes the label.
            activity.setSubtitleDelay(0);
            updateLabel();
        }
    };

    public final View.OnClickListener increaseClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null) return;

            // Only the sign of the step matters to adjustDelay, so this adds 500 ms.
            adjustDelay(SubDelayDialog.this, .05f);
            updateLabel();
        }
    };

    public final RepeatingImageButton.RepeatListener plusRepeat = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View view, long howlong, int repcnt) {
            view.performClick();
        }
    };

    public final View.OnClickListener decreaseClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null) return;

            // A negative step makes adjustDelay subtract 500 ms.
            adjustDelay(SubDelayDialog.this, -.05f);
            updateLabel();
        }
    };

    public final RepeatingImageButton.RepeatListener minusRepeat = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View view, long howlong, int repcnt) {
            view.performClick();
        }
    };

    public static void adjustDelay(SubDelayDialog dlg, float step) {
        // Reads 0 when there is no subtitleController, so the first step from there goes to +500
        // or -500.
        long oldDelay = dlg.activity.subtitleController != null ? dlg.activity.subtitleController.getDelay() : 0;
        // The step's size is ignored: any positive step adds 500 and any other subtracts 500, so
        // 1500 becomes 2000 or 1000.
        long newDelay = (long) (oldDelay + (step > 0 ? 500 : -500));

        // Changes that would leave -300000 to 300000 ms (five minutes either way) are dropped;
        // 300000 plus 500 leaves the delay at 300000.
        if (newDelay < -300000 || newDelay > 300000)
            return;

        dlg.activity.setSubtitleDelay(newDelay);
    }
}
