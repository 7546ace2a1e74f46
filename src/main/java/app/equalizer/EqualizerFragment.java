/*
 * Shows a dialog for the audio effects exposed by the bound playback service: an enable switch,
 * five band seek bars, a preset spinner, and two round knobs for bass and 3D strength. onCreate
 * must run first. It fetches the EqualizerController from the static service reference and loads
 * saved band levels into a static array, which onViewCreated uses to position the seek bars.
 * Moving a bar writes straight to the audio effect and to EqualizerController.bandLevels. Choosing
 * a preset applies it and moves the bars to match, while touching a bar resets the spinner to
 * Custom. onPause gathers the band array and the knob values and passes them to
 * EqualizerSettings.saveSettings.
 */
package app.equalizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.config.PreferenceUtils;
import app.player.playback2.AppSettings;
import app.ui.base.BaseFragment;

import com.android.newmusic.audio.equalizer.RoundController;
import com.android.newmusic.audio.service.PlaybackService;

import java.util.ArrayList;
import java.util.List;

import video.player.vqplayer.R;

public class EqualizerFragment extends BaseFragment {
    /**
     * This array is static, so the last loaded band levels are shared across fragment instances;
     * onCreate overwrites it from settings each time.
     */
    public static int[] savedBandLevels;
    /**
     * onViewCreated fills these slots in band order, and the preset listener reads them back,
     * expecting all five to be set.
     */
    public final SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * This is null when AppSettings.service was null at onCreate. The handlers that use it wrap
     * that use in try/catch.
     */
    public EqualizerController equalizer;
    public Context context;
    public EqualizerSettings settings;
    public Spinner presetSpinner;
    public RoundController bassController;
    public RoundController virtualizerController;

