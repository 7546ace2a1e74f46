/*
 * File helpers for the media screens. Confirmation dialogs delete or rename files through the
 * player controller, then announce the change by posting "filedel" on EventBus after a short
 * delay. Deletion runs in an AsyncTask; renaming runs directly in the click handler. The path
 * helpers give names, extensions and removable-storage roots, and there is recursive listing and
 * deletion. getStorageRootOf relies on getExternalStorageRoots, so a file on the primary volume
 * yields null.
 */
package app.files

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.config.MediaUtils
import app.files.action.DeleteFilesAction
import app.storage.action.RenameFileAction
import app.storage.ops.DeleteResultHandler
import app.storage.ops.RenameResultHandler
import app.util.AppUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

object FileUtils {

    /**
     * Builds the text for the delete prompt. A "(N files)" header appears only for more than one
     * path, followed by one numbered line per path that still exists. Numbers come from the list
     * index, so for [a, missing, c] the lines read "1. a" and "3. c". A null or empty list returns
     * null.
     */
    fun buildDeleteMessage(context: Context, paths: ArrayList<String>?): String? {
        if (paths == null) {
            return null
        }

        val len = paths.size

        if (len < 1) {
            return null
        }

        val sb = StringBuilder()

        if (len > 1) {
            sb.append("(")
                    .append(len)
                    .append(" ")
                    .append(context.getString(R.string.files))
                    .append(")")
        }

        for (i in 0 until len) {
            val file = File(paths[i])

            if (file.exists()) {
                sb.append(System.getProperty("line.separator"))

                var name = file.name
                // Names carrying the "@__@" marker are shown after MediaUtils.decodeBase64Url
                // instead of raw.
                if (name.contains("@__@")) {
                    name = MediaUtils.decodeBase64Url(name)
                }

                sb.append(i + 1).append(". ").append(name)
            }
        }

        return sb.toString()
    }

    fun deleteFiles(context: Context, filesPath: ArrayList<String>?) {
        // A null or empty list returns before any dialog is shown, which also keeps files[0] below
        // in range.
        if (filesPath == null || filesPath.size == 0) {
            return
        }

        val dialog = MaterialAlertDialogBuilder(context)
        dialog.setTitle(context.getString(R.string.delete))
        dialog.setMessage(String.format(context.getString(R.string.delete_desc), buildDeleteMessage(context, filesPath)))

        dialog.setPositiveButton(context.getString(android.R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val files = ArrayList<File>()

                        for (file in filesPath) {
                            files.add(File(file))

                        }

                        // Deletion runs in doInBackground, off the main thread. onPostExecute,
                        // back on the main thread, schedules FileDeleteCallback 600 ms later, so
                        // "filedel" is posted only after run() has returned.
                        object : AsyncTask<Any, Any, Any>() {
                            override fun doInBackground(vararg params: Any): Any? {

                                // The first file and the whole list both go to DeleteFilesAction,
                                // and results go to DeleteResultHandler.
                                app.media.util.MediaUtils.createPlayerController(context)
                                        .run(DeleteResultHandler(context), DeleteFilesAction(files[0], files as ArrayList<File>))

                                return null
                            }

                            override fun onPostExecute(result: Any?) {
                                super.onPostExecute(result)
                                AppUtils.postDelayed(600L, FileDeleteCallback)
                            }
                        }.execute()
                    }
                })

