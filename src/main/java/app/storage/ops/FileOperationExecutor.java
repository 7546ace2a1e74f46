/*
 * Runs one Operation: prepare, then execute, and a failed execute on an operation with a fallback
 * is handed to the OperationQueue.
 */
package app.storage.ops;

import android.content.Context;

import app.storage.queue.OperationQueue;

public class FileOperationExecutor {

    public final OperationQueue store;
    public final Context context;

    public FileOperationExecutor(Context context, OperationQueue store) {
        this.store = store;
        this.context = context;
    }

    public <Operation extends app.storage.ops.Operation<Arguments>, Arguments extends app.storage.ops.Operation.Arguments> void run(Operation operation, Arguments args) {

        operation.prepare(args);
        boolean status = operation.execute(args);
        // a failed direct attempt is retried through the fallback when the operation supports one
        boolean deferred = !status && operation.supportsFallback();

        if (deferred) {
            // If the queue accepts the file, the fallback runs only when the queue is ready, and
            // otherwise the false status is reported. If the queue does not accept it, the
            // operation is released, the file is queued with an empty callback, and onComplete is
            // not called here.
            if (store.accepts(args.file)) {
                operation.onComplete((status = store.isReady() ? operation.executeFallback(args) : status), args);
            } else {
                operation.release();
                store.enqueue(args.file, new OperationQueue.OperationQueueCallback(){});
            }
        } else {
            operation.onComplete(status, args);
        }
    }
}
