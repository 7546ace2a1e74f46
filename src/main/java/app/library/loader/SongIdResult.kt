package app.library.loader

import app.media.model.Song2

/**
 * Songs read for a list of song ids, in the order of the ids; [ids] holds the requested ids that
 * no longer match a song in MediaStore (stale entries the caller may drop from its table).
 */
class SongIdResult(val songs: ArrayList<Song2>, val ids: ArrayList<Long>?)
