/*
 * Deletes the bound folder from the folder table by its id when clicked; a null folder makes the
 * click do nothing.
 */
package app.playlist.menu

import android.view.View
import app.data.model.TableFolder
import com.android.newmusic.db.AppDatabase

class ExcludeDirDeleteListener(val view:View, val dir:TableFolder?): View.OnClickListener{
    override fun onClick(v: View?) {
            dir?.let {
                val dao = AppDatabase.getInstance(view.context).folderDao()
                dao.deleteById(dir.id)
            }
    }

}
