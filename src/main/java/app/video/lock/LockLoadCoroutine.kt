/*
 * Runs one lock or unlock pass over a list of paths in two stages and reports the outcome through
 * the shared view model. The first stage handles paths that MediaUtils.isInStoragePath accepts
 * with File.renameTo, turning names into Base64-URL names with the .@__@ suffix and back, and
 * collects the rest in notCompleted. The second stage runs only when that list is non-empty and
 * renames the remaining paths through the PermissionChecker kept on the view model, stopping at
 * the first failure with a dialog. The outcome goes into the BooleanRef passed in and then into
 * viewModel.loaded.
 */
package app.video.lock

import android.content.Context
import android.os.Environment
import app.config.MediaUtils
import app.files.LockStore
import app.sdcard.access.PermissionChecker
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref
import video.player.vqplayer.R
import java.io.File
import java.util.Random
import java.util.regex.Pattern

/**
 * Moves the given videos into the hidden folder (lock) or back out of it (unlock),
 * keeping the original paths in the "locks" preferences. Files that cannot be moved
 * directly are handed to the [PermissionChecker].
 */
internal class LockLoadCoroutine(
        private val viewModel: LockViewModel,
        private val lockMode: Boolean,
        private val context: Context,
        private val paths: ArrayList<String?>?,
        private val success: Ref.BooleanRef
) {

    /**
     * Does file renames and preference writes synchronously; the outcome is delivered with
     * postValue, which may be called from a background thread.
     */
    operator fun invoke() {
            var notCompleted: ArrayList<String>? = null
            if (lockMode) {
                // A null or empty list skips this stage and leaves notCompleted null, so the run
                // ends with success set to true.
                if (paths != null && paths.size >= 1) {
                    val sp = context.getSharedPreferences("locks", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    notCompleted = ArrayList()
                    val moved = ArrayList<String?>()

                    for (path in paths) {
                        if (path == null) {
                            continue
                        }
                        // Paths the direct rename does not accept are deferred to the helper stage
                        // below.
                        if (!MediaUtils.isInStoragePath(path)) {
                            notCompleted.add(path)
                            continue
                        }
                        val f = File(path)
                        val parent = f.parentFile
                        // The hidden folder is named after the encoded name of the file's parent
                        // folder, so files from one folder end up together under
                        // MediaUtils.hiddenMarkerPath.
                        val encodedFolder = MediaUtils.encodeBase64Url(parent.name)
                        val hiddenDirPath = MediaUtils.hiddenMarkerPath + File.separator + encodedFolder
                        val dir = File(hiddenDirPath)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }

                        val encodedName = MediaUtils.encodeBase64Url(f.name)
                        val hiddenName = File.separator + encodedName + ".@__@"
                        var hiddenFile = File(dir, hiddenName)
                        // On a name clash a random number from 1000 to 900810 (nextInt(899811) +
                        // 1000) is put directly before the name, e.g. 5000a.mp4, before encoding.
                        if (hiddenFile.exists()) {
                            val numberedName = (Random().nextInt(899811) + 1000).toString() + f.name
                            val encodedNumberedName = MediaUtils.encodeBase64Url(numberedName)
                            val numberedHiddenName = File.separator + encodedNumberedName + ".@__@"
                            hiddenFile = File(dir, numberedHiddenName)
                        }
                        // The hidden path maps to the original path, so unlocking can restore it
                        // exactly; a file that could not be moved gets no entry.
                        if (f.renameTo(hiddenFile)) {
                            editor.putString(hiddenFile.absolutePath, path).apply()
                            moved.add(path)
                        }
                    }
                    // Only paths whose renameTo succeeded are removed from the media store.
                    LockStore.removeMediaStoreEntries(context, moved)
                }
            } else {
                // Unlocking restores a file to the path saved when it was locked or, with no saved
                // entry, rebuilds a path from the encoded file name inside the "0_" brand folder
                // at the external storage root.
                val sp = context.getSharedPreferences("locks", Context.MODE_PRIVATE)
                val fileExtensions = Pattern.compile(".@__@")
                notCompleted = ArrayList()
                if (paths != null && paths.size >= 1) {
                    val rootPath = (Environment.getExternalStorageDirectory().toString()
                            + File.separator + "0_" + context.getString(R.string.brand_name))
                    for (path in paths) {
                        if (path == null) {
                            continue
                        }
                        // Paths under externalStoragePath that isInStoragePath rejects are skipped
                        // here and are not deferred either.
                        if (path.startsWith(MediaUtils.externalStoragePath)) {
                            if (!MediaUtils.isInStoragePath(path)) {
                                continue
                            }
                            val f = File(path)
                            var originalPath = sp.getString(path, null)
                            if (originalPath == null) {
                                // Stripping the suffix and decoding gives back the name that was
                                // encoded at lock time, including any numeric prefix added on a
                                // clash.
                                val matcher = fileExtensions.matcher(f.name)
                                val encodedName = matcher.replaceAll("")
                                val originalName = MediaUtils.decodeBase64Url(encodedName)
                                val restoredPath = "$rootPath${File.separator}$originalName"
                                // If the rebuilt path already exists, a random number from 0 to
                                // 999999 is put before the name, so a.mp4 could become 42a.mp4.
                                originalPath = if (File(restoredPath).exists()) {
                                    rootPath + File.separator + Random().nextInt(1000000) + originalName
                                } else {
                                    restoredPath
                                }
                            }

                            val restored = File(originalPath)
                            // A failure while creating the parent folder is only printed; the
                            // rename below is still attempted.
                            try {
                                val parent = restored.parentFile

                                if (!parent.exists()) {
                                    parent.mkdirs()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The target is handed to LockStore.scanFile whatever renameTo
                            // returns.
                            f.renameTo(restored)
                            LockStore.scanFile(context, restored)
                        } else {
                            // A path outside externalStoragePath that isInStoragePath accepts is
                            // skipped; only the rest are deferred.
                            if (MediaUtils.isInStoragePath(path)) continue
                            notCompleted.add(path)
                        }
                    }
                }
            }
        // Files that could not be moved directly go through the storage helper
        if (notCompleted != null && notCompleted.size > 0) {
            // The helper is created once and kept on the view model, so later runs reuse it and
            // its permission preferences.
            if (viewModel.helper == null) {
                viewModel.helper = PermissionChecker(context)
            }

            if (lockMode) {
                var completed = true
                val helper = viewModel.helper!!
                val paths = paths!!
                if (paths.size >= 1) {
                    val sp = context.getSharedPreferences("locks", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    val renamed = ArrayList<String?>()
                    // This loop walks the full original list again and skips every path
                    // isInStoragePath accepts, since the first stage already handled those.
                    loop@ for (path in paths) {
                        if (path == null) {
                            continue
                        }
                        if (MediaUtils.isInStoragePath(path)) {
                            continue
                        }
                        val f = File(path)
                        if (f.exists()) {
                            // With no saved "permission" entry the run stops at the first existing
                            // file, shows the dialog and reports failure.
                            if (helper.permissionPrefs.getString("permission", null) == null) {

                                MediaUtils.showDialogOnUiThread(context)

                                completed = false
                                break@loop
                            }

                            // Here the random number and name are joined with an underscore, e.g.
                            // 5000_a.mp4, before encoding, unlike the first stage.
                            val number = Random().nextInt(899811) + 1000
                            val numberedName = number.toString() + "_" + f.name
                            val encodedName = MediaUtils.encodeBase64Url(numberedName)
                            val hiddenName = encodedName + ".@__@"
                            val result = helper.renameDocument(path, hiddenName)

                            // Result 6 records the hidden name mapped to the plain file name,
                            // keyed by name rather than by full path; result 4 aborts the run with
                            // a dialog, and any other value moves on.
                            if (result == 6) {
                                editor.putString(hiddenName, f.name).apply()
                                renamed.add(path)
                            }
                            if (4 != result) {
                                continue
                            }

                            MediaUtils.showDialogOnUiThread(context)
                            completed = false
                            break@loop
                        }
                    }
                    // Media store entries are removed only when no file aborted the loop; after an
                    // abort none are removed, even for files already renamed.
                    if (completed) {
                        LockStore.removeMediaStoreEntries(context, renamed)
                    }
                }
                // The outcome is written to the BooleanRef passed in and then posted below.
                success.element = completed
            } else {
                var completed = true
                val helper = viewModel.helper!!
                if (paths != null && paths.size >= 1) {
                    val sp = context.getSharedPreferences("locks", Context.MODE_PRIVATE)

                    loop@ for (path in paths) {
                        if (path == null) {
                            continue
                        }
                        if (MediaUtils.isInStoragePath(path)) {
                            continue
                        }
                        val f = File(path)
                        if (f.exists()) {
                            if (helper.permissionPrefs.getString("permission", null) == null) {

                                MediaUtils.showDialogOnUiThread(context)

                                completed = false
                                break@loop
                            }
                            // The lookup is keyed by file name, the same key the helper lock stage
                            // writes; without an entry the name is decoded from the file name.
                            var trueName: String? = sp.getString(f.name, null)
                            if (trueName == null) {
                                val encodedName = Pattern.compile(".@__@").matcher(f.name).replaceAll("")
                                trueName = MediaUtils.decodeBase64Url(encodedName)
                            }

                            val result = helper.renameDocument(path, trueName)

                            // Any result other than 4 counts as done and the restored name in the
                            // same folder is scanned; 4 stops the run with the dialog.
                            if (4 != result) {
                                val restored = File(f.parentFile, trueName)
                                LockStore.scanFile(context, restored)

                                continue
                            }

                            MediaUtils.showDialogOnUiThread(context)
                            completed = false
                            break@loop
                        }
                    }
                    if (completed) {
                        // The "filedel" event is posted only when no file aborted the loop.
                        EventBus.getDefault().post("filedel")
                    }
                }
                success.element = completed
            }
        } else {
            // Nothing was deferred, so the run counts as successful even if some direct renames
            // returned false.
            success.element = true
        }
        // ready is set before the post, so an observer of loaded already sees the run as finished.
        viewModel.ready = true
        viewModel.loaded.postValue(success.element)
    }
}
