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

import p0.m.d.r;
import p0.p.l;
import p0.w.e.i0;

import app.media.picker.PickerHost;

import video.player.vqplayer.R;

/**
 * File and directory picker; mode selects open-file (0), open-directory (1) or save (2).
 */
public class FileBrowserDialog extends p0.m.d.c implements p0.q.a.a.a_2<i0<File>>, PickerHost {

    public static final int TYPE_PARENT = 1;
    public static final int MODE_OPEN_DIR = 1, MODE_OPEN_FILE = 0, MODE_SAVE_FILE = 2;
    public FileListAdapter adapter;
    public final ArrayList<File> selectedFiles;
    public final HashSet<FileBrowserDialog.FileHolder> selectedRows;
    public boolean allowDirCreate, allowMultiple;
    public int mode;
    public TextView pathView;
    public File currentDir;
    public VideoActionsListener listener;

    public FileBrowserDialog() {
        this.mode = 0;
        this.currentDir = null;
        this.allowDirCreate = false;
        this.allowMultiple = false;
        this.adapter = null;
        this.selectedFiles = new ArrayList<File>();
        this.selectedRows = new HashSet<FileHolder>();
        this.Y0(true);
    }

    public void C0(final Bundle outState) {
        super.C0(outState);
        // Needs currentDir set; the key contains a space and must match b0 exactly.
        outState.putString("KEY_CURRENT PATH", this.currentDir.toString());
        outState.putBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
        outState.putBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
        outState.putInt("KEY_MODE", this.mode);
    }

    public void D0() {
        super.D0();
    }

