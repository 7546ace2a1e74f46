/*
 * Defines the contract of the retry queue. accepts decides whether a file can go through the
 * storage access framework, isReady says whether that path is usable yet, and enqueue hands over a
 * file to be dealt with later.
 */
package app.storage.queue;

import java.io.File;

/**
 * Where FileOperationExecutor sends a file operation that failed through the plain File API: a
 * file it accepts is retried through the storage access framework once the queue is ready, any
 * other file is queued.
 */
public interface OperationQueue {

    boolean accepts(File file);

    boolean isReady();

    void enqueue(File file, OperationQueueCallback callback);

    /** Told when a queued file can be worked on. */
    interface OperationQueueCallback {
    }
}
