/*
 * Base of the steps FileOperationExecutor calls in order: prepare, execute, optionally
 * executeFallback, then onComplete with the final status. Arguments carries the file that the
 * queue checks.
 */
package app.storage.ops;

import java.io.File;

public abstract class Operation<A extends Operation.Arguments> {

    public abstract boolean supportsFallback();

    public abstract void reset();

    public abstract void release();

    public abstract void onComplete(boolean status, A arguments);

    public abstract void prepare(A arguments);

    public abstract boolean execute(A arguments);

    public abstract boolean executeFallback(A arguments);

    public abstract static class Arguments {

        public final File file;

        public Arguments(File file) {
            this.file = file;
        }
    }
}
