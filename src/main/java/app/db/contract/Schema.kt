package app.db.contract

/**
 * Play history (TableMusicHistory), served by HistoryDaoImpl.
 */
interface Schema {
    fun deleteOlderThan(time: Long)
}
