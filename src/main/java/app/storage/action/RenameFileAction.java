/*
 * Carries the source and the computed destination of a rename as Operation.Arguments.
 */
package app.storage.action;

import app.storage.ops.Operation;

import java.io.File;

/**
 * Rename request for RenameResultHandler.
 */
public final class RenameFileAction {

    /** Renames source to newName in the same folder; file is the source. */
    public static class RenameFileArguments extends Operation.Arguments {
        public final File source;
        public final File destination;

        public RenameFileArguments(File source, String newName) {
            super(source);
            this.source = source;
            // The destination sits next to the source. For example, /a/b.mp4 with newName c.mp4
            // gives /a/c.mp4. If the source has no parent, the destination is newName on its own,
            // as a relative path.
            this.destination = new File(source.getParentFile(), newName);
        }
    }
}
