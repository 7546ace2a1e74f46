package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Not a data class, so equality is by reference.
 */
@Entity
class TableFolder(
    @JvmField var folderPath: String,
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0
)
