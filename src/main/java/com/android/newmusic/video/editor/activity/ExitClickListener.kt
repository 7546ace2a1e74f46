/*
 * Dialog button listener whose mode picks an action on a VideoEditorActivity target: 0 dismisses
 * the dialog and finishes the activity, 1 cancels the command service's task.
 */
package com.android.newmusic.video.editor.activity

import android.content.DialogInterface

class ExitClickListener(private val mode: Int, private val target: Any) : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, i: Int) {
		when (mode) {
			0 -> {
				dialogInterface.dismiss()
				(target as VideoEditorActivity).finish()
				return
			}
			1 -> {
				val cmdService = (target as VideoEditorActivity).cmdService
						?: throw NullPointerException()
				cmdService.cancelTask()
				return
			}
		}
		throw NullPointerException()
	}
}
