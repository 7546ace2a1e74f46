/*
 * Holds one directory listing as three public lists that a scan fills and views read. Each getter
 * returns its live list, not a copy, so changes made through it show in the fields.
 */
package app.media.model;

import java.util.ArrayList;
import java.util.List;

/** What FileLoader.scan() lists in one directory: storage roots, folders and media files. */
public class FolderContents {
    public List<FolderItem> disks = new ArrayList<>();
    public List<FolderItem> folders = new ArrayList<>();
    public List<FolderItem> files = new ArrayList<>();

    public List<FolderItem> getStorageFolders() {
        return disks;
    }

    public List<FolderItem> getFolders() {
        return folders;
    }

    public List<FolderItem> getMediaFolders() {
        return files;
    }
}
