package app.db.contract

import app.db.table.MusicCountRow

/**
 * Play counts (TableMusicCount), served by MusicCountDaoImpl.
 */
interface Table {
    fun insert(musicCountRow: MusicCountRow)
}
