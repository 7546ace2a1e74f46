/*
 * Orders folder items by their files' byte length, smallest first when ascending, returning -1, 0
 * or 1.
 */
package app.config

import app.media.model.FolderItem

class SizeComparator(ascending: Boolean) : FileComparator(ascending) {

	override fun compareFiles(f1: FolderItem, f2: FolderItem): Int {
		val f1Length = f1.file.length()
		val f2Length = f2.file.length()
		return when {
			f1Length < f2Length -> -1
			f1Length == f2Length -> 0
			else -> 1
		}
	}
}
