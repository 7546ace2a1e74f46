/*
 * Orders and matches File items for a SortedList. Folders sort before files, and items of the same
 * kind sort by name, ignoring case. Two items count as the same when their absolute paths and
 * their is-file status agree. Changes are reported to the adapter passed to the constructor.
 */
package app.media.filepick;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.io.File;

public class FileComparator extends SortedListAdapterCallback {

    public final FileLoader loader;

    public FileComparator(FileLoader loader, RecyclerView.Adapter adapter) {
        super(adapter);
        this.loader = loader;
    }

    @Override
    public int compare(Object first, Object second) {
        File oldItem = (File) first;
        File newItem = (File) second;
        // For example, folder "b" sorts before file "a.srt", and "Movies" sorts before "music".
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
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameFile((File) oldItem, (File) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return isSameFile((File) oldItem, (File) newItem);
    }

    /**
     * Serves both the identity and the content check, so a moved file is treated as a new item.
     */
    public boolean isSameFile(File oldItem, File newItem) {
        return oldItem.getAbsolutePath().equals(newItem.getAbsolutePath()) && (oldItem.isFile() == newItem.isFile());
    }
}
