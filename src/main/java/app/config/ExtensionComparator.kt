/*
 * Orders folder items by comparing their extension values with compareTo; FileComparator applies
 * the direction.
 */
package app.config

import app.media.model.FolderItem

class ExtensionComparator(ascending: Boolean) : FileComparator(ascending) {

	override fun compareFiles(f1: FolderItem, f2: FolderItem): Int {
		val f1Ext = f1.extension
		val f2Ext = f2.extension
		return f1Ext.compareTo(f2Ext)
	}
}
