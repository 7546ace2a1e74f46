/*
 * Orders folder items by the last-modified time of their files, oldest first when ascending,
 * returning -1, 0 or 1.
 */
package app.config

import app.media.model.FolderItem

class DateComparator(ascending: Boolean) : FileComparator(ascending) {

	override fun compareFiles(f1: FolderItem, f2: FolderItem): Int {
		val f1Modified = f1.file.lastModified()
		val f2Modified = f2.file.lastModified()

		return when {
			f1Modified < f2Modified -> -1
			f1Modified == f2Modified -> 0
			else -> 1
		}
	}
}
