package app.ui.sheet

import android.graphics.drawable.Drawable

/**
 * type is fixed per option, while title and icon may be changed in place.
 */
class MenuOption(val type: Int, var title: CharSequence, var icon: Drawable?)
