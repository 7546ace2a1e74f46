/*
 * Keeps a Cast receiver in step with this service's playback. attachSession moves remoteCallback
 * onto the new session's client and calls setConnected, which mutes local output while connected
 * and restores it on disconnect. loadRemoteMedia then runs a LoadMediaTask. Its background stage
 * serves the current song's file through CastHelper's HTTP server and saves the artwork. Its
 * main-thread stage builds the MediaInfo and then either syncs to media already on a resumed
 * session or loads the stream. remoteCallback copies remote play and pause back locally, gated by
 * enabled, canUpdate, castConnected and mediaReady.
 */
package app.player.playback2;

import android.app.Service;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.cast.MediaInfo;

import app.cast.CastHelper;
import app.config.SongActions;
import app.media.model.Song2;

import app.cast.session.r;
import app.cast.session.s;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.Random;

import app.media.util.MediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import video.player.vqplayer.R;

/**
 * Base for a service that mirrors playback on a Cast receiver. Subclasses supply local playback by
 * overriding the no-op play, pause, seek, isPlaying and volume methods.
 */
public abstract class CastPlaybackService extends Service {
    public static final String TAG = CastPlaybackService.class.getSimpleName();
    public r castContext;
    public CastHelper proxyServer;
    public app.cast.session.d castSession;
    /**
     * Replaced in attachSession and nulled by setConnected(false). LoadMediaTask checks it for
     * null in both stages because a disconnect can happen between them.
     */
    public e.f.b.b.d.s.v.h remoteMediaClient;
    public s<app.cast.session.d> sessionManager;
    /**
     * At most one unfinished task is kept, because loadRemoteMedia cancels the previous one before
     * starting another.
     */
    public LoadMediaTask loadTask;
    /**
     * True from attachSession until setConnected(false). It is also dropped briefly during the
     * resume sync in onPostExecute, around the seek call.
     */
    public boolean castConnected = false;
    public boolean enabled = true;
    public boolean suppressUpdates = false;
    /**
     * False while a load is in flight or after it failed, and true once the receiver has the
     * media. remoteCallback mirrors remote state only while this is true.
     */
    public boolean mediaReady = false;
    public boolean playingLocally = false;
    /**
     * Lowered by updateCastState and raised again by UnlockRunnable 500 ms later.
     */
    public boolean canUpdate = true;
    /**
     * Set by the session listener before attachSession for a resumed session. It makes
     * attachSession skip its pause and onPostExecute sync to the receiver instead of loading. It
     * is cleared after that load step.
     */
    public boolean resuming = false;
    /**
     * Handler() binds to the looper of the thread that constructs the service, so the delayed
     * reset runnables run on that thread. handleMessage is empty because only posted runnables are
     * used.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };
    /**
     * Only d() does any work; the other overrides are empty.
     */
    public final e.f.b.b.d.s.v.h.b remoteCallback = new e.f.b.b.d.s.v.h.b() {
        @Override
        public void d() {
            String tag = TAG;
            if (!enabled) {
                return;
            }
            // canUpdate is closed for 500 ms by updateCastState.
            if (!canUpdate) {
                return;
            }
            // Mirror the remote player's state locally
            if (castConnected && mediaReady) {
                // The value of remoteMediaClient.h() picks the local action: 2 plays locally, 3
                // pauses and clears the playing flag, and any other value leaves local playback as
                // it is.
                int playerState = remoteMediaClient.h();
                if (playerState == 2) {
                    suppressUpdate(CastPlaybackService.this);
                    CastPlaybackService.this.play();
                } else if (playerState == 3) {
                    suppressUpdate(CastPlaybackService.this);
                    CastPlaybackService.this.pause();
                    CastPlaybackService.this.setPlaying(false);
                }
            }
        }

        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void e() {
        }

        @Override
        public void k() {
        }

        @Override
        public void o() {
        }
    };

    /**
     * Loads one song. doInBackground prepares the stream URL and artwork URL off the main thread,
     * and onPostExecute sends MediaInfo on the main thread. Both stages do nothing once the task
     * is cancelled.
     */
    public class LoadMediaTask extends AsyncTask<String, Void, Void> {
        public String imageUrl;
        public String streamUrl;
        public final Song2 song;

