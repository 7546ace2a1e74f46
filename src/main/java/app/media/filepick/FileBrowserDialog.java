/*
 * A retained dialog fragment that browses the file system from a starting folder and returns a
 * chosen file or folder. A loader lists currentDir off the main thread, and each result replaces
 * the adapter's list and clears the selection. Rows call back into the dialog: folders navigate,
 * pickable files finish the selection, and the top row goes up a level. Settings come from saved
 * state, then arguments, then defaults. The choice goes to the host's listener, or into the
 * activity result when multiple selection is on, and then the dialog removes itself.
 */
package app.media.filepick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.SortedList;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.media.picker.PickerHost;

import video.player.vqplayer.R;

public class FileBrowserDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<SortedList<File>>, PickerHost {

    /**
     * View type of the first adapter row, which goes up one folder; FileListAdapter uses 2 and 3
     * for ordinary rows.
     */
    public static final int TYPE_PARENT = 1;
    /**
     * In finishSelection, mode 0 returns a selected file, mode 1 the current folder, and any other
     * value the selected file or else the current folder.
     */
    public static final int MODE_OPEN_DIR = 1, MODE_OPEN_FILE = 0, MODE_SAVE_FILE = 2;
    public FileListAdapter adapter;
    /**
     * Filled by FileHolder clicks, cleared on navigation and on each new listing, and read by
     * finishSelection.
     */
    public final ArrayList<File> selectedFiles;
    public final HashSet<FileBrowserDialog.FileHolder> selectedRows;
    public boolean allowDirCreate, allowMultiple;
    public int mode;
    public TextView pathView;
    /**
     * The folder the loader lists. FileLoader reads it directly, so it must be set before
     * startLoader runs.
     */
    public File currentDir;
    /**
     * Set in onAttach when the context implements the interface and cleared in onDetach;
     * finishSelection does nothing while it is null.
     */
    public VideoActionsListener listener;

    public FileBrowserDialog() {
        this.mode = 0;
        this.currentDir = null;
        this.allowDirCreate = false;
        this.allowMultiple = false;
        this.adapter = null;
        this.selectedFiles = new ArrayList<File>();
        this.selectedRows = new HashSet<FileHolder>();
        // Because the instance is retained across configuration changes, its fields survive and
        // onActivityCreated skips setup when currentDir is already set.
        this.setRetainInstance(true);
    }

