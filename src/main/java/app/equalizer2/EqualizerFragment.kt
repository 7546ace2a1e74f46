/*
 * Shows a bottom sheet that edits nine equalizer band levels, a preset choice, an on/off switch
 * and three rotary knob values, and reports changes to the host activity through
 * EqualizerListener. onCreate builds the band list at level 50 and restores the knob values from
 * JSON under "basKey". onViewCreated then binds the layout views and reads that band list, so
 * onCreate must have run first. The preset, switch and knob handlers update the shared bands list
 * and progress fields, save to SettingsStore preferences, and pass the full current state to the
 * listener with a source tag naming the control. The enabled flag is stored under "vd_eq" and the
 * chosen preset index under "v_eq_ind".
 */
package app.equalizer2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.lock.ui.BassTrebleType
import app.lock.ui.EffectsType
import app.lock.ui.SettingsStore
import app.ui.ids.ViewIds
import com.android.newmusic.video.model.BassTreble
import com.android.newmusic.video.model.EffectsHolder
import com.android.newmusic.video.model.eqBand
import com.android.newmusic.widgets.roundbtn
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import video.player.vqplayer.R

/** Bottom sheet with the equalizer bands, presets and bass/treble/clarity knobs. */
class EqualizerFragment : BottomSheetDialogFragment(), roundbtn.OnProgressChangedListener {
    var trebleProgress = 0
    var clarityProgress = 0
    private var presetSpinner: Spinner? = null
    /**
     * Filled in onViewCreated with the layout's band sliders. It is sized from bandCount when the
     * fragment is constructed, so a later change to bandCount does not resize it.
     */
    private val seekBars: Array<SeekBar?> = arrayOfNulls(bandCount)
    private lateinit var layoutParams: LinearLayout.LayoutParams
    var listener: EqualizerListener? = null
    var equalizerSwitch: SwitchCompat? = null
    private var mask: View? = null
    /**
     * One eqBand per slider, created at level 50 in onCreate. Choosing the preset at position 1
     * can replace the whole list with the stored one.
     */
    var bands: ArrayList<eqBand>? = null

    private var trebleKnob: roundbtn? = null
    private var bassKnob: roundbtn? = null
    private var clarityKnob: roundbtn? = null
    var bassProgress: Int = 0