    static {
        Color.parseColor("#FF646464");
        savedBandLevels = new int[5];
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        final SwitchCompat equalizerSwitch = view.findViewById(R.id.equalizer_switch);
        // The switch starts from the stored preference, not from the effect's current state.
        equalizerSwitch.setChecked(PreferenceUtils.getInstance(requireContext()).isEqualizerEnabled());
        equalizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The preference is committed before the effect is toggled, so a failure in
                    // setEnabled still leaves the new choice saved.
                    PreferenceUtils.getInstance(requireContext()).preferences.edit().putBoolean("eq_enbled", isChecked).commit();
                    equalizer.setEnabled(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        presetSpinner = view.findViewById(R.id.spinner_preset);
        Paint paint = new Paint();
        bassController = view.findViewById(R.id.controllerBass);
        virtualizerController = view.findViewById(R.id.controller3D);
        bassController.setLabel(getString(R.string.bass).toUpperCase());
        virtualizerController.setLabel("3D");
        bassController.invalidate();
        virtualizerController.invalidate();
        // Knob positions come from the saved progress values, or 0 when EqualizerSettings has no
        // prefs.
        bassController.setProgress(settings.prefs != null ? settings.prefs.getInt("bass_prog", 0) : 0);
        if (settings.prefs != null)
            settings.prefs.getInt("riverb_prog", 0);
        virtualizerController.setProgress(settings.prefs != null ? settings.prefs.getInt("riverb_prog", 0) : 0);
        bassController.setOnProgressChangedListener(new RoundController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                // While the stored enable flag is off, knob turns are ignored and bassStrength
                // stays unchanged.
                if (!PreferenceUtils.getInstance(requireContext()).isEqualizerEnabled())
                    return;
                // The progress is scaled as a float and then truncated: progress 19 gives 1000,
                // and progress 10 gives 526.
                short strenth = (short) (i * 52.63158f);
                try {
                    equalizer.bassStrength = strenth;
                    // The strength is always kept on the controller, but it is pushed to the
                    // BassBoost effect only when that effect exists and eqEnabled is set.
                    if (equalizer.eqEnabled && equalizer.bassBoost != null)
                        equalizer.bassBoost.setStrength((short) strenth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        virtualizerController.setOnProgressChangedListener(new RoundController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                if (!PreferenceUtils.getInstance(requireContext()).isEqualizerEnabled())
                    return;
                // This is integer arithmetic with the multiply done before the divide: progress 19
                // gives 6, and progress 3 gives 0.
                short strength = (short) (i * 6 / 19);
                try {
                    // Only the stored value changes here; this method applies no effect from the
                    // 3D knob.
                    equalizer.virtualizerStrength = strength;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView headerText = new TextView(context);
        headerText.setTextSize(20);
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        try {
            // Without the underlying Equalizer effect, no bars are wired up and the spinner is
            // never filled.
            if (equalizer.equalizer != null) {
                short startBand = 0;
                short endBand = 5;
                // The platform Equalizer reports its level range in millibels. Each bar runs from
                // 0 to max minus min, so progress = level - min; if the range were -1500 to 1500,
                // level 0 would sit at progress 1500.
                short minEQLevel = equalizer.equalizer.getBandLevelRange()[0];
                short maxEQLevel = equalizer.equalizer.getBandLevelRange()[1];
                // The loop covers bands 0 to 4, one per seek bar and label pair in the layout.
                for (short band = startBand; band < endBand; band++) {
                    SeekBar bandSeekBar = new SeekBar(context);
                    TextView bandLabel = new TextView(context);
                    switch (band) {
                        case 0:
                            bandSeekBar = view.findViewById(R.id.seekBar1);
                            bandLabel = view.findViewById(R.id.textView1);
                            break;
                        case 1:
                            bandSeekBar = view.findViewById(R.id.seekBar2);
                            bandLabel = view.findViewById(R.id.textView2);
                            break;
                        case 2:
                            bandSeekBar = view.findViewById(R.id.seekBar3);
                            bandLabel = view.findViewById(R.id.textView3);
                            break;
                        case 3:
                            bandSeekBar = view.findViewById(R.id.seekBar4);
                            bandLabel = view.findViewById(R.id.textView4);
                            break;
                        case 4:
                            bandSeekBar = view.findViewById(R.id.seekBar5);
                            bandLabel = view.findViewById(R.id.textView5);
                            break;
                    }
                    bandSeekBars[band] = bandSeekBar;
                    // The view id is set to the band index.
                    bandSeekBar.setId(band);
                    bandSeekBar.setMax(maxEQLevel - minEQLevel);
                    // getCenterFreq returns milliHertz, so integer division by 1000 gives whole
                    // Hz; 60000 becomes 60Hz.
                    bandLabel.setText((equalizer.equalizer.getCenterFreq(band) / 1000) + "Hz");
                    bandLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // savedBandLevels holds levels, so subtracting min turns them into progress; a
                    // saved 0 with a min of -1500 sets progress 1500.
                    bandSeekBar.setProgress(savedBandLevels[band] - minEQLevel);
                    final short bandIndex = band;
                    bandSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                // Converts progress back to a level in the effect's range, and
                                // also keeps it in the static band array that onPause saves.
                                short bandLevel = (short) (progress + minEQLevel);
                                // fromUser is not checked, so the preset listener's setProgress
                                // calls also land here and write the same levels back into the
                                // effect and the array.
                                if (equalizer.equalizer != null) {
                                    equalizer.equalizer.getEnabled();
                                    equalizer.equalizer.setBandLevel(bandIndex, bandLevel);
                                    EqualizerController.bandLevels[bandIndex] = bandLevel;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Any manual drag switches the spinner to Custom, which is position 0,
                            // and records that choice.
                            presetSpinner.setSelection(0);
                            EqualizerPrefs.selectedPreset = 0;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                }
                // The spinner is filled only after every bar exists, because its listener moves
                // them.
                populatePresetSpinner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth((float) 1.1);
    }

    @Override
    public int getTheme() {
        return dialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aud_eq, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new EqualizerSettings(requireContext());
        PlaybackService boundService = AppSettings.service;
        this.equalizer = boundService != null ? boundService.getEqualizer() : null;
        // The levels are loaded here so the array is ready before onViewCreated sets the bar
        // positions.
        savedBandLevels = settings.loadBandLevels();

    }

    public void populatePresetSpinner() {
        if (equalizer.equalizer == null)
            return;
        List<String> spinnerPresetsList = new ArrayList<>();
        ArrayAdapter<String> spinnerPresetsAdapter = new ArrayAdapter<>(context, video.player.vqplayer.R.layout.eq_spinner, spinnerPresetsList);
        spinnerPresetsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Position 0 is Custom, so spinner position p maps to effect preset p - 1; position 3 uses
        // preset 2.
        spinnerPresetsList.add(getString(R.string.custom));
        for (short i = 0; i < equalizer.equalizer.getNumberOfPresets(); i++) {
            spinnerPresetsList.add(equalizer.equalizer.getPresetName(i));
        }
        presetSpinner.setAdapter(spinnerPresetsAdapter);
        // A stored selection of 0 leaves the spinner on its first item, Custom.
        if (EqualizerPrefs.selectedPreset != 0) {
            presetSpinner.setSelection(EqualizerPrefs.selectedPreset);
        }
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Choosing Custom does nothing and leaves the current levels in place.
                if (position != 0) {
                    try {
                        equalizer.equalizer.usePreset((short) (position - 1));
                        EqualizerPrefs.selectedPreset = position;
                        short startBand = 0;
                        short endBand = 5;
                        short minEQLevel = equalizer.equalizer.getBandLevelRange()[0];
                        for (short i = startBand; i < endBand; i++) {
                            // Each band's level is read back from the effect and turned into
                            // progress with the same min offset used when the bars were set up.
                            bandSeekBars[i].setProgress(equalizer.equalizer.getBandLevel(i) - minEQLevel);
                        }
                    } catch (Exception e) {
                        // Any failure while applying the preset or reading it back shows a toast
                        // instead of crashing.
                        Toast.makeText(context, "Error while updating Equalizer", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        int bassStrength;
        int virtualizerStrength;
        try {
            // If the controller is null, this throws and onPause returns without saving anything.
            bassStrength = equalizer.bassStrength;
            virtualizerStrength = equalizer.virtualizerStrength;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // This is the shared static array, kept current by the seek bar listener, including the
        // moves made when a preset is chosen.
        int[] bandLevels = EqualizerController.bandLevels;
        try {
            virtualizerController.getProgress();
            // Knob progress is saved alongside the strengths derived from it, which are read from
            // the controller.
            settings.saveSettings(bandLevels, bassController.getProgress(), bassStrength, virtualizerController.getProgress(), virtualizerStrength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
