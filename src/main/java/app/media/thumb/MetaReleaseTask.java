package app.media.thumb;

import com.admob.ads.FFmpegMeta;

/**
 * Ends the loader's loop and frees both frame sources.
 */
public class MetaReleaseTask implements Runnable {

    public final ThumbnailLoader loader;

    public MetaReleaseTask(ThumbnailLoader thumbnailLoader) {
        this.loader = thumbnailLoader;
    }

    @Override
    public void run() {
        // Stopping first makes the loop exit at its next check; a frame it is grabbing is
        // finished before both sources are freed.
        loader.stopped = true;
        try {
            Thread thread = loader.thread;
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        loader.releaseRetriever();
        try {
            FFmpegMeta ffmpegMeta = loader.ffmpegMeta;
            if (ffmpegMeta != null)
                ffmpegMeta.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