    /**
     * Band levels per preset, indexed by spinner position. Only the first bandCount entries of a
     * row are read. Position 1 takes its levels from the stored "eqKey" JSON instead of this
     * table.
     */
    private val presetValues = arrayOf(
        intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50),
        intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50),
        intArrayOf(50, 50, 50, 50, 50, 50, 35, 35, 35, 25),
        intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50),
        intArrayOf(50, 50, 75, 65, 65, 65, 55, 50, 50, 50),
        intArrayOf(85, 75, 65, 50, 50, 40, 35, 35, 50, 50),
        intArrayOf(35, 50, 65, 70, 70, 70, 65, 60, 60, 60),
        intArrayOf(75, 75, 50, 50, 50, 50, 50, 50, 75, 75),
        intArrayOf(40, 60, 65, 65, 60, 50, 40, 40, 45, 45),
        intArrayOf(75, 65, 40, 35, 45, 60, 75, 80, 80, 80),
        intArrayOf(60, 55, 50, 45, 50, 60, 70, 75, 80, 80),
    )

    /**
     * Implemented by the host activity. Each call carries bands, the switch state and all three
     * knob values, with source naming the control that triggered it.
     */
    interface EqualizerListener {
        fun onEqualizerChanged(
            bands: ArrayList<eqBand>?,
            enabled: Boolean,
            bassProgress: Int,
            trebleProgress: Int,
            clarityProgress: Int,
            source: String,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val button: ImageView = requireView().findViewById<ImageView>(ViewIds.img_close)
        button.setOnClickListener(View.OnClickListener { v: View? -> this.dismiss() })

        trebleKnob = view.findViewById<View>(R.id.treble_knob) as roundbtn
        bassKnob = view.findViewById<View>(R.id.bass_knob) as roundbtn
        clarityKnob = view.findViewById<View>(R.id.clarity_knob) as roundbtn


        // Knob values come from the fields restored in onCreate.
        trebleKnob!!.progress = trebleProgress
        bassKnob!!.progress = bassProgress
        clarityKnob!!.progress = clarityProgress

        // Must be found before setMaskVisible runs below, because that method dereferences mask.
        mask = view.findViewById(R.id.mask)
        bassKnob!!.setOnProgressChangedListener(this)
        trebleKnob!!.setOnProgressChangedListener(this)
        clarityKnob!!.setOnProgressChangedListener(this)
        equalizerSwitch = view.findViewById<View>(R.id.equalizer_switch) as SwitchCompat
        val settings = SettingsStore.getInstance(requireContext())
        // The equalizer defaults to off when no value was ever saved. While it is off, the mask is
        // shown over the controls.
        val enabled = settings.getPreferences().getBoolean("vd_eq", false)
        setMaskVisible(!enabled)
        equalizerSwitch!!.isChecked = enabled
        equalizerSwitch!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            try {
                setMaskVisible(!isChecked)
                val s = SettingsStore.getInstance(requireContext())
                // commit writes synchronously, unlike the apply calls elsewhere. This path reports
                // the knobs' live progress rather than the progress fields, which
                // onProgressChanged updates only on filtered steps.
                s.getPreferences().edit().putBoolean("vd_eq", isChecked).commit()
                if (listener == null) return@setOnCheckedChangeListener
                listener!!.onEqualizerChanged(bands, isChecked, bassKnob!!.progress, trebleKnob!!.progress, clarityKnob!!.progress, "btn_togle")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        presetSpinner = view.findViewById<View>(R.id.spinner_preset) as Spinner
        val adapterSpinner = ArrayAdapter.createFromResource(requireContext(), R.array.video_presets_array, android.R.layout.simple_spinner_item)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        presetSpinner!!.adapter = adapterSpinner
        presetSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // For any position except 1, levels are copied into the existing eqBand
                    // objects. For example, position 2 sets bands 6, 7 and 8 to 35 and leaves the
                    // rest at 50.
                    if (position != 1) {
                        for (i in 0..<bandCount) {
                            bands!![i].setProgress(presetValues[position][i])
                        }
                    } else {
                        val settings = SettingsStore.getInstance(context!!)
                        var holder: EffectsHolder? = null
                        try {
                            // If parsing throws or yields null, the current bands are kept.
                            holder = Gson().fromJson<EffectsHolder?>(settings.getPreferences().getString("eqKey", ""), EffectsType().type)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        if (holder != null) bands = holder.eqVals
                    }
                    val s = SettingsStore.getInstance(context!!)
                    // Saved so that setSelection below can restore the same preset next time.
                    s.getPreferences().edit().putInt("v_eq_ind", position).apply()
                    // This first notification is sent even while the equalizer switch is off.
                    if (listener != null) listener!!.onEqualizerChanged(bands, (equalizerSwitch!!).isChecked(), bassProgress, trebleProgress, clarityProgress, "spinner_preset")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    // Refreshes the sliders from bands. Slots not yet filled by the binding loop
                    // below are null and skipped. If a stored list is shorter than bandCount, the
                    // index throws and the catch ends the refresh.
                    for (i in 0..<bandCount) {
                        seekBars[i]?.progress = bands!![i].getProgress()
                    }
                    if (listener == null) return
                    // The second update, tagged "bar progress", is sent only when the switch is
                    // on.
                    if (!(equalizerSwitch!!).isChecked()) return
                    listener!!.onEqualizerChanged(bands, (equalizerSwitch!!).isChecked(), bassProgress, trebleProgress, clarityProgress, "bar progress")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val savedSettings = SettingsStore.getInstance(requireContext())
        // Restores the last preset index, defaulting to 0. The spinner reports the selection
        // through onItemSelected above.
        presetSpinner!!.setSelection(savedSettings.getPreferences().getInt("v_eq_ind", 0))


        // Binds the layout's slider and label pairs by index, 0 to 8. The SeekBar and TextView
        // built first are only placeholders that each when branch replaces with a layout view.
        for (yy in 0..<bandCount) {
            var seekBar = SeekBar(context)
            var textView = TextView(context)
            when (yy) {
                0 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar1)
                    textView = view.findViewById<TextView>(R.id.textView1)
                }

                1 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar2)
                    textView = view.findViewById<TextView>(R.id.textView2)
                }

                2 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar3)
                    textView = view.findViewById<TextView>(R.id.textView3)
                }

                3 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar4)
                    textView = view.findViewById<TextView>(R.id.textView4)
                }

                4 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar5)
                    textView = view.findViewById<TextView>(R.id.textView5)
                }

                5 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar6)
                    textView = view.findViewById<TextView>(R.id.textView6)
                }

                6 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar7)
                    textView = view.findViewById<TextView>(R.id.textView7)
                }

                7 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar8)
                    textView = view.findViewById<TextView>(R.id.textView8)
                }

                8 -> {
                    seekBar = requireView().findViewById<SeekBar>(R.id.seekBar9)
                    textView = view.findViewById<TextView>(R.id.textView9)
                }
            }
            seekBars[yy] = seekBar
            // The view id becomes the band index, replacing the layout id.
            seekBar.setId(yy)
            seekBar.max = 100
            seekBar.progress = bands!![yy].getProgress()
            val freq = bandFrequencies[yy]
            // Frequencies of 1000 and up are shown in whole kilohertz by integer division, so 4000
            // becomes "4 Khz" while 500 stays "500 Hz". The unit is drawn in cyan.
            val txt = if (freq >= 1000) ("  " + (freq / 1000) + "<font color='cyan'> Khz  </font>") else ("  " + freq + "<font color='cyan'> Hz  </font>")
            // The Html.fromHtml overload that takes a mode flag exists from API 24 (N). Older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT))
            } else {
                textView.setText(Html.fromHtml(txt))
            }
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            // Each slider gets its own listener object holding this fragment.
            seekBar.setOnSeekBarChangeListener(EqSeekBarListener(this))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The host activity must implement EqualizerListener, otherwise this cast throws
            // ClassCastException.
            listener = context as EqualizerListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(BottomSheetShowListener(dialog))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height. The margins are raw pixels.
        layoutParams = LinearLayout.LayoutParams(-2, -1)
        layoutParams.weight = 1f
        layoutParams.topMargin = 5
        layoutParams.bottomMargin = 5
        layoutParams.leftMargin = 5
        layoutParams.rightMargin = 5
        layoutParams.gravity = Gravity.CENTER
        // Bands start flat at 50, the midpoint of the 0 to 100 slider range set in onViewCreated.
        bands = ArrayList<eqBand>()
        for (i in 0..<bandCount) {
            val band = eqBand(i, 50)
            bands!!.add(band)
        }
        val settings = SettingsStore.getInstance(requireContext())
        var s: BassTreble? = null
        try {
            // If parsing throws or yields null, the three knob values stay 0.
            s = Gson().fromJson<BassTreble?>(settings.getPreferences().getString("basKey", ""), BassTrebleType().type)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (s != null) {
            bassProgress = s.getBassProgress()
            trebleProgress = s.getTrebleProgress()
            clarityProgress = s.getClarityProgress()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vid_eq, container)
    }

    private fun setMaskVisible(maskVisible: Boolean) {
        // INVISIBLE keeps the mask's layout space. A clickable mask consumes the touches that land
        // on it while shown.
        mask!!.visibility = if (maskVisible) View.VISIBLE else View.INVISIBLE
        mask!!.isClickable = maskVisible
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onProgressChanged(roundbtn: roundbtn, progress: Int) {
        // Only react on every fourth step to limit listener updates.
        if (progress != 0 && progress % 4 != 0) return
        // With the filter above, turning a knob from 5 to 9 reports only 8. Progress 0 always
        // passes, so a knob turned fully down is still reported. A knob with any other id changes
        // no field but still triggers the report below.
        when (roundbtn.getId()) {
            R.id.bass_knob -> {
                bassProgress = progress
            }

            R.id.treble_knob -> {
                trebleProgress = progress
            }

            R.id.clarity_knob -> {
                clarityProgress = progress
            }
        }
        // Sent whether or not the equalizer switch is on.
        if (listener != null) listener!!.onEqualizerChanged(bands, (equalizerSwitch!!).isChecked(), bassProgress, trebleProgress, clarityProgress, "croller")
    }

    override fun onDetach() {
        // Cleared so that callbacks arriving after detach reach no activity.
        listener = null
        super.onDetach()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = requireActivity()
        val fm = activity.getSupportFragmentManager()
        val ft = fm.beginTransaction()
        // Removes this sheet on any configuration change delivered to it. commit schedules the
        // removal rather than running it at once.
        ft.remove(this)
        ft.commit()
    }

    fun saveBassTreble() {
        // Saves the three knob fields as JSON under the same key that onCreate reads. apply writes
        // asynchronously.
        val settings = SettingsStore.getInstance(requireContext())
        val value = BassTreble(bassProgress, trebleProgress, clarityProgress)
        settings.getPreferences().edit().putString("basKey", Gson().toJson(value)).apply()
    }

    companion object {
        /**
         * Band centre frequencies in hertz, one per slider, in slider order.
         */
        var bandFrequencies: Array<Int> = arrayOf(31, 63, 125, 250, 500, (1 * 1000).toInt(), (2 * 1000).toInt(), (4 * 1000).toInt(), (8 * 1000).toInt())
        /**
         * Computed once when the class is initialised, so reassigning bandFrequencies later does
         * not change it.
         */
        var bandCount: Int = bandFrequencies.size
    }
}
