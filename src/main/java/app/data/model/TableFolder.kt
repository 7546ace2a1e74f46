package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Not a data class, so equality is by reference.
 */
@Entity
class TableFolder(
    var folderpath: String,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
)
