package app.media.filepick;

import android.content.Context;

import java.io.File;

import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.SortedList;

/**
 * Keeps the dialog it was created for, alongside the loader context.
 */
public class FileLoader extends AsyncTaskLoader<SortedList<File>> {

    public final FileBrowserDialog fragment;

    public FileLoader(FileBrowserDialog fragment, Context mContext) {
        super(mContext);
        this.fragment = fragment;
    }

    /**
     * Lists the dialog's current folder, folders first, then by name. The list reports its
     * changes to an adapter of its own that no view shows, since it is filled off the main thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SortedList<File> loadInBackground() {
        File[] files = fragment.currentDir.listFiles();
        SortedList<File> list = new SortedList<>(File.class,
                new FileComparator(this, new FileListAdapter(fragment)), files == null ? 0 : files.length);
        list.beginBatchedUpdates();
        if (files != null) {
            for (File file : files) {
                list.add(file);
            }
        }
        list.endBatchedUpdates();
        return list;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
