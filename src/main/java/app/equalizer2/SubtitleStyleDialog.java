/*
 * Lets the user pick a subtitle text size and colour, previewing them on a sample text. onCreate
 * loads the saved style with Gson as JSON from the "substyle" key of the "localpref" preferences,
 * and the size seek bar edits that in-memory obj_subtitle. OK writes the style back to the same
 * key and then calls applySubtitleStyle on the hosting VideoActivity; Cancel removes the dialog
 * without saving. onCreate must run before onCreateView, which reads subtitleStyle to set up the
 * preview and the seek bar.
 */
package app.equalizer2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.video.activity.VideoActivity;
import com.android.newmusic.video.model.obj_subtitle;
import com.google.gson.Gson;

import app.playlist.menu.ColorAdapter;
import app.lock.ui.SubtitleType;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import video.player.vqplayer.R;

public class SubtitleStyleDialog extends DialogFragment implements ColorAdapter.ColorListener {

    public TextView sampleText, valueText;
    public VideoActivity videoActivity;
    public obj_subtitle subtitleStyle;
    public ColorAdapter colorAdapter;
    public SharedPreferences prefs;

    public int[] colors;
    public SeekBar sizeSeek;

    public final SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar arg0, int value, boolean fromTouch) {
            if (videoActivity == null) return;

            // Only user drags change the size; the change stays in memory until OK is pressed.
            if (fromTouch) {
                // Progress 20 gives (int)(14 + 13) = 27.
                int s = (int) (14.0f + 0.65f*value); // 14 to 40
                subtitleStyle.setTxt_size(s);
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleStyle.getTxt_size());
                valueText.setText(s+"");
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets the same subtitle_color array, and this dialog is set as its listener.
        colors = requireContext().getResources().getIntArray(R.array.subtitle_color);
        colorAdapter = new ColorAdapter(requireContext(), colors);
        colorAdapter.listener = this;

        prefs = requireContext().getSharedPreferences("localpref", 0);
        obj_subtitle style = null;
        try {
            Gson gson = new Gson();
            String json = prefs.getString("substyle", "");
            // fall back to the default style when nothing is saved yet
            style = "".equals(json) ? new obj_subtitle(20, -1) : (obj_subtitle) gson.fromJson(json, new SubtitleType().getType());
        } catch (Exception e) {
            // On failure, style stays null, so subtitleStyle is null after onCreate.
            e.printStackTrace();
        }
        subtitleStyle = style;
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b) {
        videoActivity = (VideoActivity) getActivity();
        View v = lf.inflate(R.layout.dia_customise_sub, vg);

        valueText = (TextView) v.findViewById(R.id.playback_speed_value);
        sampleText = (TextView) v.findViewById(R.id.txt_sample);
        sampleText.setTextColor(subtitleStyle.getTxt_color());
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleStyle.getTxt_size());
        valueText.setText(subtitleStyle.getTxt_size()+"");

        sizeSeek = (SeekBar) v.findViewById(R.id.playback_speed_seek);
        // A max of 40 matches the listener's mapping: 14 + 0.65 * 40 = 40.
        sizeSeek.setMax(40);
        // Inverse of the listener's mapping, truncated: size 20 gives 6 / 0.65 = 9.23, so progress
        // 9.
        int currentProgress = (int) ((subtitleStyle.getTxt_size() - 14) / 0.65f);
        sizeSeek.setProgress(currentProgress);
        // Attached after setProgress, so the starting position does not pass through the listener.
        sizeSeek.setOnSeekBarChangeListener(sizeChangeListener);

        RecyclerView rv = v.findViewById(R.id.rv);
        // Colour swatches scroll in a single horizontal row.
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(colorAdapter);

        Button ok = (Button) v.findViewById(R.id.btn_ok);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored under the same key onCreate reads, so the next dialog starts from this style.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("substyle", new Gson().toJson(subtitleStyle));
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a read of the key right after sees the new JSON.
                editor.apply();

                FragmentManager fm = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(SubtitleStyleDialog.this);
                // Removes the fragment with a transaction rather than dismiss();
                // commitAllowingStateLoss lets this run even after the activity has saved its
                // state.
                fragmentTransaction.commitAllowingStateLoss();

                // The style is saved and the dialog removed even when there is no hosting activity
                // to apply it.
                if (videoActivity == null) return;
                videoActivity.applySubtitleStyle();
            }
        });

        Button cn = (Button) v.findViewById(R.id.btn_cancel);

        cn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(SubtitleStyleDialog.this);
                // Nothing is saved, so size changes made with the seek bar are discarded.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        Dialog d = getDialog();
        // Skipped when the fragment has no dialog; otherwise the window background is made
        // transparent.
        if (d != null){
            Window window = d.getWindow();
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }
}
