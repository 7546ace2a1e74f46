/*
 * A background loop that grabs a preview frame of dataSource at position and posts it into
 * imageView on the UI thread. It runs only while stopped is false, and stopped starts out true.
 * MetaReleaseTask sets stopped, joins thread and then frees both sources. Sources are opened with
 * MediaMetadataRetriever until that retriever fails to open one or returns no frame; the loop then
 * sets useFfmpeg and releases the retriever.
 */
package app.media.thumb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.admob.ads.FFmpegMeta;
import com.android.newmusic.MyApplication;

import video.player.vqplayer.R;

public class ThumbnailLoader implements Runnable {
    public ImageView imageView;
    public final Context context;
    /**
     * Volatile so that a stop set from another thread, as MetaReleaseTask does, is seen by the
     * loop.
     */
    public volatile boolean stopped = true;
    public String dataSource;
    public boolean useFfmpeg = false;
    public long position = 0;
    public MediaMetadataRetriever retriever;
    public FFmpegMeta ffmpegMeta;
    /**
     * A mismatch with dataSource makes the next pass reopen the source; the fallback clears it to
     * force that.
     */
    public String loadedSource = "";
    public Bitmap frame = null;
    public long lastPosition = 0;
    public ThumbnailLoader(Context context) {
        this.context = context;

    }
    public final void releaseRetriever(){
        try {
            if (retriever != null)
                retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void run() {
        while (!stopped){
            // Both sizes are read on every pass but only the FFmpeg call uses them; getFrameAtTime
            // returns a frame at the video's own size.
            int reqWidth =  MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_width);
            int reqHeight =  MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_height);
            try {
                if (useFfmpeg) {
                    if (ffmpegMeta == null)
                        ffmpegMeta = new FFmpegMeta();
                } else {
                    if (retriever == null)
                        retriever = new MediaMetadataRetriever();
                }
                if (!loadedSource.equals(dataSource)) {
                    try {
                        if (useFfmpeg) {
                            ffmpegMeta.setDataSource(dataSource);
                        } else {
                            retriever.setDataSource(dataSource);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Switch to FFmpeg when the platform retriever cannot open the source.
                        if (!useFfmpeg) {
                            useFfmpeg = true;
                            loadedSource = "";
                            releaseRetriever();
                            // Returning ends this run with stopped still false. useFfmpeg stays
                            // set, so a later run opens the source with FFmpegMeta.
                            return;
                        }
                    }
                    // This is also reached when FFmpegMeta fails to open the source, so that
                    // source is not retried until dataSource changes.
                    loadedSource = dataSource;
                }
                // Only grab a new frame when the position moved by more than 300.
                if (Math.abs(position - lastPosition) > 300)
                {
                    // With lastPosition 1000, position 1200 is skipped and 1400 grabs a frame and
                    // records 1400. getFrameAtTime reads position as microseconds.
                    if(useFfmpeg){
                        frame = ffmpegMeta.getScaledPicAtTime(position, reqWidth,reqHeight);}
                    else
                        frame = retriever.getFrameAtTime(position);

                    if (frame==null && !useFfmpeg){
                        useFfmpeg = true;
                        loadedSource = "";
                        releaseRetriever();
                        return;
                    }
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView != null){
                                imageView.setImageBitmap(frame);
                            }
                        }
                    });
                    lastPosition = position;
                }
            } catch (Exception e){
                // Errors are printed and the loop keeps going, so a failing grab is retried on
                // every pass until stopped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Joined by MetaReleaseTask before the sources are released.
     */
    public Thread thread;
}