        public LoadMediaTask(Song2 song) {
            this.song = song;
        }

        @Override
        public Void doInBackground(String... params) {
            if (!isCancelled()) {
                Song2 song = this.song;
                String title = song.title;
                CastHelper server = CastPlaybackService.this.proxyServer;
                String path = song.path;
                Objects.requireNonNull(server);
                // The shared server is started only when it is absent or no longer alive, so
                // repeated loads reuse one running server.
                if (CastHelper.castServer == null || !CastHelper.castServer.isAlive()) {
                    server.startServer();
                }
                String url;
                try {
                    String resolvedPath = SongActions.INSTANCE.resolveSongPath(CastPlaybackService.this, path);
                    int lastIndexOf = resolvedPath.lastIndexOf('/');
                    String name = lastIndexOf > 1 ? resolvedPath.substring(lastIndexOf + 1) : "";
                    String parent = lastIndexOf > 1 ? resolvedPath.substring(0, lastIndexOf) : ".";
                    CastHelper.castServer.setRootDirectory(new File(parent));
                    url = "http://" + CastHelper.localIp + ":8090/" + URLEncoder.encode(name, "utf-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    url = null;
                }
                this.streamUrl = url;
                if (castSession == null) {
                    String tag = TAG;
                } else if (remoteMediaClient == null) {
                    String tag = TAG;
                } else {
                    new Random().nextInt(1000);
                    if (CastPlaybackService.this.proxyServer != null) {
                        Bitmap bitmap;
                        try {
                            // The synchronous 400x400 load is acceptable because this runs on the
                            // background thread. A failure leaves bitmap null, and that null is
                            // still passed to saveArtwork.
                            bitmap = ImageLoader.getInstance().loadImageSync(MediaUtils.getAlbumArtUri(this.song.albumId).toString(), new ImageSize(400, 400));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            bitmap = null;
                        }
                        // Whatever saveArtwork returns becomes the image URL. onPostExecute adds
                        // an image only when it is non-null.
                        this.imageUrl = CastHelper.saveArtwork(bitmap);
                        String tag = TAG;
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void value) {
            super.onPostExecute(value);
            if (!isCancelled()) {
                // Session and client are checked again because either may have changed while the
                // background stage ran.
                if (castSession == null) {
                    String tag = TAG;
                } else if (remoteMediaClient == null) {
                    String tag = TAG;
                } else {
                    e.f.b.b.d.j metadata = new e.f.b.b.d.j(1);
                    metadata.K("com.google.android.gms.cast.metadata.TITLE", this.song.title);
                    metadata.K("com.google.android.gms.cast.metadata.ARTIST", this.song.artist);
                    if (this.imageUrl != null) {
                        e.f.b.b.e.n.a image = new e.f.b.b.e.n.a(Uri.parse(this.imageUrl), 0, 0);
                        metadata.h.add(image);
                    }
                    String contentId = this.streamUrl;
                    MediaInfo mediaInfo = new MediaInfo(contentId, -1, null, null, -1L, null, null, null, null, null, null, null, -1L, null, null);
                    // A null contentId means the path did not resolve, so nothing is loaded.
                    if (contentId == null) {
                        return;
                    }
                    String contentType = CastPlaybackService.this.getString(R.string.content_type_music);
                    mediaInfo.h = contentType;
                    mediaInfo.g = 1;
                    mediaInfo.i = metadata;
                    try {
                        // Cleared before either branch so that remoteCallback ignores remote state
                        // until the new media is confirmed.
                        mediaReady = false;
                        if (resuming && remoteMediaClient.o()) {
                            // Resumed session already has media: sync the local position
                            castConnected = false;
                            // seek runs while castConnected is false, and the flag is restored
                            // right after.
                            seek((int) remoteMediaClient.d());
                            castConnected = true;
                            if (!isPlaying()) {
                                suppressUpdate(CastPlaybackService.this);
                                play();
                            }
                            mediaReady = true;
                        } else {
                            // "com.castnotconnected" is posted before the load.
                            // "com.castconnected" is posted as soon as the result arrives, whether
                            // or not the load succeeded.
                            EventBus.getDefault().post("com.castnotconnected");
                            remoteMediaClient.r(mediaInfo, true, 0L).b(loadResult -> {
                                EventBus.getDefault().post("com.castconnected");
                                CastPlaybackService.this.mediaReady = true;
                                // On success the local position is reset to 0 and local play
                                // starts if stopped. On failure mediaReady drops back to false, so
                                // remote state keeps being ignored.
                                if (loadResult.m().y()) {
                                    CastPlaybackService.this.seek(0);
                                    if (!CastPlaybackService.this.isPlaying()) {
                                        CastPlaybackService.this.play();
                                    }
                                } else {
                                    CastPlaybackService.this.mediaReady = false;
                                    String tag = TAG;
                                    String message = "Media loaded NOT successfully: " + loadResult.m();
                                }
                            });
                        }
                        // Cleared after either branch, so only the first load after a resumed
                        // session syncs instead of loading.
                        resuming = false;
                    } catch (Exception ex) {
                        // If anything above throws, mediaReady stays false and resuming keeps its
                        // value.
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public Song2 getCurrentSong() {
        // Unless a subclass overrides this, loadRemoteMedia hands Song2.EMPTY to LoadMediaTask.
        return Song2.EMPTY;
    }

    public boolean isPlaying() {
        return false;
    }

    public int seek(int newPosition) {
        return -1;
    }

    public void play() {

    }

    public void pause() {

    }

    public void setPlaying(boolean playing) {}

    public void setVolume(float leftVolume, float rightVolume) {}

    /** Shows or refreshes the playback notification; foreground asks for a foreground service. */
    public abstract void updateNotification(boolean foreground);

    // Ignores remote state callbacks for a short time after a local change
    public static void suppressUpdate(CastPlaybackService service) {
        service.suppressUpdates = true;
        // Each call posts its own reset runnable. With overlapping calls, the flag is cleared 500
        // ms after the first call, not the last.
        service.handler.postDelayed(new ResetFlagRunnable(service), 500L);
    }

    /**
     * Pauses local playback only when it is playing, not resuming, and media is not ready. Any
     * previous client is passed remoteCallback through w, with exceptions printed and ignored. The
     * new client comes from castSession.k() and is given the same callback through b. castSession
     * must be non-null, or k() throws NullPointerException.
     */
    public final void attachSession(app.cast.session.d castSession) {
        if (isPlaying() && !this.resuming && !this.mediaReady) {
            pause();
        }
        this.castSession = castSession;
        try {
            if (this.remoteMediaClient != null) {
                this.remoteMediaClient.w(this.remoteCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.remoteMediaClient = this.castSession.k();
        this.remoteMediaClient.b(this.remoteCallback);
        setConnected(true);
    }

    /**
     * Connecting calls setVolume(0, 0), so the local player continues silently. Disconnecting
     * clears playingLocally, drops the client and sets both channels to 0.2. Exceptions from the
     * volume calls are printed and swallowed.
     */
    public final void setConnected(boolean isConnected) {
        try {
            if (isConnected) {
                setVolume(0.0f, 0.0f);
            }
            this.castConnected = isConnected;
            if (!isConnected) {
                this.playingLocally = false;
                if (this.remoteMediaClient != null) {
                    this.remoteMediaClient = null;
                }
                setVolume(0.2f, 0.2f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless connected. A previous task that has not finished is cancelled with
     * interruption, so its onPostExecute does not run.
     */
    public void loadRemoteMedia() {
        if (this.castConnected) {
            if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.loadTask.cancel(true);
            }
            this.loadTask = new LoadMediaTask(getCurrentSong());
            this.loadTask.execute(new String[0]);
        }
    }

    /**
     * Lowers canUpdate so that remoteCallback.d returns early for the next 500 ms. As with
     * suppressUpdate, overlapping calls reopen it 500 ms after the first call.
     */
    public final void updateCastState() {
        this.canUpdate = false;
        this.handler.postDelayed(new UnlockRunnable(this), 500L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