    /**
     * Writes the keys onActivityCreated reads back; currentDir must be non-null here because its
     * string is stored.
     */
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_CURRENT PATH", this.currentDir.toString());
        outState.putBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
        outState.putBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
        outState.putInt("KEY_MODE", this.mode);
    }

    public void onStart() {
        super.onStart();
    }

    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fresh instance needs setup. Saved state wins over arguments, and each read falls
        // back to the value already held.
        if (this.currentDir == null) {
            if (savedInstanceState != null) {
                this.mode = savedInstanceState.getInt("KEY_MODE", this.mode);
                this.allowDirCreate = savedInstanceState.getBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
                this.allowMultiple = savedInstanceState.getBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
                final String path = savedInstanceState.getString("KEY_CURRENT PATH");
                this.currentDir = new File(path);
            } else if (this.getArguments() != null) {
                this.mode = this.getArguments().getInt("KEY_MODE", this.mode);
                this.allowDirCreate = this.getArguments().getBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
                this.allowMultiple = this.getArguments().getBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
                if (this.getArguments().containsKey("KEY_START_PATH")) {
                    final String startPath = this.getArguments().getString("KEY_START_PATH");
                    this.currentDir = new File(startPath);
                }
            }
            // Falls back to the external storage root when no path was given or the path is not an
            // existing directory. A thrown exception is printed and leaves currentDir as it was.
            try {
                if (this.currentDir == null) {
                    this.currentDir = Environment.getExternalStorageDirectory();
                }
                if (!this.currentDir.exists() || !this.currentDir.isDirectory()) {
                    this.currentDir = Environment.getExternalStorageDirectory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every activity creation, so a retained dialog re-lists its folder.
        this.startLoader();
    }

    public void onAttach(final Context context) {
        super.onAttach(context);
        // A context that does not implement VideoActionsListener throws a cast exception here,
        // which is printed, and listener stays null, so choices are not delivered.
        try {
            this.listener = (VideoActionsListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    /**
     * Returns the first element in list order, or null when nothing is selected.
     */
    public File firstSelectedFile() {
        for (final File file : this.selectedFiles) {
            return file;
        }
        return null;
    }

    /**
     * Gives the folder above path. The root and parentless paths map to the same object, and a
     * directory maps to its parent. A file climbs through its folder, so /a/b/c.srt gives /a.
     */
    public File findParentDir(final File path) {
        if (path.getPath().equals(new File("/").getPath())) {
            return path;
        }
        if (path.getParentFile() != null) {
            if (path.isFile()) {
                return this.findParentDir(path.getParentFile());
            } else {
                return path.getParentFile();
            }
        } else {
            return path;
        }
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filepick, container, false);
        final RecyclerView listView = (RecyclerView) view.findViewById(16908298);
        listView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // The adapter is created with the view; showFiles dereferences it, so a load must not
        // finish before this runs.
        this.adapter = new FileListAdapter(this);
        listView.setAdapter(this.adapter);
        this.pathView = (TextView) view.findViewById(R.id.txt_dir);
        if (this.currentDir != null && this.pathView != null) {
            this.pathView.setText(this.currentDir.getPath());
        }
        return view;
    }

    /**
     * Changing folder drops any selection and restarts the loader, which reads the new currentDir.
     */
    public void navigateTo(final File dir) {
        this.currentDir = dir;
        this.selectedFiles.clear();
        this.selectedRows.clear();
        this.startLoader();
    }

    /**
     * Plain rows only open folders; tapping a file in such a row does nothing.
     */
    public void openEntry(final ItemHolder holder) {
        final File file = holder.file;
        if (file.isDirectory()) {
            this.navigateTo(file);
        }
    }

    /**
     * An identical object back from findParentDir means there is no parent or this is the root, so
     * navigation jumps to the external storage root.
     */
    public void goUp() {
        final File parPath = this.findParentDir(this.currentDir);
        if (parPath == this.currentDir) {
            this.navigateTo(Environment.getExternalStorageDirectory());
        } else {
            this.navigateTo(this.findParentDir(this.currentDir));
        }
    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void finishSelection() {
        if (this.listener == null) {
            return;
        }
        // Stays open when nothing is selected but a file is required, that is, with multiple
        // selection or in mode 0.
        if ((this.allowMultiple || this.mode == 0) && this.selectedFiles.isEmpty()) {
            return;
        }
        // Multiple selection bypasses the listener. It sets the activity result with parallel
        // arrays of names and absolute paths, in selection order.
        if (this.allowMultiple) {
            if (this.selectedFiles != null) {
                final String[] names = new String[this.selectedFiles.size()];
                final String[] paths = new String[this.selectedFiles.size()];
                for (int i = 0; i < this.selectedFiles.size(); ++i) {
                    names[i] = this.selectedFiles.get(i).getName();
                    paths[i] = this.selectedFiles.get(i).getAbsolutePath();
                }
                Intent result_ = new Intent();
                result_.putExtra("names", names);
                result_.putExtra("uri_list", paths);
                this.getActivity().setResult(-1, result_);
            }
        } else if (this.mode == 0) {
            this.listener.onFileChosen(Uri.fromFile(this.firstSelectedFile()));
        } else if (this.mode == 1) {
            this.listener.onFileChosen(Uri.fromFile(this.currentDir));
        } else if (this.selectedFiles.isEmpty()) {
            this.listener.onFileChosen(Uri.fromFile(this.currentDir));
        } else {
            this.listener.onFileChosen(Uri.fromFile(this.firstSelectedFile()));
        }
        // Every choice that gets past the early returns ends by removing the dialog through the
        // activity's fragment manager.
        final FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * Called with each finished load; the selection is reset because rows now hold new files, and
     * the label shows currentDir.
     */
    public void showFiles(final SortedList<File> files) {
        this.selectedFiles.clear();
        this.selectedRows.clear();
        this.adapter.fileList = files;
        this.adapter.notifyDataSetChanged();
        if (this.pathView != null) {
            this.pathView.setText(this.currentDir.getPath());
        }
    }

    // (re)starts loader 0 with a new FileLoader for the current directory
    public void startLoader() {
        // restartLoader drops any running load of id 0, so results for an earlier folder are not
        // delivered.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public Loader<SortedList<File>> onCreateLoader(int id, Bundle args) {
        // Each loader holds this dialog and reads its currentDir when it runs in the background.
        return new FileLoader(this, this.getActivity());
    }

    @Override
    public void onLoadFinished(Loader<SortedList<File>> loader, SortedList<File> files) {
        this.showFiles(files);
    }

    @Override
    public void onLoaderReset(Loader<SortedList<File>> loader) {
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    public boolean allowLongClick() {
        return false;
    }

    public interface VideoActionsListener {
        void onFileChosen(Uri uri);
    }

    public enum SubtitleFormat {
        SRT("srt"),
        ASS("ass");

        SubtitleFormat(final String string) {
        }
    }

    /**
     * Row for pickable items. Folders still navigate, while a file becomes the single selection
     * and completes the dialog at once.
     */
    public class FileHolder extends ItemHolder {
        public FileHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (this.file.isDirectory()) {
                navigateTo(this.file);
            } else {
                selectedFiles.clear();
                selectedFiles.add(this.file);
                finishSelection();
            }
        }
    }

    /**
     * The adapter sets the row's file on each bind, and taps go through openEntry.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ImageView thumb;
        public final TextView title;
        public File file;

        public ItemHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            this.thumb = (ImageView) view.findViewById(R.id.img_thumb);
            this.title = (TextView) view.findViewById(R.id.txt_title);
        }

        @Override
        public void onClick(final View v) {
            FileBrowserDialog.this.openEntry(this);
        }

        public boolean onLongClick(View v) {
            return FileBrowserDialog.this.allowLongClick();
        }
    }

    /**
     * First-row holder; it has no file, and a tap always goes up.
     */
    public class BackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView thumb;
        public final TextView title;

        public BackHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.thumb = (ImageView) view.findViewById(R.id.img_thumb);
            this.title = (TextView) view.findViewById(R.id.txt_title);
        }

        @Override
        public void onClick(View view) {
            FileBrowserDialog.this.goUp();
        }
    }
}
