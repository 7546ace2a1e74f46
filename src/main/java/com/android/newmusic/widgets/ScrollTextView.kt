/*
 * Text view that scrolls its line as an endless marquee, and selects itself because a marquee
 * scrolls only while selected.
 */
package com.android.newmusic.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class ScrollTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isSelected = true
        isHorizontalFadingEdgeEnabled = true
    }
}