    public void b0(final Bundle savedInstanceState) {
        super.b0(savedInstanceState);
        // Initialises only once; saved state takes priority over the arguments.
        if (this.currentDir == null) {
            if (savedInstanceState != null) {
                this.mode = savedInstanceState.getInt("KEY_MODE", this.mode);
                this.allowDirCreate = savedInstanceState.getBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
                this.allowMultiple = savedInstanceState.getBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
                final String path = savedInstanceState.getString("KEY_CURRENT PATH");
                // Saved state always carries this key because C0 writes it.
                this.currentDir = new File(path);
            } else if (this.l_2 != null) {
                this.mode = this.l_2.getInt("KEY_MODE", this.mode);
                this.allowDirCreate = this.l_2.getBoolean("KEY_ALLOW_DIR_CREATE", this.allowDirCreate);
                this.allowMultiple = this.l_2.getBoolean("KEY_ALLOW_MULTIPLE", this.allowMultiple);
                // Without a start path currentDir stays null and falls back to external storage
                // below.
                if (this.l_2.containsKey("KEY_START_PATH")) {
                    final String startPath = this.l_2.getString("KEY_START_PATH");
                    this.currentDir = new File(startPath);
                }
            }
            try {
                if (this.currentDir == null) {
                    this.currentDir = Environment.getExternalStorageDirectory();
                }
                // A start path that does not exist or is a file also falls back to external
                // storage.
                if (!this.currentDir.exists() || !this.currentDir.isDirectory()) {
                    this.currentDir = Environment.getExternalStorageDirectory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, even when the directory was already set.
        this.startLoader();
    }

    public void e0(final Context context) {
        super.e0(context);
        try {
            // The host must implement VideoActionsListener; otherwise listener stays null and
            // finishSelection does nothing.
            this.listener = (VideoActionsListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void h0(final Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        this.T0(true);
    }

    public File firstSelectedFile() {
        // Returns the first selected file, or null when none is selected.
        for (final File file : this.selectedFiles) {
            return file;
        }
        return null;
    }

    /**
     * Root and parentless paths return themselves. A directory returns its parent, and a file
     * returns its directory's parent: /a/b/x.txt gives /a.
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

    public View l0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filepick, container, false);
        final RecyclerView listView = (RecyclerView) view.findViewById(16908298);
        listView.setLayoutManager(new LinearLayoutManager(this.w()));
        this.adapter = new FileListAdapter(this);
        listView.setAdapter(this.adapter);
        this.pathView = (TextView) view.findViewById(R.id.txt_dir);
        // The path label is optional in the layout, and the directory may not be set yet.
        if (this.currentDir != null && this.pathView != null) {
            this.pathView.setText(this.currentDir.getPath());
        }
        return view;
    }

    /**
     * Selection is cleared on every directory change, so no entry from the old directory stays
     * selected.
     */
    public void navigateTo(final File dir) {
        this.currentDir = dir;
        this.selectedFiles.clear();
        this.selectedRows.clear();
        this.startLoader();
    }

    public void openEntry(final ItemHolder holder) {
        final File file = holder.file;
        if (file.isDirectory()) {
            this.navigateTo(file);
        }
    }

    public void goUp() {
        final File parPath = this.findParentDir(this.currentDir);
        // Identity check: findParentDir returns the same object only for root or parentless paths,
        // and those jump to external storage instead.
        if (parPath == this.currentDir) {
            this.navigateTo(Environment.getExternalStorageDirectory());
        } else {
            this.navigateTo(this.findParentDir(this.currentDir));
        }
    }

    public void o0() {
        super.o0();
        this.listener = null;
    }

    public void finishSelection() {
        if (this.listener == null) {
            return;
        }
        // Multi-select and open-file modes need at least one selection; open-directory and save
        // modes can fall back to currentDir.
        if ((this.allowMultiple || this.mode == 0) && this.selectedFiles.isEmpty()) {
            return;
        }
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
                // Multi-select reports through the activity result rather than the listener; -1 is
                // Activity.RESULT_OK.
                this.w().setResult(-1, result_);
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
        final r fragmentManager = this.w().a0();
        final p0.m.d.a transaction = new p0.m.d.a(fragmentManager);
        transaction.g(this);
        transaction.d();
    }

    public void showFiles(final i0<File> files) {
        // A new listing drops any selection, since every row is rebuilt.
        this.selectedFiles.clear();
        this.selectedRows.clear();
        this.adapter.fileList = files;
        this.adapter.a_4.b();
        if (this.pathView != null) {
            this.pathView.setText(this.currentDir.getPath());
        }
    }

    // (re)starts loader 0 with a new FileLoader for the current directory
    public void startLoader() {
        // Mirrors restartLoader for id 0: must run on the main thread and not while another loader
        // is being created.
        p0.q.a.b loaderManager = (p0.q.a.b) p0.q.a.a.b(this);
        if (loaderManager.b_4.e) {
            throw new IllegalStateException("Called while creating a loader");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("restartLoader must be called on the main thread");
        }
        p0.q.a.b.a existingInfo = loaderManager.b_4.d.g(0, null);
        p0.q.b.b previousLoader = existingInfo != null ? existingInfo.k(false) : null;
        p0.q.a.b.a info;
        try {
            // The flag is set while the loader is built and reset in finally, so a throw cannot
            // leave it set.
            loaderManager.b_4.e = true;
            FileLoader loader = new FileLoader(this, this.w());
            // FileLoader is a top-level class, so this check passes.
            if (loader.getClass().isMemberClass() && !Modifier.isStatic(loader.getClass().getModifiers())) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
                        + loader);
            }
            info = new p0.q.a.b.a<>(0, null, loader, previousLoader);
            loaderManager.b_4.d.i(0, info);
        } finally {
            loaderManager.b_4.e = false;
        }
        l lifecycleOwner = loaderManager.a;
        p0.q.a.b.b_2 observer = new p0.q.a.b.b_2<>(info.m, this);
        info.e(lifecycleOwner, observer);
        p0.q.a.b.b_2 oldObserver = info.o;
        if (oldObserver != null) {
            info.i(oldObserver);
        }
        info.n = lifecycleOwner;
        info.o = observer;
    }

    /**
     * Returning false leaves long presses unhandled.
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
     * Row for selectable entries: directories still navigate, while a file replaces the selection
     * and finishes at once.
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
     * Base row: a click only enters directories and does nothing for files.
     */
    public class ItemHolder extends RecyclerView.d0 implements View.OnClickListener, View.OnLongClickListener {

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
     * Parent-directory row at position 0; a click goes up one level.
     */
    public class BackHolder extends RecyclerView.d0 implements View.OnClickListener {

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
