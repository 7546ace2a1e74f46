/*
 * Runs music playback as an Android service. It holds the play-order queue, the unshuffled queue,
 * the current index and the repeat and shuffle modes. Commands arrive as start intents, through
 * the bound LocalBinder, from the media session callback, from the shake sensor and from the
 * noisy-audio receiver. Most of the work goes as numbered messages to ServiceHandler on a player
 * thread, and queue saving and album-art loading run on a background QueueHandler thread.
 * handleChange updates the notification, media session, history and play counts. broadcastChange
 * and sendLegacyBroadcast then tell receivers and the three home-screen widgets what changed.
 */
package com.android.newmusic.audio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.WindowManager;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.newmusic.MyApplication;
import com.android.newmusic.audio.appwidgets.WidgetLarge;
import com.android.newmusic.audio.appwidgets.WidgetMedium;
import com.android.newmusic.audio.appwidgets.WidgetSml;
import com.android.newmusic.db.AppDatabase;

import app.config.PreferenceUtils;
import app.db.contract.HistoryDaoImpl;
import app.db.contract.MusicCountDaoImpl;
import app.db.contract.PlayingQueueDaoImpl;
import app.db.contract.PlayingQueueOrgDaoImpl;
import app.db.table.HistoryRow;
import app.db.table.MusicCountRow;
import app.equalizer.EqualizerController;
import app.media.loader.SongLoader;
import app.media.model.Song2;
import app.player.playback2.CastPlaybackService;
import app.player.playback2.MediaSessionCallback;
import app.player.playback2.PlaybackAudioSession;
import app.playback.notification.ClassicNotification;
import app.playback.notification.ModernNotification;
import app.playback.notification.NotificationHelper;
import app.callbacks.AudioSessionSource;
import app.timer.Stopwatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.media.util.MediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import video.player.vqplayer.R;

/**
 * Also listens to the shared preferences from PreferenceUtils and to accelerometer events. It
 * passes itself to the audio session as that session's listener.
 */
public class PlaybackService extends CastPlaybackService implements SharedPreferences.OnSharedPreferenceChangeListener, AudioSessionSource.Marker, SensorEventListener {

    public static final String TAG = PlaybackService.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of the service. It turns true when the
     * accelerometer listener is registered and false when it is removed, and initShakeSensor reads
     * it before fetching the SensorManager.
     */
    public static Boolean sensorActive = false;
    // Binder given to clients
    public final IBinder binder = new LocalBinder();
    /**
     * Set only by the stopservicepending action. When the current track ends, ServiceHandler
     * messages 1 and 2 check this flag: instead of moving to the next track, they rewind to 0,
     * clear the flag and shut the service down.
     */
    public boolean stopPending = false;
    public EqualizerController equalizerController;
    public AudioSessionSource audioSession;
    /**
     * The order tracks actually play in, which may be shuffled. The order before shuffling is kept
     * in originalQueue, and setShuffleMode copies it back when shuffle is turned off. QueueHandler
     * saves both lists to separate tables, and restoreQueue reads them back only when their sizes
     * match.
     */
    public List<Song2> playingQueue = new ArrayList<>();
    public List<Song2> originalQueue = new ArrayList<>();
    /**
     * -1 means nothing is selected. getSong maps -1 and any other out-of-range index to
     * Song2.EMPTY, so song id -1 is how the rest of the class detects that no song is selected.
     */
    public int currentPosition = -1;
    /**
     * Written by prepareNext with the index whose track was loaded as the gapless next source.
     * ServiceHandler message 2 copies it into currentPosition when that next player takes over.
     */
    public int nextPosition = -1;
    /**
     * 0 is off and 1 is on, matching the two branches of setShuffleMode. The value is stored under
     * the same preference key that onCreate reads back.
     */
    public int shuffleMode;
    /**
     * 0, 1 and 2 pick the off, repeat-all and repeat-single toasts in setRepeatMode.
     * getNextPosition and previous branch on the same three values.
     */
    public int repeatMode;
    /**
     * Makes restoreQueue run at most once per service instance, even when it finds nothing to
     * restore.
     */
    public boolean queueRestored;
    /**
     * Set only when focus is lost for a short time while playing. Any pause clears it, so a user
     * pause is never undone when focus returns.
     */
    public boolean resumeOnFocusGain;
    public NotificationHelper notificationHelper;
    public AudioManager audioManager;
    public MediaSessionCompat mediaSession;
    public PowerManager.WakeLock wakeLock;
    /**
     * Runs on playerThread. Every message code sent to it is handled in
     * ServiceHandler.handleMessage.
     */
    public ServiceHandler playerHandler;
    /**
     * Runs on the low-priority queueThread. It saves the queues (message 0) and runs the album-art
     * loader posted from updateMetadata.
     */
    public QueueHandler queueHandler;
    public HandlerThread playerThread;
    public HandlerThread queueThread;
    public ProgressUpdater progressUpdater;
    /**
     * Guards against registering noisyReceiver twice. play registers it, and onDestroy unregisters
     * it only when this flag is true.
     */
    public boolean noisyReceiverRegistered;
    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public ContentObserver mediaStoreObserver;
    /**
     * Set after restoreQueue loads a saved queue without announcing it. The next play then runs
     * the meta_changed handling once, which updates the notification and metadata.
     */
    public boolean pendingMetaChange;
    public Handler mainHandler;
    public SensorManager sensorManager;
    public String shakeAction;
    /**
     * Starts near the gravity reading of a device at rest, so the first sensor event gives a delta
     * near zero instead of a false shake.
     */
    public double lastAcceleration = 9.8f;
    /**
     * A decaying sum of changes in acceleration magnitude. Each event multiplies it by 0.9 and
     * adds the newest delta, so one jolt fades over several events while repeated jolts add up.
     */
    public double shakeAcceleration = 0.0f;
    public double shakeThreshold;
    /**
     * Time on the elapsedRealtime clock of the last shake that was acted on. It limits shake
     * actions to one per second.
     */
    public long lastShakeTime = 0;
    // widget code
    public final WidgetLarge widgetLarge;
    public final WidgetMedium widgetMedium;
    public final WidgetSml widgetSmall;
    /**
     * Measures how long the current song has really played. handleChange uses it to decide whether
     * a song counts as played when the track changes.
     */
    public final PlaybackTracker playbackTracker = new PlaybackTracker();
    /**
     * Pauses playback when the system reports that audio output is becoming noisy, such as when
     * headphones are unplugged. It is registered only once playback actually starts in play.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    pause();
                }
            }
        }
    };
    /**
     * Does no work on the calling thread. It forwards the focus change as arg1 of message 6, so
     * all focus handling runs in order on the player thread.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            playerHandler.obtainMessage(6, focusChange, 0).sendToTarget();
        }
    };
    public boolean startedForeground = false;
    // app widget update receiver
    public final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("video.player.vqplayerwidget_name");
            int[] widgIdarry = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            switch (name) {
                case "appwidget":
                    widgetLarge.performUpdate(PlaybackService.this, widgIdarry);
                    break;
                case "wid_medium":
                    widgetMedium.performUpdate(PlaybackService.this, widgIdarry);
                    break;
                case "wid_sml":
                    widgetSmall.performUpdate(PlaybackService.this, widgIdarry);
                    break;
            }
        }
    };

    /**
     * Takes each widget singleton under its class lock and creates it on first use. Every service
     * instance and the widget code then share one object per widget size.
     */
    public PlaybackService() {
        synchronized (WidgetLarge.class) {
            if (WidgetLarge.instance == null) {
                WidgetLarge.instance = new WidgetLarge();
            }
            widgetLarge = WidgetLarge.instance;
        }
        synchronized (WidgetMedium.class) {
            if (WidgetMedium.instance == null) {
                WidgetMedium.instance = new WidgetMedium();
            }
            widgetMedium = WidgetMedium.instance;
        }
        synchronized (WidgetSml.class) {
            if (WidgetSml.instance == null) {
                WidgetSml.instance = new WidgetSml();
            }
            widgetSmall = WidgetSml.instance;
        }
    }

