/*
 * Shows a bottom sheet dialog that, when expandOnShow is true and the device is in landscape,
 * opens fully expanded instead of at its default height. Subclasses can also react each time the
 * fragment starts through the onSheetShown hook.
 */
package app.ui.sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.config.MediaUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import video.player.vqplayer.R

open class BaseFragment(private val expandOnShow: Boolean = true) : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Orientation is checked once, when the dialog is created, so a portrait start leaves the
        // sheet's default show behaviour in place.
        if (expandOnShow && MediaUtils.isLandscape(requireContext()))
            dialog.setOnShowListener(ExpandOnShowListener(dialog))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The hook runs after super.onStart(), which shows the dialog, so subclasses see the sheet
        // already on screen.
        onSheetShown()
    }

    open fun onSheetShown() {}

    class ExpandOnShowListener(private val dialog: Dialog) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            val behavior = BottomSheetBehavior.from(
                dialog.findViewById<View>(
                    R.id.design_bottom_sheet
                ) as FrameLayout
            )
            // Expanding from the show listener takes effect after the sheet view is laid out, and
            // it does so on every show of this dialog.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
