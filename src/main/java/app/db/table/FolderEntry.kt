/*
 * Holds a folder path and a mutable id that starts at zero.
 */
package app.db.table

class FolderEntry(@JvmField var path: String) {

     @JvmField var folderId: Long = 0

}
