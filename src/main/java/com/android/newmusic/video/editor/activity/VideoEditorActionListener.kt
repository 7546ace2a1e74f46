package com.android.newmusic.video.editor.activity

import android.content.DialogInterface

/**
 * Dialog click listener; the mode selects which action runs on the editor activity.
 */

class VideoEditorActionListener(private val mode: Int, private val target: Any) : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, i: Int) {
		when (mode) {
			0 -> {
				val cmdService = (target as VideoEditorActivity).cmdService
				// cancelTask() is skipped silently when cmdService is null.
				cmdService?.cancelTask()
				return
			}
			1 -> {
				(target as VideoEditorActivity).startExtraction(true)
				return
			}
		}
		// Any mode other than 0 or 1 throws, so the mode must be 0 or 1.
		throw NullPointerException()
	}
}
