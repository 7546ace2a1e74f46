/*
 * Runs a floating video player as a started service. A start intent supplies a playlist through
 * the application object, and the service inflates an overlay that the window manager draws above
 * other apps, then opens the chosen entry with an optional resume position. Click listeners and a
 * touch listener on the overlay drive play, pause, seeking, playlist moves, resizing, dragging and
 * a hand-off to the full-screen player. A Handler hides the controls and refreshes the play/pause
 * icon after delays. playState, currentIndex and playlist are shared by the listeners, the media
 * callbacks and the helpers, and onDestroy tears down the player, overlay, audio focus and
 * receiver.
 */
package com.android.newmusic.video.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.newmusic.MyApplication;
import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.video.widget.ABVideoView_flot;

import app.config.MediaUtils;
import app.config.PreferenceUtils;
import com.android.newmusic.db.AppDatabase;
import app.lock.ui.SettingsStore;
import app.lock.ui.VideoUtils;
import app.core.base.video.listener.FocusChangeHandler;

import media.player.api.MediaPlayer2;

import java.util.ArrayList;
import java.util.Objects;

import video.player.vqplayer.R;

public class videoflt extends Service {

    /**
     * Margin subtracted from the screen bounds in the drag check; with zero, the finger only has
     * to stay strictly inside the screen.
     */
    public static final int ZERO = 0;
    /**
     * TRUE and FALSE are Handler message codes, not booleans: TRUE hides the controls and FALSE
     * syncs the play/pause icon with the player.
     */
    private final static int TRUE = 1;
    private final static int FALSE = 2;

    /**
     * The button views stay null until onCreate finds them, so setControlsVisible must not run
     * before onCreate.
     */
    public ImageView playPauseButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView sizeButton;
    public ImageView expandButton;
    public ImageView closeButton;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public AudioManager audioManager;
    public ABVideoView_flot videoView;
    public WindowManager windowManager;
    public View rootView;
    public NotificationManager notificationManager;
    /**
     * A private copy of the application's path list, taken on ACTION_START; currentIndex,
     * prevIndex and nextIndex all index into it.
     */
    public ArrayList<String> playlist;
    public int currentIndex;
    /**
     * Recomputed by updateIndices before each use, with -1 meaning there is no neighbour in that
     * direction.
     */
    public int prevIndex;
    public int nextIndex;
    /**
     * Cycles 0, 1, 2 and back to 0 on each size click, selecting 300x180, 400x240 and 200x120 dp
     * respectively.
     */
    public int sizeMode;
    /**
     * Lets setBgmFocus request focus only when not held and abandon it only when held, so repeated
     * calls do nothing.
     */
    public boolean hasAudioFocus;

    /**
     * Media state
     */
    public long startTime;
    /**
     * Values set in this class: 0 released or initial, 2 prepared, 3 playing, 4 paused, 5
     * completed and -1 error; isPlayable rejects -1, 0 and 1.
     */
    public int playState;
    public boolean pendingResume;

    /**
     * These final listeners are built in the constructor, so onCreate can register the receiver
     * and setBgmFocus can pass the same focus listener to both request and abandon.
     */
    public final BroadcastReceiver noisyReceiver;
    public final IntentFilter noisyFilter;
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Mirrors the visibility of all eight buttons; the tap branch of the touch listener flips it.
     */
    public boolean controlsVisible = false;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the service.
     */
    public final Handler handler;

