/*
 * Wraps the list of files a delete request covers as Operation.Arguments.
 */
package app.storage.action;

import app.storage.ops.Operation;

import java.io.File;
import java.util.ArrayList;

/**
 * Delete request for DeleteResultHandler.
 */
public final class DeleteFilesAction {

    /** The files to delete; file is the first of them, the one the storage queue checks. */
    public static class DeleteFileArguments extends Operation.Arguments {
        public final ArrayList<File> files;

        public DeleteFileArguments(File file, ArrayList<File> files) {
            // Only file is handed to Operation.Arguments. The list is stored exactly as it was
            // passed in.
            super(file);
            this.files = files;
        }
    }
}
