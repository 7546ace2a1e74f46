package app.data.dao

import androidx.room.Dao
import app.data.model.TableFolder

/**
 * Excluded video folders (TableVideoExclude), served by ExcludeDaoImpl.
 */
@Dao
interface FolderDao {
    fun getAllFolderPaths(): List<String>
    fun insert(vararg folders: TableFolder)
    fun deleteById(id: Long)
    /** All excluded folders, observed: a new list is delivered after every change of the table. */
    fun getTableExcludedFetcher(): androidx.lifecycle.LiveData<List<TableFolder>>
}
