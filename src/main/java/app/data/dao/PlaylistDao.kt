package app.data.dao

/**
 * Declares no queries and carries no Room annotation, unlike the other DAOs.
 */
interface PlaylistDao {
}
