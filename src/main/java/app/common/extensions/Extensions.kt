package app.common.extensions

import android.content.Context
import android.view.View
import app.media.model.Song2
import app.media.util.MediaUtils

/** True when the song is in the favourites playlist. */
fun isFavorite(context: Context, song: Song2): Boolean = MediaUtils.isSongInPlaylist(context, song)

/** Shows the view, or hides it: GONE when [gone], otherwise INVISIBLE. */
fun View.setVisible(visible: Boolean, gone: Boolean) = MediaUtils.applyVisibility(this, visible, gone)
