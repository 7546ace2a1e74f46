package app.data.dao

import androidx.room.Dao

/**
 * Room DAO with no queries declared on it yet.
 */
@Dao
interface FolderDao {
}