    /**
     * Builds the MediaStore external audio content URI for the song id. For example, id 42 gives
     * the external audio collection URI ending in /42. openCurrent and prepareNext pass this
     * string to the audio session as the data source.
     */
    public static String getSongUri(Song2 song) {
        int songId = song.id;
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
        return uri.toString();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are used. Other sensor types are ignored and leave the shake
        // state unchanged.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z1 = event.values[2];
            // Magnitude of the acceleration vector. Since only the change in magnitude is used
            // below, the direction the phone is held in does not matter.
            double acceleration = Math.sqrt(z1 * z1 + (y * y + x * x));
            double delta = acceleration - lastAcceleration;
            lastAcceleration = acceleration;
            // Worked example: with shakeAcceleration at 0, a jump in magnitude from 9.8 to 19.8
            // gives a delta of 10, so the value becomes 10. That is above the default threshold of
            // 7.0 (force preference 70 divided by 10), so an action fires.
            shakeAcceleration = shakeAcceleration * 0.9f + delta;
            if ((shakeAcceleration > shakeThreshold)) {
                long now = SystemClock.elapsedRealtime();
                // A second shake within 1000 ms of the last handled one is ignored, even though
                // shakeAcceleration stays above the threshold.
                if (now - lastShakeTime > 1000) {
                    lastShakeTime = now;
                    // The stored action codes map as follows: "No" does nothing, "Ne" skips
                    // forward, "Pa" pauses and "Pr" goes back. next and previous are passed true,
                    // so the same rules apply as for a user skip.
                    switch (shakeAction) {
                        case "No": {
                            break; // do nothing
                        }
                        case "Ne": {
                            next(true);
                            break;
                        }
                        case "Pa": {
                            pause();
                            break;
                        }
                        case "Pr": {
                            previous(true);
                            break;

                        }
                        default:
                            System.out.println("unknown action" + shakeAction);
                            break;
                    }
                }
            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * The order of steps matters. The player thread and handler come first because later steps
     * post to them. Message 190 is delayed 500 ms so that the equalizer step runs after
     * audioSession has been assigned a few statements later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Partial wake lock that is not reference counted, so the single release in message 0 or
        // onDestroy frees it however many times it was taken.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        wakeLock.setReferenceCounted(false);
        playerThread = new HandlerThread("playerhandler");
        playerThread.start();
        playerHandler = new ServiceHandler(this, playerThread.getLooper());
        playerHandler.removeMessages(190);
        playerHandler.sendEmptyMessageDelayed(190, 500);

        // The audio session owns the MediaPlayer instances. Setting this service as its listener
        // lets the session report back to the service.
        audioSession = new PlaybackAudioSession(this);
        ((PlaybackAudioSession) audioSession).listener = this;
        mediaSession = new MediaSessionCompat(getApplicationContext(), getPackageName(), null, null);
        mediaSession.setCallback(new MediaSessionCallback(this));
        // With these flags, media buttons and transport controls reach MediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        // Background priority, so saving the queue and decoding album art do not compete with
        // playback.
        queueThread = new HandlerThread("queuehandler", Process.THREAD_PRIORITY_BACKGROUND);

        queueThread.start();


        queueHandler = new QueueHandler(this, queueThread.getLooper());
        mainHandler = new Handler();

        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts can trigger widget updates.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(widgetUpdateReceiver, new IntentFilter("video.player.vqplayer.updatewidget"), RECEIVER_NOT_EXPORTED); else registerReceiver(widgetUpdateReceiver, new IntentFilter("video.player.vqplayer.updatewidget"));
        initNotification();

        // Both observers post to playerHandler, so the media-store reaction and the delayed
        // progress save run on the player thread.
        mediaStoreObserver = new MediaStoreObserver(playerHandler);
        progressUpdater = new ProgressUpdater(playerHandler);
        this.getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaStoreObserver);
        this.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        PreferenceUtils.getInstance(this).preferences.registerOnSharedPreferenceChangeListener(this);
        // Reads the same preference keys that setShuffleMode and setRepeatMode write. The
        // broadcasts below let widgets and listeners show the restored modes right away.
        shuffleMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("shufle_mod", 0);
        repeatMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("repeat_mod", 0);
        handleChange("video.player.vqplayer.shuffle_changed");
        broadcastChange("video.player.vqplayer.shuffle_changed");
        handleChange("video.player.vqplayer.repeat_changed");
        broadcastChange("video.player.vqplayer.repeat_changed");
        playerHandler.removeMessages(9);
        // Message 9 restores the saved queue on the player thread instead of blocking service
        // creation with database reads.
        playerHandler.sendEmptyMessage(9);
        mediaSession.setActive(true);
        sendBroadcast(new Intent("mus_service_created"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            boolean fromMediaButton = intent.getBooleanExtra("mbr_btn", false);
            // Each start through startForegroundService (widget buttons send mbr_btn) must go to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fromMediaButton) {
                updateNotification(true);
                // Marks that the foreground notification was already posted, so updateNotification
                // afterwards posts only when a real song is loaded.
                startedForeground = true;
            }
            restoreQueue();


            switch (intent.getAction()) {
                case "video.player.vqplayer.play":
                    play();
                    break;
                case "video.player.vqplayer.pause":
                    pause();
                    break;
                case "video.player.vqplayer.togglepause":

                    // Toggles based on the live player state, not on any stored flag.
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case "video.player.vqplayer.stop":
                    stopPending = false;
                    shutdown();
                    break;
                case "video.player.vqplayer.skip":
                    next(true);
                    break;
                case "video.player.vqplayer.rewind":

                    // More than 5000 ms into the track restarts it. For example, at 7000 ms it
                    // seeks to 0, while at 3000 ms it moves to the previous track. When the
                    // session is not ready, getPosition returns -1, which also goes to previous.
                    if (getPosition() > 5000) {
                        seek(0);
                    } else {
                        previous(true);
                    }
                    break;
                case "video.player.vqplayer.stopservice":
                    stopPending = false;
                    shutdown();
                    break;
                // Only sets the flag. The service keeps playing and shuts down when the current
                // track finishes, through message 1 or 2.
                case "video.player.vqplayer.stopservicepending":

                    stopPending = true;
                    break;

            }

        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(widgetUpdateReceiver);
        if (noisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
        this.getContentResolver().unregisterContentObserver(mediaStoreObserver);
        PreferenceUtils.getInstance(this).preferences.unregisterOnSharedPreferenceChangeListener(this);
        unregisterShakeSensor();
        if (equalizerController != null) {
            equalizerController.release();
        }
        mediaSession.setActive(false);
        shutdown();
        try {
            playerHandler.removeCallbacksAndMessages(null);
            // quitSafely still runs messages that are already due, but no new ones, so pending
            // messages are cleared just before.
            playerThread.quitSafely();
            queueHandler.removeCallbacksAndMessages(null);
            queueThread.quitSafely();
            PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
            try {
                // The reset and the releases are in separate try blocks, so a failed reset does
                // not stop the players from being released.
                session.currentPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Marked not ready before release, so code that checks ready, such as getPosition,
                // does not touch a released player.
                session.ready = false;
                session.currentPlayer.release();
                MediaPlayer nextPlayer = session.nextPlayer;
                if (nextPlayer != null) {
                    nextPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After this isPlaying reports false. Methods that cast audioSession without a null
            // check must not be called afterwards.
            audioSession = null;
            mediaSession.release();

        } catch (Exception e) {
            e.printStackTrace();
        }

        wakeLock.release();
        sendBroadcast(new Intent("mus_service_destroyed"));
    }

    @SuppressWarnings("all")
    public void unregisterShakeSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorActive = false;
            System.out.println("initAccelarometer sensoractivated " + sensorActive);
        }


    }

    public void updateMetadata() {
        // Song id -1 means no current song, so the session's metadata is cleared instead of
        // showing an empty entry.
        Song2 song = getCurrentSong();
        if (song.id == -1) {
            mediaSession.setMetadata(null);
            return;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("android.media.metadata.ARTIST", song.artist);
        builder.putString("android.media.metadata.ALBUM_ARTIST", song.artist);
        builder.putString("android.media.metadata.ALBUM", song.album);
        builder.putString("android.media.metadata.TITLE", song.title);
        builder.putLong("android.media.metadata.DURATION", song.duration);
        // Stored 1-based, so the first queue entry is track 1 of NUM_TRACKS.
        builder.putLong("android.media.metadata.TRACK_NUMBER", currentPosition + 1);
        builder.putLong("android.media.metadata.YEAR", song.year);
        builder.putBitmap("android.media.metadata.ALBUM_ART", null);
        builder.putLong("android.media.metadata.NUM_TRACKS", playingQueue.size());
        // When lock-screen art is enabled, metadata is published only after the art has loaded on
        // the queue thread. This keeps bitmap decoding off the calling thread. When art is
        // disabled, the text-only metadata is published at once.
        if (PreferenceUtils.getInstance(this).preferences.getBoolean("albumart_in_lockscrn", true)) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(new Point());
            Runnable artLoader = new Runnable() {
                @Override
                public void run() {
                    // load the album art and publish the metadata with it
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(MediaUtils.getAlbumArtUri(song.albumId).toString());
                    builder.putBitmap("android.media.metadata.ALBUM_ART", bitmap);
                    mediaSession.setMetadata(builder.build());
                }
            };
            queueHandler.post(artLoader);
        } else {
            mediaSession.setMetadata(builder.build());
        }
    }

    public void updatePlaybackState() {
        try {
            // Only two states are reported, so a stopped or not-yet-prepared player shows as
            // paused.
            int state = isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            long position = getPosition();
            // The position is paired with the elapsedRealtime time at which it was read, and the
            // speed is 1.0. Controllers can therefore move the progress bar forward on their own
            // between updates.
            long updateTime = SystemClock.elapsedRealtime();
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                    .setState(state, position, 1.0F, updateTime)
                    .setActions(823L)
                    .build();
            mediaSession.setPlaybackState(playbackState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Song2 getCurrentSong() {
        return getSong(currentPosition);
    }

    @Override
    public boolean isPlaying() {
        // False after onDestroy clears audioSession, so callers never see a missing session as
        // playing.
        return audioSession != null && ((PlaybackAudioSession) audioSession).isPlaying();
    }

    @Override
    public void pause() {
        // Cleared before pausing so an explicit pause is not undone on focus gain. Focus loss in
        // message 6 sets it again after calling pause.
        resumeOnFocusGain = false;
        // The state change is announced only when something was actually playing. The shake sensor
        // is turned off in either case.
        if (((PlaybackAudioSession) audioSession).isPlaying()) {
            PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
            try {
                session.currentPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
            handleChange("video.player.vqplayer.playstate_changed");
            broadcastChange("video.player.vqplayer.playstate_changed");
            sendLegacyBroadcast("video.player.vqplayer.playstate_changed");
        }
        unregisterShakeSensor();
    }

    @Override
    public void play() {
        synchronized (this) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            int status;
            // Playback starts only when focus is granted for STREAM_MUSIC. If not, it shows a
            // failure message and returns, leaving the state unchanged.
            status = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Typeface typeface = s0.a.a.e_2.a_4;
                s0.a.a.e_2.f(this, getString(R.string.audio_foc_failed), 0, true).show();
                return;
            }
            PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
            if (session.isPlaying()) return;
            boolean state = session.ready;
            // When the current track is not prepared, play posts message 3. That message opens
            // currentPosition and calls play again, and the second call takes the ready branch.
            if (!state) {
                //audio session not initialized
                playPosition(currentPosition);
            } else {
                // audio session initialized
                try {
                    session.currentPlayer.start();
                } catch (IllegalStateException ignored) {
                }
                // Registered only once playback really starts, so unplugging headphones while
                // nothing plays does not trigger a pause.
                if (!noisyReceiverRegistered) {
                    registerReceiver(noisyReceiver, noisyFilter);
                    noisyReceiverRegistered = true;
                }

                if (pendingMetaChange) {
                    handleChange("video.player.vqplayer.meta_changed");
                    pendingMetaChange = false;
                }

                handleChange("video.player.vqplayer.playstate_changed");
                broadcastChange("video.player.vqplayer.playstate_changed");
                sendLegacyBroadcast("video.player.vqplayer.playstate_changed");
                // Stops any fade-down that is still running (message 7) and starts a fade-up
                // (message 8) from the handler's current volume.
                playerHandler.removeMessages(7);
                playerHandler.sendEmptyMessage(8);
            }
            // Reads the shake preferences again on each play, so any change made while paused
            // takes effect.
            initShakeSensor();
        }

    }

    @Override
    public int seek(int msec) {
        synchronized (this) {
            long position = msec;
            try {
                if (castConnected) {

                    if (remoteMediaClient != null) {
                        remoteMediaClient.y(position);
                        updateCastState();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
                try {
                    session.currentPlayer.seekTo(msec);
                } catch (IllegalStateException e) {
                    msec = -1;
                }
                // Publishes the new position to the media session now, and schedules a position
                // save and legacy broadcast 500 ms later.
                progressUpdater.update();
                return msec;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Does nothing while casting. The session remembers leftVolume and rightVolume only after
        // the player accepts them.
        if (!castConnected) {
            if (audioSession != null) {
                PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
                try {
                    session.currentPlayer.setVolume(leftVolume, rightVolume);
                    session.leftVolume = leftVolume;
                    session.rightVolume = rightVolume;
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    @Override
    public void updateNotification(boolean foreground) {
        // On API 26 and later, a foreground request before startedForeground is set posts a
        // notification even with no song loaded, as needed after startForegroundService. Otherwise
        // a notification is posted only when a real song is current.
        if (notificationHelper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !startedForeground && foreground) {
                notificationHelper.update(foreground);
            } else if (getCurrentSong().id != -1) {
                notificationHelper.update(foreground);
            }

        }
    }

    /**
     * Worked example with 5 tracks at index 4, the last: repeat 0 returns 4, which stays put;
     * repeat 1 returns 0; repeat 2 returns 0 when forward and 4 when not. At index 2, repeat 0 and
     * 1 return 3, and repeat 2 returns 2 unless forward.
     */
    public int getNextPosition(boolean forward) {
        int last = repeatMode;
        int position = currentPosition + 1;
        switch (last) {
            case 1:
                if (isLastTrack()) {
                    position = 0;
                }
                break;
            case 2:
                if (forward) {
                    if (isLastTrack()) {
                        position = 0;
                    }
                } else {
                    position = currentPosition;
                }
                break;
            default:
                if (isLastTrack()) {
                    return currentPosition;
                }
        }
        return position;
    }

    public Song2 getSong(int index) {
        // Any out-of-range index, including -1 and an empty queue, gives Song2.EMPTY instead of
        // throwing. Callers can therefore always read fields such as id.
        return index >= 0 && index < playingQueue.size() ? playingQueue.get(index) : Song2.EMPTY;
    }

    public int getPosition() {
        // Returns 0 when there is no session, -1 when the player is not prepared or throws, and
        // otherwise the player position in milliseconds.
        if (audioSession != null) {
            PlaybackAudioSession session = (PlaybackAudioSession) audioSession;
            int position = -1;
            if (session.ready) {
                try {
                    position = session.currentPlayer.getCurrentPosition();
                } catch (Exception ignored) {
                }
            }
            return position;
        }
        return 0;
    }

    public void handleChange(String what) {
        // Runs the side effects of each kind of change. Cases not listed here, such as the
        // shuffle, repeat and media-store changes, do nothing in this method.
        switch (what) {
            case "video.player.vqplayer.queue_changed":
                updateMetadata();
                queueHandler.removeMessages(0);
                // Saving is debounced. A queue change within 600 ms of the previous one cancels
                // the pending save, so a burst of edits writes the tables once.
                queueHandler.sendEmptyMessageDelayed(0, 600);
                // Position is stored under the key that restoreQueue reads.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("position", currentPosition).apply();
                savePositionInTrack();
                // A non-empty queue gets its gapless next track prepared again. An emptied queue
                // loses its notification.
                if (playingQueue.size() > 0) {
                    schedulePrepareNext();
                } else {
                    notificationHelper.cancel();
                }
                break;
            case "video.player.vqplayer.meta_changed":
                if (castConnected) {
                    if (!mediaReady) {
                        mediaReady = true;
                    } else {
                        resuming = false;
                    }
                    loadRemoteMedia();
                }
                updateNotification(false);
                updateMetadata();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("position", currentPosition).apply();
                savePositionInTrack();
                Song2 song = getCurrentSong();
                long songId = song.id;
                if (songId != -1) {
                    try {
                        // Every change to a real song adds one history row, stamped with the
                        // current wall-clock time, inside a transaction.
                        HistoryRow entity = new HistoryRow(songId, System.currentTimeMillis());
                        HistoryDaoImpl historyDao = (HistoryDaoImpl) AppDatabase.getInstance(this).historyDao();
                        historyDao.__db.assertNotSuspendingTransaction();
                        historyDao.__db.beginTransaction();
                        try {
                            historyDao.__insertionAdapterOfTableMusicHistory.insert(entity);
                            historyDao.__db.setTransactionSuccessful();
                        } finally {
                            historyDao.__db.endTransaction();
                        }
                        // keep at most 2000 history rows
                        HistoryDaoImpl historyDao2 = (HistoryDaoImpl) AppDatabase.getInstance(this).historyDao();
                        // Rows are sorted oldest first. With 2500 rows the cursor moves to index
                        // 500, and that row's time is passed as the cutoff, which keeps about the
                        // newest 2000 rows. The cursor is closed before the delete runs.
                        RoomSQLiteQuery historyQuery = RoomSQLiteQuery.acquire("SELECT time_play FROM TableMusicHistory ORDER BY time_play ", 0);
                        Cursor historyCursor = historyDao2.__db.query(historyQuery, null);
                        if (historyCursor != null && historyCursor.getCount() > 2000) {
                            historyCursor.moveToPosition(historyCursor.getCount() - 2000);
                            long cutoff = historyCursor.getLong(0);
                            historyCursor.close();
                            ((HistoryDaoImpl) AppDatabase.getInstance(this).historyDao()).deleteOlderThan(cutoff);
                        } else if (historyCursor != null) {
                            historyCursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The tracker still holds the previous song at this point, so it is that song, not
                // the new one, that gets counted. It counts only when the tracked playing time
                // exceeds half its duration. For example, a 200000 ms track needs more than 100000
                // ms.
                PlaybackTracker tracker = playbackTracker;
                if (tracker.song.duration * 0.5 < tracker.stopwatch.elapsedMillis()) {
                    long countSongId = playbackTracker.song.id;
                    if (countSongId != -1) {
                        MusicCountRow musicCountEntity;
                        MusicCountDaoImpl musicCountDao = (MusicCountDaoImpl) AppDatabase.getInstance(this).musicCountDao();
                        RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT * FROM TableMusicCount WHERE song_id=?", 1);
                        countQuery.bindLong(1, countSongId);

                        Cursor cursor = musicCountDao.__db.query(countQuery, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The stored count is increased by one and capped at 10. A song
                            // already at 10 stays at 10, but its time_play is refreshed.
                            int playCount = cursor.getInt(cursor.getColumnIndex("play_count")) + 1;

                            if (playCount > 10)
                                playCount = 10;


                            musicCountEntity = new MusicCountRow(countSongId, playCount, System.currentTimeMillis());
                            ((MusicCountDaoImpl) AppDatabase.getInstance(this).musicCountDao()).insert(musicCountEntity);
                            cursor.close();
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            //new entry create
                            musicCountEntity = new MusicCountRow(countSongId, 1, System.currentTimeMillis());
                            ((MusicCountDaoImpl) AppDatabase.getInstance(this).musicCountDao()).insert(musicCountEntity);

                        }
                        // keep at most 2000 play count rows
                        MusicCountDaoImpl musicCountDao2 = (MusicCountDaoImpl) AppDatabase.getInstance(this).musicCountDao();
                        // Same trimming rule as history. The time at index count minus 2000 is
                        // bound into the prepared delete, and the statement is released in the
                        // finally block even if the delete throws.
                        RoomSQLiteQuery timeQuery = RoomSQLiteQuery.acquire("SELECT time_play FROM TableMusicCount ORDER BY time_play", 0);
                        Cursor cursor2 = musicCountDao2.__db.query(timeQuery, null);
                        if (cursor2 != null && cursor2.getCount() > 2000) {
                            cursor2.moveToPosition(cursor2.getCount() - 2000);
                            long cutoff = cursor2.getLong(0);
                            MusicCountDaoImpl musicCountDao3 = (MusicCountDaoImpl) AppDatabase.getInstance(this).musicCountDao();
                            musicCountDao3.__db.assertNotSuspendingTransaction();
                            SupportSQLiteStatement statement = musicCountDao3.__preparedStmtOfDeleteByTime.acquire();
                            statement.bindLong(1, cutoff);
                            musicCountDao3.__db.beginTransaction();
                            try {
                                statement.executeUpdateDelete();
                                musicCountDao3.__db.setTransactionSuccessful();
                            } finally {
                                musicCountDao3.__db.endTransaction();
                                musicCountDao3.__preparedStmtOfDeleteByTime.release(statement);
                            }
                        }
                        if (cursor2 != null) {
                            cursor2.close();
                        }
                    }
                }


                // Resets the stopwatch and points the tracker at the new song. Timing resumes only
                // when the next playstate_changed reports playing.
                PlaybackTracker resetTracker = playbackTracker;
                synchronized (resetTracker) {
                    Stopwatch stopwatch = resetTracker.stopwatch;
                    synchronized (stopwatch) {
                        stopwatch.startTime = 0L;
                        stopwatch.accumulatedTime = 0L;
                        stopwatch.running = false;
                    }
                    resetTracker.song = song;
                }
                break;
            case "video.player.vqplayer.playstate_changed":
                updateNotification(false);
                updatePlaybackState();
                boolean state = isPlaying();
                if (!state) {
                    // A paused or stopped player saves its position only when that position is
                    // positive, so a missing or unready player does not overwrite the saved spot
                    // with -1 or 0.
                    if (getPosition() > 0) {
                        savePositionInTrack();
                    }
                }
                if (state) {
                    // On the first play while a Cast receiver is connected, the current media is
                    // loaded onto it once.
                    if (castConnected && !mediaReady) {
                        mediaReady = true;
                        loadRemoteMedia();
                    }
                    try {
                        if (!suppressUpdates && enabled) {
                            if (castConnected) {
                                if (castSession != null) {
                                    if (remoteMediaClient != null) {
                                        remoteMediaClient.t();
                                        updateCastState();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!suppressUpdates && enabled) {
                            if (castConnected) {
                                if (castSession != null) {
                                    if (remoteMediaClient != null) {
                                        remoteMediaClient.s();
                                        updateCastState();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Starts or stops the stopwatch that feeds the half-duration play-count rule in
                // meta_changed.
                playbackTracker.setPlaying(state);
                break;
        }
    }

    /**
     * When the toggle is off the action becomes "Ne" and the listener is removed. The threshold is
     * the force preference divided by 10, so the default 70 gives 7.0. The listener is registered
     * only when the toggle is on and the action is not "No".
     */
    public void initShakeSensor() {
        try {
            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
            shakeAction = Boolean.valueOf(preferenceUtils.preferences.getBoolean("key_shake_toggle", false)).booleanValue()
                    ? preferenceUtils.preferences.getString("key_shake_action", "Ne") : "Ne";
            shakeThreshold = PreferenceUtils.getInstance(this).preferences.getInt("key_shake_force", 70) / 10.0F;
            if (Boolean.valueOf(PreferenceUtils.getInstance(this).preferences.getBoolean("key_shake_toggle", false)) && !shakeAction.equals("No")) {
                if (sensorManager == null && !sensorActive) {
                    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                }
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                sensorActive = true;
            } else {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this);
                    sensorActive = false;
                }
            }
            System.out.println("initAccelarometer sensoractivated " + sensorActive + ",ActionafterShake =" + shakeAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EqualizerController getEqualizer() {
        // Created on first use with the current audio session id, or -1 when there is no session.
        // Later calls return the same controller.
        if (equalizerController == null) {
            equalizerController = new EqualizerController(this, audioSession != null ? ((PlaybackAudioSession) audioSession).getAudioSessionId() : -1);
        }
        return equalizerController;
    }

    public void initNotification() {
        int sdk = Build.VERSION.SDK_INT;
        // Uses ModernNotification on API 24 and later unless the classic preference is set, and
        // ClassicNotification otherwise.
        if (sdk >= Build.VERSION_CODES.N && !PreferenceUtils.getInstance(this).preferences.getBoolean("classic_notifcn", false)) {
            notificationHelper = new ModernNotification();
        } else {
            notificationHelper = new ClassicNotification();
        }
        NotificationHelper helper = notificationHelper;
        synchronized (helper) {
            helper.context = this;
            NotificationManager manager = helper.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only on API 26 and later, and only if it does not exist yet.
            // It uses low importance with lights and vibration off, so track changes do not make a
            // sound.
            if (sdk >= Build.VERSION_CODES.O && manager.getNotificationChannel("music_chanel") == null) {
                NotificationChannel channel = new NotificationChannel("music_chanel",
                        helper.context.getString(R.string.music_chanel), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(helper.context.getString(R.string.chanel_desc));
                channel.enableLights(false);
                channel.enableVibration(false);
                helper.notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public boolean isLastTrack() {
        // Compares only with the last index. An empty queue with currentPosition -1 also counts as
        // the last track, since -1 equals size minus 1.
        return currentPosition == playingQueue.size() - 1;
    }

    public boolean openCurrent() {
        // Prepares the current song on the session's current player. Returns whether it became
        // ready, and false if anything throws.
        boolean initialized;
        synchronized (this) {
            try {
                // create a playback audio session
                AudioSessionSource source = audioSession;
                String path = getSongUri(getCurrentSong());
                PlaybackAudioSession session = (PlaybackAudioSession) source;
                // Set false first so other threads see the player as not ready while the data
                // source is being prepared.
                session.ready = false;
                session.ready = session.prepareDataSource(session.currentPlayer, path);
                if (session.ready) {
                    // Any previously loaded next source is cleared, because it followed the old
                    // current track. openAt calls prepareNext again afterwards.
                    session.setNextDataSource(null);
                }
                initialized = session.ready;
            } catch (Exception e) {
                return false;
            }
        }
        return initialized;
    }

    public boolean openAt(int position) {
        // Always announces meta_changed, even when opening failed, so the interface moves to the
        // requested track. pendingMetaChange is cleared because the change has just been sent.
        synchronized (this) {
            currentPosition = position;
            boolean open = openCurrent();
            if (open) {
                prepareNext();
            }
            handleChange("video.player.vqplayer.meta_changed");
            broadcastChange("video.player.vqplayer.meta_changed");
            sendLegacyBroadcast("video.player.vqplayer.meta_changed");
            pendingMetaChange = false;
            return open;
        }
    }

    /**
     * notify is passed as forward. With repeat-single, a user skip moves on, while an automatic
     * next(false) replays the current track.
     */
    public void next(boolean notify) {
        playPosition(getNextPosition(notify));
    }

    public void previous(boolean notify) {
        // Worked example with 5 tracks at index 0: repeat 1 goes to 4; repeat 0 stays at 0; repeat
        // 2 goes to 4 only when notify is true and otherwise replays index 0.
        int position = currentPosition;
        int last = position - 1;
        switch (repeatMode) {
            case 1:
                if (last < 0) {
                    position = playingQueue.size() - 1;
                } else {
                    position = last;
                }
                break;
            case 2:
                if (notify) {
                    if (last < 0) {
                        position = playingQueue.size() - 1;
                    } else {
                        position = last;
                    }
                }
                break;
            default:
                if (last < 0) {
                    position = 0;
                } else {
                    position = last;
                }
        }
        playPosition(position);
    }

    public void playPosition(int position) {
        // Removes a pending open before posting, so quick repeated skips end up opening only the
        // newest target.
        playerHandler.removeMessages(3);
        playerHandler.obtainMessage(3, position, 0).sendToTarget();
    }

    public void schedulePrepareNext() {
        playerHandler.removeMessages(4);
        playerHandler.obtainMessage(4).sendToTarget();
    }

    /**
     * Uses forward=false, so with repeat-single the same track is loaded as the gapless next
     * source and repeats without a gap. nextPosition records which index that source belongs to.
     */
    public boolean prepareNext() {
        synchronized (this) {
            try {
                int position = getNextPosition(false);
                String song = getSongUri(getSong(position));
                ((PlaybackAudioSession) audioSession).setNextDataSource(song);
                nextPosition = position;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Pauses, removes the notification, closes the audio-effect control session for this audio
     * session id, gives up audio focus and stops the service. audioSession must still be set when
     * this runs.
     */
    public void shutdown() {
        pause();
        notificationHelper.cancel();
        Intent playbackAudioSessionIntent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
        playbackAudioSessionIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((PlaybackAudioSession) audioSession).getAudioSessionId());
        playbackAudioSessionIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(playbackAudioSessionIntent);
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        stopSelf();
    }

    /**
     * Synchronized, because it can run from onStartCommand on the main thread and from message 9
     * on the player thread. It restores only into an empty queue, only when the playing and
     * original tables have the same non-zero size, and only when a saved position exists.
     */
    public synchronized void restoreQueue() {
        if (!queueRestored) {
            if (playingQueue.isEmpty()) {

//              get the playing order
                PlayingQueueDaoImpl queueDao = (PlayingQueueDaoImpl) AppDatabase.getInstance(this).playingQueueDao();
                RoomSQLiteQuery queueQuery = RoomSQLiteQuery.acquire("SELECT * FROM TablePlayingQueue ORDER BY _order ", 0);
                List<Song2> playing = SongLoader.readSongs(queueDao.__db.query(queueQuery, null));
//              get the original order of the queue
                PlayingQueueOrgDaoImpl orgQueueDao = (PlayingQueueOrgDaoImpl) AppDatabase.getInstance(this).playingQueueOrgDao();
                RoomSQLiteQuery orgQueueQuery = RoomSQLiteQuery.acquire("SELECT * FROM TablePlayingQueueOrg ORDER BY _order ", 0);
                List<Song2> actual_playing = SongLoader.readSongs(orgQueueDao.__db.query(orgQueueQuery, null));
//              last position in the queue
                int position = PreferenceManager.getDefaultSharedPreferences(this).getInt("position", -1);
//                last position in the current track
                int pos_in_track = PreferenceManager.getDefaultSharedPreferences(this).getInt("pos_in_track", -1);
                if (playing.size() > 0 && playing.size() == actual_playing.size() && position != -1) {
                    originalQueue = actual_playing;
                    playingQueue = playing;
                    currentPosition = position;
                    openCurrent();
                    schedulePrepareNext();
                    // The saved track position is applied only when positive. A stored -1 from an
                    // unprepared player, or 0, leaves the track at its start.
                    if (pos_in_track > 0) {
                        seek(pos_in_track);
                    }
                    // The change is broadcast now, but handleChange is put off until the first
                    // play through this flag.
                    pendingMetaChange = true;
                    broadcastChange("video.player.vqplayer.meta_changed");
                    broadcastChange("video.player.vqplayer.queue_changed");
                }
            }
            queueRestored = true;
        }
    }

    /**
     * last track's pos
     *
     */
    public void savePositionInTrack() {
        // Stores whatever getPosition returns, which can be -1 or 0 when no player is prepared.
        // restoreQueue ignores those values.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_in_track", getPosition()).apply();
    }

    public void broadcastChange(String what) {
        // Sends the change as a plain broadcast, then asks each widget to react to the same
        // action.
        this.sendBroadcast(new Intent(what));
        widgetLarge.notifyChange(this, what);
        widgetMedium.notifyChange(this, what);
        widgetSmall.notifyChange(this, what);
        widgetSmall.notifyChange(this, what);
    }

    public void sendLegacyBroadcast(String what) {
        // Swaps the app prefix for the legacy music prefix. For example, the app's meta_changed
        // action becomes com.android.music.meta_changed. The broadcast is sticky, so receivers
        // that register later still get the last state.
        String deprecated_action = what.replace("video.player.vqplayer", "com.android.music");
        Intent intent = new Intent(deprecated_action);
        Song2 currentsong = getCurrentSong();
        intent.putExtra("id", currentsong.id);
        intent.putExtra("artist", currentsong.artist);
        intent.putExtra("album", currentsong.album);
        intent.putExtra("track", currentsong.title);
        intent.putExtra("duration", currentsong.duration);
        intent.putExtra("position", (long) getPosition());
        intent.putExtra("playing", isPlaying());
        intent.putExtra("scrobbling_source", "video.player.vqplayer");
        this.sendStickyBroadcast(intent);
    }

    public void openPosition(int position) {
        // Message 5 opens the track at this position without starting playback, and any earlier
        // pending open is dropped.
        playerHandler.removeMessages(5);
        playerHandler.obtainMessage(5, position, 0).sendToTarget();
    }

    public void setRepeatMode(int mode) {
        switch (mode) {
            case 0:
                Typeface typeface = s0.a.a.e_2.a_4;
                s0.a.a.e_2.e(this, getString(R.string.repeat_off), 0, true).show();
                break;
            case 2:
                Typeface typeface1 = s0.a.a.e_2.a_4;
                s0.a.a.e_2.e(this, getString(R.string.repeat_single), 0, true).show();
                break;
            case 1:
                Typeface typeface2 = s0.a.a.e_2.a_4;
                s0.a.a.e_2.e(this, getString(R.string.repeat_all), 0, true).show();
                break;
        }
        // The mode is saved under the key onCreate reads. The gapless next track is prepared again
        // because getNextPosition depends on the mode.
        repeatMode = mode;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("repeat_mod", repeatMode).apply();
        schedulePrepareNext();
        handleChange("video.player.vqplayer.repeat_changed");
        broadcastChange("video.player.vqplayer.repeat_changed");
    }

    public void setShuffleMode(int mode) {
        // Turning shuffle off rebuilds the play order from originalQueue and looks up the current
        // song by id, keeping the last matching index. Turning it on shuffles playingQueue in
        // place and sets the index to 0. The queue change at the end saves the queue and prepares
        // the next track.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("shufle_mod", mode).apply();
        switch (mode) {
            case 0:
                Typeface typeface = s0.a.a.e_2.a_4;
                s0.a.a.e_2.e(this, getString(R.string.shuffle_off), 0, true).show();
                shuffleMode = mode;
                int player_position = 0;
                int currentsongid = getCurrentSong().id;
                // The list is copied, so later in-place shuffles of playingQueue leave
                // originalQueue untouched.
                List<Song2> songList = originalQueue;
                playingQueue = new ArrayList<>(songList);
                for (Song2 media : playingQueue) {
                    if (media.id == currentsongid) {
                        player_position = playingQueue.indexOf(media);
                    }
                }
                currentPosition = player_position;
                break;
            case 1:
                shuffleMode = mode;
                Typeface typeface1 = s0.a.a.e_2.a_4;
                s0.a.a.e_2.e(this, getString(R.string.shuffle_on), 0, true).show();
//                shuffle the real queue
                MediaUtils.shuffleQueue(playingQueue, currentPosition);
                currentPosition = 0;
                break;
        }

        handleChange("video.player.vqplayer.shuffle_changed");
        broadcastChange("video.player.vqplayer.shuffle_changed");
        handleChange("video.player.vqplayer.queue_changed");
        broadcastChange("video.player.vqplayer.queue_changed");
        sendLegacyBroadcast("video.player.vqplayer.queue_changed");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        switch (key) {
            case "classic_notifcn":
                initNotification();
                updateNotification(false);
            case "app_volume":
                synchronized (this) {
                    float volLevel = PreferenceUtils.getInstance(MyApplication.getInstance()).preferences.getFloat("app_volume", 1);
                }
                playerHandler.sendEmptyMessage(10);
                break;
            case "balance_level":
                synchronized (this) {
                    float balance = PreferenceUtils.getInstance(MyApplication.getInstance()).preferences.getFloat("balance_level", 0.5f);
                    int balanceint = balance < 0.0F ? -1 : balance == 0.0F ? 0 : 1;
                }
                playerHandler.sendEmptyMessage(10);
                break;
            case "gapless_playback":
                // Turning gapless on prepares the next track right away. Turning it off clears the
                // next source, so each track then opens only when the previous one ends.
                if (pref.getBoolean(key, false)) {
                    schedulePrepareNext();
                } else {
                    ((PlaybackAudioSession) audioSession).setNextDataSource(null);
                }
                break;
            case "color_notifcn":
                updateNotification(false);
                break;
            case "albumart_in_lockscrn":
            case "blurred=_art":
                // update media session metadata
                updateMetadata();
                break;
            case "key_shake_action":
            case "key_shake_toggle":
                // update accelerometer
                initShakeSensor();
                break;
            // Updates only the threshold. The existing sensor registration is kept as it is.
            case "key_shake_force":
                shakeThreshold = (float) PreferenceUtils.getInstance(this).preferences.getInt("key_shake_force", 70) / 10f;
                break;


        }

    }

    /**
     * Holds the service through a weak reference and ignores messages once it is gone. volume
     * keeps its value between messages, so fade-down and fade-up continue from wherever the other
     * left off.
     */
    public final class ServiceHandler extends Handler {
        public float volume = 1.0F;
        public final WeakReference<PlaybackService> serviceReference;

        public ServiceHandler(PlaybackService playbackService, Looper looper) {
            super(looper);
            this.serviceReference = new WeakReference<>(playbackService);
        }

        @Override
        public void handleMessage(Message message) {
            PlaybackService playbackService = serviceReference.get();
            if (null != playbackService) {
                switch (message.what) {
                    // Releases the wake lock when it is held. Message 1 posts this once track-end
                    // handling is done.
                    case 0:
                        if (playbackService.wakeLock.isHeld()) {
                            playbackService.wakeLock.release();
                        }
                        break;
                    case 1:
                        // On track end: with a stop pending, or with repeat off at the last track,
                        // it announces the state and rewinds to 0, and shuts down when a stop was
                        // pending. Otherwise it advances with next(false), which follows
                        // repeat-single.
                        if (playbackService.stopPending || playbackService.repeatMode == 0 && playbackService.isLastTrack()) {

                            playbackService.handleChange("video.player.vqplayer.playstate_changed");
                            playbackService.broadcastChange("video.player.vqplayer.playstate_changed");
                            playbackService.sendLegacyBroadcast("video.player.vqplayer.playstate_changed");
                            playbackService.seek(0);
                            if (playbackService.stopPending) {
                                playbackService.stopPending = false;
                                playbackService.shutdown();
                                break;
                            }
                        } else {
                            playbackService.next(false);
                        }
                        this.sendEmptyMessage(0);
                        break;
                    case 2:
                        // Used when the prepared next player has taken over. The service adopts
                        // nextPosition, prepares the one after it and announces the new track. If
                        // it should not continue, it pauses and rewinds instead, and stops when a
                        // stop is pending.
                        if (!playbackService.stopPending && (playbackService.repeatMode != 0 || !playbackService.isLastTrack())) {

                            playbackService.currentPosition = playbackService.nextPosition;
                            playbackService.prepareNext();
                            playbackService.handleChange("video.player.vqplayer.meta_changed");
                            playbackService.broadcastChange("video.player.vqplayer.meta_changed");
                            playbackService.sendLegacyBroadcast("video.player.vqplayer.meta_changed");
                        } else {
                            playbackService.pause();
                            playbackService.seek(0);
                            if (playbackService.stopPending) {
                                playbackService.stopPending = false;
                                playbackService.shutdown();
                            }
                        }
                        break;
                    case 3:
                        // Opens the track at arg1 and plays only if it opened, otherwise shows a
                        // failure message.
                        if (playbackService.openAt(message.arg1)) {
                            playbackService.play();
                        } else {
                            Typeface typeface = s0.a.a.e_2.a_4;
                            s0.a.a.e_2.b(playbackService, playbackService.getString(R.string.open_failed), 0, true).show();
                        }
                        break;
                    case 4:
                        playbackService.prepareNext();
                        break;
                    case 5:

                        playbackService.openAt(message.arg1);
                        playbackService.handleChange("video.player.vqplayer.playstate_changed");
                        playbackService.broadcastChange("video.player.vqplayer.playstate_changed");
                        playbackService.sendLegacyBroadcast("video.player.vqplayer.playstate_changed");
                        break;
                    // arg1 carries the focus change from audioFocusListener. Permanent loss
                    // pauses. Loss with ducking allowed fades the volume down. Short loss pauses
                    // but remembers whether it was playing. Gain resumes only if that was
                    // remembered, then fades back up.
                    case 6:
                        switch (message.arg1) {
                            case AudioManager.AUDIOFOCUS_LOSS:
                                playbackService.pause();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                removeMessages(8);
                                sendEmptyMessage(7);
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                // Read before pause, because pause clears resumeOnFocusGain and
                                // stops the player.
                                boolean playing = playbackService.isPlaying();
                                playbackService.pause();
                                playbackService.resumeOnFocusGain = playing;
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                                if (!playbackService.isPlaying()) {
                                    if (playbackService.resumeOnFocusGain) {
                                        playbackService.play();
                                        playbackService.resumeOnFocusGain = false;
                                    }
                                }
                                this.removeMessages(7);
                                sendEmptyMessage(8);
                                break;
                        }
                        break;
                    case 7: {
                        // Lowers the volume by 0.05 every 10 ms down to 0.2. From 1.0 that takes
                        // about 16 steps, roughly 160 ms. With ducking turned off in preferences
                        // it sets full volume instead.
                        boolean duck = PreferenceUtils.getInstance(playbackService).preferences.getBoolean("aud_duck", true);
                        if (duck) {
                            volume -= .05f;
                            if (volume > .2f) {
                                sendEmptyMessageDelayed(7, 10);
                            } else {
                                volume = .2f;
                            }
                        } else {
                            volume = 1f;
                        }
                        playbackService.setVolume(volume, volume);
                    }
                    break;
                    case 8: {
                        // Raises the volume by 0.03 every 10 ms up to 1.0. From 0.2 that takes
                        // about 27 steps, roughly 270 ms, and the last step is clamped to exactly
                        // 1.0.
                        boolean duck = PreferenceUtils.getInstance(playbackService).preferences.getBoolean("aud_duck", true);
                        if (duck) {
                            volume += .03f;
                            if (volume < 1f) {
                                sendEmptyMessageDelayed(8, 10);
                            } else {
                                volume = 1f;
                            }
                        } else {
                            volume = 1f;
                        }
                        playbackService.setVolume(volume, volume);
                    }
                    break;
                    case 9:
                        playbackService.restoreQueue();
                        break;
                    case 190:
                        // Runs only when the equalizer is enabled. Either the system equalizer is
                        // given this audio session through the open-session broadcast, or the
                        // in-app controller gets the saved band levels and bass boost applied and
                        // is then enabled.
                        if (PreferenceUtils.getInstance(playbackService).isEqualizerEnabled()) {
                            if (Boolean.valueOf(PreferenceUtils.getInstance(playbackService).preferences.getBoolean("usesiseq", false))) {
                                // hand the audio session to the system equalizer
                                Intent playbackAudioSessionIntent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
                                playbackAudioSessionIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((PlaybackAudioSession) playbackService.audioSession).getAudioSessionId());
                                playbackAudioSessionIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, playbackService.getPackageName());
                                playbackService.sendBroadcast(playbackAudioSessionIntent);
                            } else {
                                playbackService.getEqualizer();
                                EqualizerController equalizerController = playbackService.equalizerController;

                                //set bands
                                if (equalizerController.eqEnabled && equalizerController.equalizer != null) {
                                    int[] levels = equalizerController.settings.loadBandLevels();
                                    // The band index is a short because setBandLevel takes one.
                                    // Each saved level is applied to the band at the same index.
                                    for (short band = 0; band < levels.length; band++) {
                                        equalizerController.equalizer.setBandLevel(band, (short) levels[band]);
                                    }
                                }

                                //set bass boost
                                if (equalizerController.settings.prefs.getBoolean("bass_enbled", false)) {
                                    SharedPreferences preferences = equalizerController.settings.prefs;
                                    // The bass strength is read from the saved settings, 0 when
                                    // there are none, and applied only if enabling bass boost
                                    // succeeded.
                                    equalizerController.bassStrength = preferences != null ? preferences.getInt("bass_strength", 0) : 0;
                                    equalizerController.setBassBoostEnabled(true);
                                    int strength = equalizerController.bassStrength;
                                    if (equalizerController.bassBoostEnabled) {
                                        BassBoost bassBoost = equalizerController.bassBoost;
                                        if (bassBoost != null) {
                                            bassBoost.setStrength((short) strength);
                                        }
                                    }
                                }
                                equalizerController.setEnabled(true);


                            }
                        }
                        break;

                }
            }
        }


    }


    /**
     * Static, and holds the service weakly so a queued message does not keep the service alive.
     */
    public static final class QueueHandler extends Handler {
        public final WeakReference<PlaybackService> serviceReference;

        public QueueHandler(PlaybackService service, Looper looper) {
            super(looper);
            this.serviceReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            PlaybackService service = this.serviceReference.get();
            if (message.what == 0) {
                List<Song2> playing = service.playingQueue;
                List<Song2> original = service.originalQueue;
                // Both queues are saved under one lock on MediaUtils.class, so two saves cannot
                // interleave their table writes. The flag picks which table each list goes to.
                synchronized (MediaUtils.class) {
                    MediaUtils.saveQueue(service, playing, false);
                    MediaUtils.saveQueue(service, original, true);
                }
            }

        }

    }

    public static class PlaybackTracker {
        public final Stopwatch stopwatch = new Stopwatch();
        public Song2 song;

        PlaybackTracker() {
            this.song = Song2.EMPTY;
        }

        /**
         * Starting records the current wall-clock time. Stopping adds the time since the start to
         * accumulatedTime. For example, accumulated 2000 with a start at 10000 and a stop at 13000
         * gives 5000.
         */
        public void setPlaying(boolean playing) {
            synchronized (this) {
                if (playing) {
                    Stopwatch watch = this.stopwatch;
                    synchronized (watch) {
                        watch.startTime = System.currentTimeMillis();
                        watch.running = true;
                    }
                } else {
                    Stopwatch watch = this.stopwatch;
                    synchronized (watch) {
                        long elapsed = watch.accumulatedTime;
                        watch.accumulatedTime = System.currentTimeMillis() - watch.startTime + elapsed;
                        watch.running = false;
                    }
                }

            }
        }
    }

    public class ProgressUpdater implements Runnable {
        public final Handler handler;

        public ProgressUpdater(Handler handler) {
            this.handler = handler;
        }

        /**
         * Publishes metadata and playback state now, then replaces any pending run with one 500 ms
         * later. Repeated seeks in a burst therefore cause one save.
         */
        public void update() {
            updateMetadata();
            updatePlaybackState();
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            savePositionInTrack();
            sendLegacyBroadcast("video.player.vqplayer.playstate_changed");
        }
    }

    public class MediaStoreObserver extends ContentObserver implements Runnable {
        public final Handler handler;

        public MediaStoreObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {

            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            handleChange("video.player.vqplayer.mstore_changed");
            broadcastChange("video.player.vqplayer.mstore_changed");

        }
    }

    public class LocalBinder extends Binder {
        /**
         * Gives bound clients in the same process direct access to this service instance, and
         * through it to its public fields and methods.
         */
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

}
