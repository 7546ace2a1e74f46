package app.media.filepick;

import android.content.Context;

import java.io.File;

import p0.w.e.i0;

/**
 * Keeps the dialog it was created for, alongside the loader context.
 */
public class FileLoader extends p0.q.b.a<i0<File>> {

    public final FileBrowserDialog fragment;

    public FileLoader(FileBrowserDialog fragment, Context mContext) {
        super(mContext);
        this.fragment = fragment;
    }
}
