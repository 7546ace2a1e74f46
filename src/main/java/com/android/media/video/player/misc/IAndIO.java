/*
 * A byte source that is opened by id, read into a buffer, repositioned and closed.
 */
package com.android.media.video.player.misc;

public interface IAndIO {
    int close();

    int open(String id);

    int read(byte[] buffer, int size);

    long seek(long offset, int whence);
}
