/*
 * Dialog button listener that deletes one playlist by id through the playlist DAO and then
 * announces the change on the default EventBus.
 */
package app.playlist.data

import android.content.Context
import android.content.DialogInterface
import com.android.newmusic.db.AppDatabase
import org.greenrobot.eventbus.EventBus

class DeletePlaylistClickListener(val context: Context, val playlistId: Long) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val playlistDao = AppDatabase.getInstance(context).playlistDao()
        playlistDao.deletePlaylist(playlistId)
        // Posted only after deletePlaylist returns, so any subscriber to this String event runs
        // once the row is gone.
        EventBus.getDefault().post("vidplayslschnged")
    }
}
