/*
 * Dialog button listener that cancels the dialog for mode 0 or 1. The two companion instances
 * share it, and any other mode throws NullPointerException.
 */
package com.android.newmusic.video.editor.activity

import android.content.DialogInterface

class CancelClickListener(private val mode: Int) : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, i: Int) {
		when (mode) {
			0 -> {
				dialogInterface.cancel()
				return
			}
			1 -> {
				dialogInterface.cancel()
				return
			}
		}
		throw NullPointerException()
	}

	companion object {
		val CANCEL = CancelClickListener(0)
		val CANCEL_ALT = CancelClickListener(1)
	}
}
