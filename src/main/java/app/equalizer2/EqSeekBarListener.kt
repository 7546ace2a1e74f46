/*
 * Drives one equalizer band slider of an EqualizerFragment, using the slider's view id as the
 * index into the fragment's bands, so that id must be a valid index. While the fragment has a
 * listener, user drags store the new level and, only while the equalizer switch is on, send every
 * band with bass, treble and clarity to that listener. Releasing the slider applies the final
 * level and saves the bands to settings.
 */
package app.equalizer2

import android.widget.SeekBar
import app.lock.ui.SettingsStore
import com.android.newmusic.video.model.EffectsHolder

class EqSeekBarListener(private val fragment: EqualizerFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        try {
            // only the ends, the middle and every fourth step are applied
            if ((progress == 0)
                || (progress == 50)
                || (progress % 4 == 0)
            ) {
                // Example: dragging from 47 to 53 applies only 48, 50 and 52.
                applyBand(seekBar, progress)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyBand(seekBar: SeekBar, progress: Int) {
        if (fragment.listener == null) return
        // The level is stored before the switch check, so a level set while the equalizer is off
        // is still kept.
        fragment.bands!![seekBar.id].progress = progress
        if (!fragment.equalizerSwitch!!.isChecked) return
        fragment.listener!!.onEqualizerChanged(
            fragment.bands,
            fragment.equalizerSwitch!!.isChecked,
            fragment.bassProgress,
            fragment.trebleProgress,
            fragment.clarityProgress,
            "bar progress"
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The last position is applied too, whatever step the drag ended on.
        try {
            applyBand(seekBar, seekBar.progress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SettingsStore.getInstance(fragment.context!!).saveEqSettings(EffectsHolder(fragment.bands))
        SettingsStore.getInstance(fragment.context!!).setInt("v_eq_ind", 1)
    }
}