    public videoflt() {
        startTime = 0;
        hasAudioFocus = false;
        playState = 0;
        pendingResume = true;
        sizeMode = 0;

        audioFocusListener = new FocusChangeHandler(this);
        noisyReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The filter admits only this action, so the check just confirms it before
                // pausing.
                if (intent.getAction().equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    pause();
                }
            }
        };

        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TRUE:
                        setControlsVisible(false);
                        break;
                    case FALSE:
                        // The guard skips the icon update while the buttons have not yet been
                        // found in onCreate.
                        if (playPauseButton != null) {
                            if (videoView.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.ic_pause_white);
                            } else {
                                playPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no room in the overlay layout.
     */
    public final void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        sizeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        expandButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        playPauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        rewindButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PreferenceManager.getDefaultSharedPreferences(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int LAYOUT_FLAG;

        // Inflated with no parent because the view is attached straight to the WindowManager
        // below.
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_flot_video_player, null);

        // Keeps the display awake while the overlay is on screen.
        rootView.setKeepScreenOn(true);

        // Above API 25 the overlay must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. Either one needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;

        // WRAP_CONTENT lets the window follow the video view's size. FLAG_NOT_FOCUSABLE keeps key
        // input going to the app underneath the overlay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);

        // Top-start gravity makes x and y offsets from the top-left corner, so the drag handler
        // can add raw finger deltas to them directly.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 100;

        //noinspection ConstantConditions
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Registered here and unregistered in onDestroy; both sides must stay paired.
        if (noisyReceiver != null) {
            registerReceiver(noisyReceiver, noisyFilter);
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The same params object is captured by the touch listener, which edits x and y and passes
        // it back to updateViewLayout.
        windowManager.addView(rootView, params);
        videoView = (ABVideoView_flot) rootView.findViewById(R.id.video_view);

        // When auto-play-next is enabled, playback moves to the next entry unless the last one
        // just ended; for example, with three entries and currentIndex 2 the service stops. When
        // it is disabled, the service always stops.
        videoView.setOnCompletionListener(new MediaPlayer2.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mediaPlayer) {
                playState = 5;
                try {
                    boolean repeatMode = PreferenceUtils.getInstance(videoflt.this).isAutoPlayNext();
                    if (repeatMode) {
                        if (currentIndex == playlist.size() - 1) {
                            stopService();
                        } else {
                            playNext();
                        }
                    } else {
                        stopService();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        videoView.setOnErrorListener(new MediaPlayer2.ErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mediaPlayer, int what, int extra) {
                // The -1 state makes isPlayable false, so play and pause do nothing until another
                // video is opened.
                playState = -1;
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer2.MediaPreparedCallback() {
            @Override
            public void onPrepared(MediaPlayer2 mediaPlayer) {
                // The resume position from the start intent is applied once and then cleared, so
                // videos opened later by next or previous start from 0.
                if (startTime != 0) {
                    videoView.seekTo(startTime);
                    startTime = 0;
                }
                playState = 2;
                final int TIME_INTERVAL = 500;
                // The icon refresh is posted 500 ms later through the FALSE message.
                scheduleMessage(FALSE, TIME_INTERVAL);
            }
        });


        playPauseButton = (ImageView) rootView.findViewById(R.id.player_overlay_play);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides toggling playback, a click shows the controls and restarts the 2-second
                // hide timer.
                if (videoView != null) {
                    try {
                        if (isPlaying()) {
                            pause();
                        } else {
                            play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setControlsVisible(true);
                scheduleMessage(TRUE, 2000L);
            }
        });
        previousButton = (ImageView) rootView.findViewById(R.id.playlist_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    updateIndices();
                    // At the first entry prevIndex is -1, so currentIndex stays 0 and the first
                    // video is reopened from the start.
                    currentIndex = prevIndex == -1 ? 0 : prevIndex;
                    String videoPath = playlist.get(currentIndex);
                    videoView.targetState = 3;
                    openVideo(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the play button, this only restarts the hide timer and does not force the
                // controls visible.
                scheduleMessage(TRUE, 2000L);
            }
        });
        nextButton = (ImageView) rootView.findViewById(R.id.playlist_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last entry nextIndex is -1 and playNext leaves the current video alone.
                playNext();
                scheduleMessage(TRUE, 2000L);
            }
        });
        sizeButton = (ImageView) rootView.findViewById(R.id.player_overlay_size);
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These defaults are replaced by whichever branch matches; they remain only if
                // sizeMode holds a value outside 0 to 2.
                int width = MediaUtils.dpToPx(200);
                int height = MediaUtils.dpToPx(120);
                if (sizeMode == 0) {
                    width = MediaUtils.dpToPx(300);
                    height = MediaUtils.dpToPx(180);
                    sizeMode = 1;
                    sizeButton.setImageResource(R.drawable.icon_size2);
                } else if (sizeMode == 1) {
                    width = MediaUtils.dpToPx(400);
                    height = MediaUtils.dpToPx(240);
                    sizeMode = 2;
                    sizeButton.setImageResource(R.drawable.icon_size3);
                } else if (sizeMode == 2) {
                    width = MediaUtils.dpToPx(200);
                    height = MediaUtils.dpToPx(120);
                    sizeMode = 0;
                    sizeButton.setImageResource(R.drawable.icon_size1);
                }
                // Replaces the video view's layout params, and the WRAP_CONTENT window then
                // resizes around it; for example, a click in mode 0 gives 300x180 dp and
                // icon_size2.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
                videoView.setLayoutParams(layoutParams);
            }
        });

        rewindButton = rootView.findViewById(R.id.img_ff_bwd);

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeks 10 s back through the throttled seekBy, then shows the controls for 2 s.
                seekBy(videoflt.this, -10000L);
                setControlsVisible(true);
                scheduleMessage(TRUE, 2000L);
            }
        });

        forwardButton = rootView.findViewById(R.id.img_ff_fwd);

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(videoflt.this, 10000L);
                setControlsVisible(true);
                scheduleMessage(TRUE, 2000L);
            }
        });

        expandButton = (ImageView) rootView.findViewById(R.id.player_overlay_expnd);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the position, then hands the playlist and currentIndex to the full-screen
                // player and stops this service.
                ABVideoView_flot view = videoView;
                MediaPlayer2 mediaPlayer = view.getmMediaPlayer();
                if (mediaPlayer != null) {
                    Context context = view.getContext();
                    String path = view.currentVideoPath;
                    long currentPosition = mediaPlayer.getCurrentPosition();
                    long duration = mediaPlayer.getDuration();
                    if (path != null) {
                        // Worked case: duration 60000 and position 55000 leave 5000 ms, so no
                        // database write is made; position 20000 would be stored.
                        long remaining = duration - currentPosition;
                        // Store the position in the background only when enough of the video is left
                        if (currentPosition > 5000 && remaining > 0L && remaining > 10000) {
                            // The database update runs on a new thread so it stays off the UI
                            // thread; position and path are captured as effectively final locals.
                            new Thread(() -> AppDatabase.getInstance(context).videoDao().updateLastPos(currentPosition, path)).start();
                        }
                    }
                    Context storeContext = view.getContext();
                    // Creates the shared SettingsStore instance on first use.
                    if (SettingsStore.instance == null) {
                        SettingsStore.instance = new SettingsStore(storeContext);
                    }
                    SettingsStore store = SettingsStore.instance;
                    // Unlike the database write, this save runs whenever a player exists, whatever
                    // the position.
                    store.saveProgress(view.currentVideoPath, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                // Application-wide flags are set before the hand-off, for the full-screen player
                // to read.
                MyApplication.getInstance().muted = true;
                MyApplication.getInstance().paused = false;
                VideoUtils.instance.playVideos(videoflt.this, playlist, currentIndex, true);
                stopService();
            }
        });
        closeButton = (ImageView) rootView.findViewById(R.id.player_overlay_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close keeps the position as expand does (more than 5 s played, more than 10 s left).
                MediaPlayer2 mediaPlayer = videoView.getmMediaPlayer();
                String path = videoView.currentVideoPath;
                if (mediaPlayer != null && path != null) {
                    long position = mediaPlayer.getCurrentPosition();
                    // Worked case: position 3000 is under 5000, so nothing is stored before
                    // stopping.
                    if (position > 5000 && mediaPlayer.getDuration() - position > 10000) {
                        new Thread(() -> AppDatabase.getInstance(videoflt.this).videoDao().updateLastPos(position, path)).start();
                    }
                }
                stopService();
            }
        });

        // The controls start hidden, and the first tap on the overlay shows them.
        setControlsVisible(false);

        View rootContainer = rootView.findViewById(R.id.root_container);

        // Tells taps from drags. DOWN records the window's and the finger's start, UP with under
        // 20 px of travel on both axes counts as a tap, and MOVE past 50 px on either axis drags
        // the window.
        rootContainer.setOnTouchListener(new View.OnTouchListener() {

            private int screenWidth = 0;
            private int screenHeight = 0;
            private float downRawX;
            private float downRawY;
            private int startParamX;
            private int startParamY;
            private int dragStartX;
            private int dragStartY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startParamX = params.x;
                        startParamY = params.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // The screen size is read again on each press, so a rotation between drags
                        // is picked up; height comes from MediaUtils and width from the default
                        // display metrics.
                        screenHeight = MediaUtils.getScreenHeight(windowManager);
                        DisplayMetrics dm = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(dm);
                        screenWidth = dm.widthPixels;
                        return true;
                    case MotionEvent.ACTION_UP:
                        dragStartX = (int) Math.abs(event.getRawX() - downRawX);
                        dragStartY = (int) Math.abs(event.getRawY() - downRawY);

                        // When shown, the controls hide after 4 s; when hidden by the tap, any
                        // pending hide message is cancelled.
                        if (dragStartX < 20 && dragStartY < 20) {
                            setControlsVisible(!controlsVisible);
                            if (controlsVisible) {
                                scheduleMessage(TRUE, 4000L);
                            } else {
                                handler.removeMessages(TRUE);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        dragStartX = (int) Math.abs(event.getRawX() - downRawX);
                        dragStartY = (int) Math.abs(event.getRawY() - downRawY);
                        // Travel between 20 and 50 px is neither a tap nor a drag. Once past 50 px
                        // the window jumps by the full delta; for example, start (0,100) and a
                        // finger move of (+80,+30) give (80,130).
                        if (dragStartX > 50 || dragStartY > 50) {
                            final float xOnScreen = event.getRawX();
                            final float yOnScreen = event.getRawY();
                            // While the finger is at or past a screen edge the window stays where
                            // it last was.
                            if (xOnScreen > 0 && yOnScreen > 0
                                    && xOnScreen < screenWidth - ZERO
                                    && yOnScreen < screenHeight - ZERO) {
                                params.x = startParamX + (int) (event.getRawX() - downRawX);
                                params.y = startParamY + (int) (event.getRawY() - downRawY);
                                windowManager.updateViewLayout(rootView, params);
                            }
                        }
                        return true;

                }
                // Returning false leaves other actions, such as cancel, unconsumed.
                return false;
            }
        });
    }

    /**
     * Seeks relative to the current position, with at most one seek per 200 ms measured on the
     * elapsedRealtime clock. It is skipped when the duration is not positive or the target equals
     * the last requested one; for example, at 15000 ms a rewind targets 5000.
     */
    public static void seekBy(videoflt videoService, long interval) {
        final ABVideoView_flot videoView = videoService.videoView;
        if (videoView.getmMediaPlayer() == null) return;
        final long timeNow = SystemClock.elapsedRealtime();
        if (timeNow - videoService.lastSeekTime > 200) {
            videoService.lastSeekTime = timeNow;

            long newPos = videoView.getmMediaPlayer().getCurrentPosition() + interval;
            long duration = videoView.getmMediaPlayer().getDuration();

            if (videoView.getmMediaPlayer() != null && duration > 0
                    && videoService.lastSeekPosition != newPos) {

                videoView.getmMediaPlayer().seekTo(newPos);

                videoService.lastSeekPosition = newPos;
            }
        }
    }


    /**
     * Throttle state for seekBy: the time and target of the last accepted seek.
     */
    public long lastSeekTime;
    public float lastSeekPosition;

    /**
     * Arguments 3 and 1 are STREAM_MUSIC and AUDIOFOCUS_GAIN, and a return of 1 is
     * AUDIOFOCUS_REQUEST_GRANTED. Focus is recorded only when granted, so a refused request is
     * tried again on the next call.
     */
    public final void setBgmFocus(boolean enable) {
        if (audioManager == null) {
            return;
        } else {
            if (enable) {
                if (!hasAudioFocus && audioManager.requestAudioFocus(audioFocusListener, 3, 1) == 1) {
                    audioManager.setParameters("bgm_state=true;");
                    hasAudioFocus = true;
                }
            } else if (hasAudioFocus) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager.setParameters("bgm_state=false;");

                hasAudioFocus = false;
            }

        }
    }

    /**
     * Tapping the notification sends ACTION_STOP back to this service, and onStartCommand turns
     * that into opening MainActivity and stopping. On O and later the low-importance channel, with
     * no lights, sound or vibration, is created only if missing.
     */
    public final Notification buildNotification() {
        final ComponentName serviceName = new ComponentName(this, videoflt.class);
        final Intent openPlayer = new Intent("com.musicplayer.player.mp3player.white.ACTION_STOP");
        openPlayer.setComponent(serviceName);

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        final PendingIntent pi = PendingIntent.getService(this, 0, openPlayer, PendingIntent.FLAG_IMMUTABLE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel("my_service");
            if (channel == null) {
                CharSequence name = getString(R.string.video_player);
                channel = new NotificationChannel("my_service", name, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "my_service");
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(getString(R.string.video_player))
                .setContentText(getString(R.string.touchstop))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pi);
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Worked cases: five entries with currentIndex 4 give prev 3 and next -1; currentIndex 0 gives
     * prev -1. An empty list gives next -1.
     */
    public final void updateIndices() {
        prevIndex = nextIndex = -1;
        int pos = playlist.size();
        int previous = (currentIndex > 0) ? currentIndex - 1 : -1;
        nextIndex = (currentIndex + 1 < pos) ? currentIndex + 1 : -1;
        prevIndex = previous;
    }

    public final boolean isPlayable() {
        return videoView != null && playState != -1 && playState != 0 && playState != 1;
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Exceptions, such as a missing playlist, are caught and printed, so the service keeps
     * running.
     */
    public final void playNext() {
        try {
            updateIndices();
            if (nextIndex != -1) {
                currentIndex = nextIndex;
                String videoPath = playlist.get(currentIndex);
                videoView.targetState = 3;
                openVideo(videoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pause() {
        // Shares the service lock with play, so a pause and a play cannot interleave their state
        // changes.
        synchronized (this) {
            if (isPlayable() && videoView.isPlaying()) {
                videoView.pause();
                playState = 4;
                // The icon is synced 200 ms later instead of immediately.
                scheduleMessage(FALSE, 200L);
            }
        }
    }

    public final void play() {
        synchronized (this) {
            // Audio focus is requested even when the player is not ready to start.
            setBgmFocus(true);
            if (isPlayable()) {
                videoView.start();
                playState = 3;
                scheduleMessage(FALSE, 200L);
            }
        }
    }

    /**
     * Stops and frees the media player, resets the view's current and target states to 0, then
     * releases the view. A failure inside the inner try still lets the view release run, and
     * playState 0 makes isPlayable false afterwards.
     */
    public final void release() {
        try {
            if (videoView == null) return;
            MediaPlayer2 mediaPlayer = videoView.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    videoView.mediaPlayer.release();
                    videoView.mediaPlayer = null;
                    videoView.currentState = 0;
                    videoView.targetState = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoView.release(true);
            playState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending messages of the same type are removed first, so only the latest delay counts; for
     * example, taps at 0 s and 1 s with 2 s delays hide the controls at 3 s.
     */
    public void scheduleMessage(int message_type, long timeMillis) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message_type);
            handler.removeMessages(message_type);
            handler.sendMessageDelayed(msg, timeMillis);
        }
    }

    /**
     * Any video that is already loaded is released and reset before the new path is set and audio
     * focus is requested.
     */
    public void openVideo(String videoPath) {
        try {
            if (videoView != null && videoView.getVideoPath() != null) {
                if (videoView != null) {
                    videoView.release(true);
                    videoView.reset();
                }
            }

            if (videoView != null) {

                videoView.setVideoPath(videoPath);
                setBgmFocus(true);
            }

            // Set true while the overlay plays; onDestroy sets it back to false.
            MyApplication.getInstance().paused = true;
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Failed to open file: " + e;
            // Any failure while opening stops the whole service.
            stopService();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            try {
                switch (intent.getAction()) {
                    case "com.musicplayer.player.mp3player.white.ACTION_START":
                        if (MyApplication.getInstance().pathList != null) {
                            // The list is cloned before the application's copy is cleared, because
                            // clearing a shared reference would also empty this service's
                            // playlist.
                            playlist = (ArrayList<String>) MyApplication.getInstance().pathList.clone();

                            // Clear all references in App class pathlist
                            MyApplication application = MyApplication.getInstance();
                            if (application.pathList != null) {
                                application.pathList.clear();
                                application.pathList = null;
                            }
                        }
                        // Both extras default to 0, giving the first entry from its start; if
                        // pathList was null, playlist keeps whatever it held before.
                        currentIndex = intent.getIntExtra("currentpos", 0);
                        startTime = intent.getLongExtra("key_vidtme", 0L);
                        openVideo(playlist.get(currentIndex));
                        Notification notification = buildNotification();
                        // The service is promoted to foreground with notification id 2 once the
                        // video is opened.
                        startForeground(2, notification);
                        break;
                    case "com.musicplayer.player.mp3player.white.ACTION_STOP":
                        Intent i = new Intent(videoflt.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        stopService();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After being killed, the service is not recreated.
        return Service.START_NOT_STICKY;
    }

    public final void stopService() {
        // stopSelf leads to onDestroy, which does the cleanup; stopForeground(true) also removes
        // the notification.
        stopSelf();
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Steps run in order inside one try: release the player, cancel the hide message, remove
        // the overlay, abandon focus, unregister the receiver. An exception in one step skips the
        // steps after it.
        try {
            MyApplication.getInstance().paused = false;
            release();

            if (handler != null) {
                handler.removeMessages(TRUE);
            }
            if (windowManager != null) {
                if (rootView != null) {
                    windowManager.removeView(rootView);
                }
            }
            setBgmFocus(false);
            if (noisyReceiver != null) {
                unregisterReceiver(noisyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