        dialog.setNegativeButton(context.getString(android.R.string.cancel), DeleteCancelListener)
        dialog.show()
    }

    /**
     * Canonicalises the path, resolving symlinks and "..", then returns the first removable root
     * it starts with, compared case-sensitively. For example, "/storage/XXXX-XXXX/Movies/a.mp4"
     * with root "/storage/XXXX-XXXX" returns that root. A failed canonicalisation or no match
     * gives null.
     */
    @JvmStatic
    fun getStorageRootOf(file: File, context: Context): String? {
        val path: String
        try {
            path = file.canonicalPath
        } catch (e: IOException) {
            return null
        } catch (e: SecurityException) {
            return null
        }

        for (storageRoot in getExternalStorageRoots(context)) {
            if (path.startsWith(storageRoot, false)) {
                return storageRoot
            }
        }
        return null
    }

    /**
     * The context must be an Activity, or the cast below fails. The field is prefilled with the
     * name minus its extension, and the extension, lowercased by getFileExtension, is appended
     * again on OK. So renaming "Clip.MP4" to "Trip" targets "Trip.mp4".
     */
    fun showRenameDialog(context: Context, path: String) {
        val ad = MaterialAlertDialogBuilder(context)
        val fileName = getFileNameFromPath(path)
        val ext = getFileExtension(fileName)

        ad.setTitle(context.getString(R.string.rename))
        val root = (context as Activity).layoutInflater.inflate(R.layout.layout_edittext, null)

        val editText = root.findViewById<View>(R.id.playlist_name) as EditText

        val name = if (ext != null) fileName.substring(0, fileName.lastIndexOf(".")) else fileName
        editText.setText(name)

        ad.setView(root)
        ad.setPositiveButton(context.getString(android.R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {

                var newName = editText.text.toString()
                val file = File(path)

                if (ext != null) {
                    newName += "." + ext
                }

                // The target stays in the same directory; if a file with that name exists, a toast
                // appears and nothing is renamed.
                val destFile = File(file.parent, newName)

                if (destFile.exists()) {
                    val toast = Toast.makeText(context, R.string.already_avail, Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // This check can only fail when there is no extension, since otherwise newName
                    // already ends with "." and the extension.
                    if (newName.length > 0) {

                        app.media.util.MediaUtils.createPlayerController(context).run(RenameResultHandler(context), RenameFileAction.RenameFileArguments(file, newName))

                        // The toast and the "filedel" post are scheduled 500 ms after run()
                        // returns, with no condition on its outcome.
                        AppUtils.postDelayed(500L) {
                            val toast = Toast.makeText(context, R.string.file_renamed, Toast.LENGTH_SHORT)
                            toast.show()
                            EventBus.getDefault().post("filedel")
                        }
                    }
                }
            }
        })

        ad.setNegativeButton(context.getString(android.R.string.cancel), RenameCancelListener)
        ad.show()
    }

    /**
     * Returns the text after the last '/', so "/sdcard/a/b.mp4" gives "b.mp4". A path without '/'
     * comes back whole, and null gives "".
     */
    fun getFileNameFromPath(path: String?): String {

        if (path == null) {
            return ""
        }

        var fileName = path
        val pos = path.lastIndexOf('/')
        if (pos > -1) {
            fileName = path.substring(pos + 1)
        }
        return fileName
    }

    /**
     * Returns the text after the last dot, lowercased. A leading dot, as in ".nomedia", or no dot
     * gives null; "a." gives an empty string.
     */
    fun getFileExtension(fileName: String?): String? {
        if (fileName == null) {
            return null
        }
        val dotPos = fileName.lastIndexOf('.')
        return if (0 < dotPos) fileName.substring(dotPos + 1).toLowerCase() else null
    }

    /**
     * @return the root paths of the external storage volumes other than the primary one
     */
    @JvmStatic
    fun getExternalStorageRoots(context: Context): List<String> {
        // Null entries, for unavailable volumes, and the entry equal to the app's primary
        // directory are skipped.
        val dirs = context.getExternalFilesDirs(null)
        val self = context.getExternalFilesDir(null)
        val roots = ArrayList<String>()
        for (dir in dirs) {
            if (dir != null && dir != self) {
                // Keep only the root directory of this "external" directory
                val path = dir.absolutePath
                // The path is cut at "/Android/data", so
                // "/storage/XXXX-XXXX/Android/data/pkg/files" becomes "/storage/XXXX-XXXX".
                // Directories without that segment are dropped.
                val index = path.indexOf("/Android/data")
                if (index >= 0) {
                    var rootPath = path.substring(0, index)
                    try {
                        rootPath = File(rootPath).canonicalPath
                    } catch (e: IOException) {
                        // leave original path
                    }

                    roots.add(rootPath)
                }
            }
        }
        return Collections.unmodifiableList(roots)
    }

    /**
     * Puts all the files in the directory (or the file itself, if it isn't a directory) into a list
     * of strings.
     */
    @JvmStatic
    fun listFilesRecursive(path: File): List<String> {
        val out = ArrayList<String>()

        // A missing path is not a directory, so its absolute path is still returned as the only
        // entry.
        if (path.isDirectory) {
            LockStore.collectFilePaths(out, path)
        } else {
            out.add(path.absolutePath)
        }

        return out
    }

    /**
     * Recursively deletes things in the thing
     */
    @JvmStatic
    fun deleteRecursively(file: File): Boolean {
        // The non-short-circuit and keeps deleting the remaining children after one fails.
        var success = true
        // listFiles returns null for a plain file or an unreadable directory, so the method goes
        // straight to deleting the file itself.
        val children = file.listFiles()
        if (children != null && children.isNotEmpty()) {
            for (child in children) {
                success = success and if (child.isDirectory)
                    deleteRecursively(child)
                else
                    !child.exists() || child.delete()
            }
        }
        // Children go first because File.delete cannot remove a non-empty directory; a file that
        // is already gone counts as deleted.
        return success and (!file.exists() || file.delete() || false)
    }
}
