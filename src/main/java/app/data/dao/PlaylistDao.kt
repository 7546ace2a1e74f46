/*
 * Declares the storage operations for playlists and their video entries: creating, renaming,
 * reordering and deleting playlists, and adding, reordering and removing entries. Each entry
 * refers to its playlist by id, and both levels carry an integer sort order whose current maximum
 * can be read.
 */
package app.data.dao

import app.data.model.TablePlaylist
import app.data.model.TablePlaylistDetails

/**
 * Video playlists and their entries, served by PlaylistDaoImpl; carries no Room annotation, unlike
 * the other DAOs.
 */
interface PlaylistDao {
    fun deleteDetails(list: List<TablePlaylistDetails>)
    fun getMaxDetailSortOrder(playlistId: Long): Int
    fun getMaxPlaylistSortOrder(): Int
    fun countByName(name: String): Int
    fun getAllPlaylists(): List<TablePlaylist>
    fun getDetailsByPlaylistIds(playlistIds: LongArray): List<TablePlaylistDetails>
    fun insertPlaylist(tablePlaylist: TablePlaylist): Long
    fun insertDetails(list: List<TablePlaylistDetails>)
    fun updateDetailSortOrder(id: Long, sortOrder: Int)
    fun updatePlaylistSortOrder(id: Long, sortOrder: Int)
    fun deletePlaylist(id: Long)
    fun delete(playlistId: Long, videoPath: String?)
    fun updatePlaylistName(name: String?, id: Long)
}
