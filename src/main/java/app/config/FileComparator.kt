/*
 * Base for the folder-item sorters. compare swaps the two items when ascending is false, so each
 * subclass writes only its ascending order in compareFiles.
 */
package app.config

import app.media.model.FolderItem

abstract class FileComparator(var ascending: Boolean) : Comparator<FolderItem> {

	override fun compare(o1: FolderItem, o2: FolderItem): Int {
		var item1 = o1
		var item2 = o2
		if (!ascending) {
			item1 = o2
			item2 = o1
		}
		return compareFiles(item1, item2)
	}

	abstract fun compareFiles(f1: FolderItem, f2: FolderItem): Int
}
