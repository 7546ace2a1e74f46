/*
 * Declares an observable list of folder entries, a plain list of their paths, one insert, and
 * deletion by path or by id.
 */
package app.db.contract

import androidx.lifecycle.LiveData
import app.db.table.FolderEntry

/**
 * Excluded music folders (TableMusicExclude), served by ExcludeFolderDaoImpl.
 */
interface Index {
    fun observeExcludedFolders(): LiveData<List<FolderEntry>>
    val folderPaths: List<String>
    fun insertFolder(folderEntry: FolderEntry)
    fun deleteByFolder(path: String?)
    fun deleteById(id: Long)
}
