package app.media.filepick;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import p0.w.e.j0;

public class FileComparator extends j0 {

    public final FileLoader loader;

    public FileComparator(FileLoader loader, RecyclerView.g adapter) {
        super(adapter);
        this.loader = loader;
    }

    @Override
    public int compare(Object first, Object second) {
        File oldItem = (File) first;
        File newItem = (File) second;
        // Directories sort before files; within each group names compare case-insensitively, so
        // "b" follows "A".
        return oldItem.isDirectory() && !newItem.isDirectory()
                ? -1 :
                newItem.isDirectory() && !oldItem.isDirectory()
                        ?
                        1
                        :
                        oldItem.getName().compareToIgnoreCase(newItem.getName())
                ;
    }

    @Override
    public boolean e(Object oldItem, Object newItem) {
        return isSameFile((File) oldItem, (File) newItem);
    }

    @Override
    public boolean f(Object oldItem, Object newItem) {
        return isSameFile((File) oldItem, (File) newItem);
    }

    /**
     * Same absolute path and the same file or directory kind; both overrides above use this single
     * test.
     */
    public boolean isSameFile(File oldItem, File newItem) {
        return oldItem.getAbsolutePath().equals(newItem.getAbsolutePath()) && (oldItem.isFile() == newItem.isFile());
    }
}
