package app.host

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Lets a child reach the host's bottom sheet behavior without knowing the host's concrete type.
 */
interface BottomSheetProvider {
    /**
     * @return the bottom sheet behavior.
     */
    fun getBottomSheetBehavior(): BottomSheetBehavior<*>
}
