/*
 * A Gson TypeToken that keeps the full ArrayList<Foldertype> type, which a plain class literal
 * would lose.
 */
package app.lock.ui

import com.android.newmusic.video.model.Foldertype
import com.google.gson.reflect.TypeToken

class FolderListType : TypeToken<ArrayList<Foldertype>>()
