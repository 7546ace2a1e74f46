/*
 * Lists one directory for a media browser, splitting its direct entries into folders, media files
 * of one type and the external storage root, then sorting them by a stored sort code. scan() does
 * all the work: it reads directory.listFiles(), looks one level into each visible subfolder to
 * count its subfolders and matching media files, and filters folders through allowedPaths. The
 * per-entry counters are instance fields reset on each loop pass, so one loader must not scan on
 * two threads at once. Each scan returns a new FolderContents holding the three lists.
 */
package app.config

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.SystemClock
import app.ads.ExtensionSets
import app.files.FileUtils
import app.lock.ui.SettingsStore
import app.media.model.FolderContents
import app.media.model.FolderItem
import app.util.AppUtils
import java.io.File
import java.util.Collections
import video.player.vqplayer.R

/**
 * directory is a var, so one loader can be pointed at another folder and scanned again; the icons
 * are loaded once in init.
 */
class FileLoader(
    var directory: File,
    private val context: Context,
    // Media type whose files are counted and listed: 110, 111 or 112
    private val mediaType: Int
) {

    /**
     * Entry count of the latest listing; it is read before being reset, so each scan sizes its new
     * lists from the previous scan's result.
     */
    private var fileCount = 0
    private var hasNoMediaFile = false
    /**
     * Per-entry scratch flag: it starts true for each entry and is cleared once a directory has a
     * visible subfolder or a media file of the chosen type.
     */
    private var isEmptyFolder = true
    /**
     * Direct subfolder and media file counts of the directory being examined; plain files keep the
     * zeros they were reset to.
     */
    private var subfolderCount = 0
    private var mediaFileCount = 0
    private val externalRootPath =
        Environment.getExternalStorageDirectory().absolutePath
    private val rootFolderIcon: Drawable
    private val folderIcon: Drawable
    private val musicIcon: Drawable
    private var files: Array<File?>? = null
    /**
     * Allowed folder paths; when the list is not empty, only these folders are listed.
     */
    var allowedPaths: ArrayList<String?>? = null


    fun scan(): FolderContents {
        val alFolders: MutableList<FolderItem> = ArrayList(fileCount)
        val alFiles: MutableList<FolderItem> = ArrayList(fileCount)
        val disks: MutableList<FolderItem> = ArrayList(3)
        fileCount = 0
        // listFiles returns null when directory cannot be listed as a directory, which leads to
        // the fallback branch that lists only the storage root.
        files = directory.listFiles()
        SystemClock.uptimeMillis()
        if (files != null) fileCount = files!!.size
        if (files != null) {
            var file: File
            var fileName: String
            for (i in files!!.indices) {
                file = files!![i]!!
                // Reset per entry so counts from one subfolder never carry into the next entry's
                // FolderItem.
                hasNoMediaFile = false // reset for each iteration
                isEmptyFolder = true // reset for each iteration
                subfolderCount = 0 // reset for each iteration
                mediaFileCount = 0 // reset for each iteration
                fileName = file.name
                // Any name ending in .nomedia, in any case, is skipped before any other check.
                if (fileName.endsWith(".nomedia", ignoreCase = true)) continue
                if (fileName!!.endsWith(".nomedia", ignoreCase = true)) hasNoMediaFile = true
                // Hidden entries are left out of every list.
                if (!file!!.isHidden) {
                    if (file.isDirectory) {
                        if (file.isDirectory) {
                            // Only the subfolder's direct children are read, so content nested
                            // deeper is not counted.
                            val nestedFiles: Array<File>? = file.listFiles()
                            if (nestedFiles != null) {
                                for (nestedFile in nestedFiles) {
                                    if (nestedFile.getName()
                                            .endsWith(".nomedia", ignoreCase = true)
                                    ) continue
                                    if (!nestedFile.isHidden) {
                                        if (nestedFile.isDirectory) {
                                            subfolderCount++
                                            isEmptyFolder = false
                                        } else {
                                            val ext =
                                                FileUtils.getFileExtension(nestedFile.name)
                                            // The extension is lowercased and prefixed with a dot
                                            // before lookup, so an extension of MP4 is looked up
                                            // as .mp4; 110 uses the audio set, 111 the video set,
                                            // 112 the image set, and any other type counts
                                            // nothing.
                                            val isMedia = if (!ext.isNullOrEmpty()) {
                                                when (mediaType) {
                                                    110 -> ExtensionSets.audioExtensions.contains(
                                                        "." + ext.lowercase()
                                                    )

                                                    111 -> ExtensionSets.videoExtensions.contains(
                                                        "." + ext.lowercase()
                                                    )

                                                    112 -> ExtensionSets.imageExtensions.contains(
                                                        "." + ext.lowercase()
                                                    )

                                                    else -> false
                                                }
                                            } else false
                                            // A matching file both adds to mediaFileCount and
                                            // marks the folder as non-empty.
                                            if (isMedia) {
                                                mediaFileCount++
                                                isEmptyFolder = false
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The external storage root goes to disks instead of folders, always gets
                        // false for the empty flag and bypasses allowedPaths.
                        if (file.absolutePath == externalRootPath) {
                            disks.add(
                                FolderItem(
                                    file,
                                    rootFolderIcon,
                                    true,
                                    false,
                                    subfolderCount,
                                    mediaFileCount
                                )
                            )
                        } else {
                            // Null or empty allowedPaths lists every folder; otherwise a folder
                            // appears only when its absolute path equals an entry exactly, so with
                            // allowedPaths holding /a/b the folder /a/b/c is left out.
                            if (allowedPaths != null) {
                                if (allowedPaths!!.size > 0) {
                                    if (allowedPaths!!.contains(file.absolutePath)) {
                                        alFolders.add(
                                            FolderItem(
                                                file,
                                                folderIcon,
                                                true,
                                                isEmptyFolder,
                                                subfolderCount,
                                                mediaFileCount
                                            )
                                        )
                                    }
                                } else {
                                    alFolders.add(
                                        FolderItem(
                                            file,
                                            folderIcon,
                                            true,
                                            isEmptyFolder,
                                            subfolderCount,
                                            mediaFileCount
                                        )
                                    )
                                }
                            } else {
                                alFolders.add(
                                    FolderItem(
                                        file,
                                        folderIcon,
                                        true,
                                        isEmptyFolder,
                                        subfolderCount,
                                        mediaFileCount
                                    )
                                )
                            }
                        }
                    } else {
                        // A plain file is listed only if it is media of the chosen type, using the
                        // same extension test as above; its counts are the zeros set at the loop
                        // start.
                        val ext =
                            FileUtils.getFileExtension(file.name)
                        val isMedia = if (!ext.isNullOrEmpty()) {
                            when (mediaType) {
                                110 ->  ExtensionSets.audioExtensions.contains(
                                    "." + ext.lowercase()
                                )

                                111 -> ExtensionSets.videoExtensions.contains(
                                    "." + ext.lowercase()
                                )

                                112 ->  ExtensionSets.imageExtensions.contains(
                                    "." + ext.lowercase()
                                )

                                else -> false
                            }
                        } else false
                        if (isMedia) {
                            alFiles.add(
                                FolderItem(
                                    file,
                                    musicIcon,
                                    false,
                                    false,
                                    subfolderCount,
                                    mediaFileCount
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // Fallback when the listing failed: disks holds just the external storage root, with
            // zero counts.
            val file = File(externalRootPath)
            disks.add(
                FolderItem(
                    file,
                    rootFolderIcon,
                    true,
                    false,
                    subfolderCount,
                    mediaFileCount
                )
            )
        }
        // Creates the shared SettingsStore on first use so the sort code can be read.
        if (SettingsStore.instance == null)
            SettingsStore.instance = SettingsStore(context)

        val sp = SettingsStore.instance!!
        // The stored sort code picks both comparators below; disks are sorted separately by
        // AppUtils.sortItems.
        val fSortCode = sp.getSortCode(context, 6)
        AppUtils.sortItems(disks as List<FolderItem?>?)
        // Codes 1008 and 1009 sort folders by name but files by extension; the true or false
        // argument is passed unchanged to each comparator.
        val folderComparator = when (fSortCode) {
            100 -> NameComparator(true)
            101 -> NameComparator(false)
            102 -> DateComparator(true)
            103 -> DateComparator(false)
            1006 -> SizeComparator(true)
            1007 -> SizeComparator(false)
            1008 -> NameComparator(true)
            1009 -> NameComparator(false)
            else -> null
        }
        // An unmatched code yields a null comparator, which Collections.sort treats as the
        // elements' natural ordering.
        Collections.sort(alFolders, folderComparator)
        val fileComparator = when (fSortCode) {
            100 -> NameComparator(true)
            101 -> NameComparator(false)
            102 -> DateComparator(true)
            103 -> DateComparator(false)
            1006 -> SizeComparator(true)
            1007 -> SizeComparator(false)
            1008 -> ExtensionComparator(true)
            1009 -> ExtensionComparator(false)
            else -> null
        }
        Collections.sort(alFiles, fileComparator)

        val folderContents = FolderContents()
        folderContents.folders = alFolders
        folderContents.files = alFiles
        folderContents.disks = disks
        return folderContents
    }


    /**
     * Root and ordinary folders share one drawable, and media files get the music icon whatever
     * the media type.
     */
    init {
        rootFolderIcon = context.getResources().getDrawable(R.drawable.ic_folder_black_24dp)
        folderIcon = context.getResources().getDrawable(R.drawable.ic_folder_black_24dp)
        musicIcon = context.getResources().getDrawable(R.drawable.ic_music_defaut_big)
    }
}
