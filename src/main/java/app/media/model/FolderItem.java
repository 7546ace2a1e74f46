/*
 * An immutable browser entry built from a File plus values the caller has already worked out.
 * Name, path and extension are derived once from the File in the constructor, and the single media
 * count is stored under both count fields.
 */
package app.media.model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One entry of the folder browser: a disk, a folder (with the counts of its direct sub-folders and
 * media files) or a media file. The music list reads the media count as numberOfSongs, the video
 * list as videoCount.
 */
public class FolderItem {
    public final File file;
    public final Drawable icon;
    public final boolean isDirectory;
    public final boolean isEmpty;
    public final int subfolderCount;
    public final int numberOfSongs;
    public final int videoCount;
    public final String name;
    public final String path;
    /** Text after the last dot of the name, "" when there is none. */
    public final String extension;

    public FolderItem(File file, Drawable icon, boolean isDirectory, boolean isEmpty, int subfolderCount,
                      int mediaCount) {
        this.file = file;
        this.icon = icon;
        this.isDirectory = isDirectory;
        this.isEmpty = isEmpty;
        this.subfolderCount = subfolderCount;
        this.numberOfSongs = mediaCount;
        this.videoCount = mediaCount;
        this.name = file.getName();
        this.path = file.getAbsolutePath();
        // lastIndexOf takes the last dot: "song.mp3" gives "mp3", "a.tar.gz" gives "gz",
        // ".nomedia" gives "nomedia", and "readme" has no dot and gives "".
        int dot = name.lastIndexOf('.');
        this.extension = dot >= 0 ? name.substring(dot + 1) : "";
    }

    public String path() {
        return path;
    }
}
