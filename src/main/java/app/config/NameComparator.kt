/*
 * Orders folder items by name, lowercasing both with the default locale so letter case does not
 * change the order.
 */
package app.config

import app.media.model.FolderItem
import java.util.Locale

class NameComparator(ascending: Boolean) : FileComparator(ascending) {

	override fun compareFiles(f1: FolderItem, f2: FolderItem): Int {
		val f1Name = f1.name.lowercase(Locale.getDefault())
		val f2Name = f2.name.lowercase(Locale.getDefault())

		return f1Name.compareTo(f2Name)
	}
}
