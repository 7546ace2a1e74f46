package app.ui.sheet

import android.graphics.drawable.Drawable

/**
 * type is fixed per option, while title and icon may be changed in place.
 */
class MenuOption(val type: Int, var title: CharSequence, var icon: Drawable?) {
    /** The menu item id the option stands for (the same as type). */
    val id: Int get() = type
}
