/*
 * Runs a floating music player as overlay windows: onCreate inflates a player view and a trash
 * target, adds both to the WindowManager, wires the buttons, drag handling and a noisy-audio
 * receiver, and creates one PlaybackPlayer. onStartCommand with the start action resets that
 * player to a new URI, prepares it asynchronously and goes foreground with a notification whose
 * tap sends the stop action back here. When preparation finishes, PlaybackPlayer.onPrepared starts
 * playback, records the duration, requests audio focus and starts a self-rescheduling progress
 * loop on progressHandler using message code 1. Seek bar, focus, noisy and completion callbacks
 * share the player, duration and seek state, and onDestroy releases the player, removes both
 * windows and unregisters the receiver.
 */
package com.android.newmusic.audio.service;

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
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.newmusic.activity.MainActivity;

import app.config.MediaUtils;
import app.config.SongActions;

import media.library.artwork.CoverArt;

import video.player.vqplayer.R;

/**
 * The service instance itself is passed as the player's error and completion listener and as the
 * seek bar listener.
 */
public class fltser extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    public WindowManager windowManager;
    public View playerView;
    public View trashView;
    public SharedPreferences prefs;
    public NotificationManager notificationManager;
    public ImageView coverView;
    public ImageView playButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar progressBar;
    /**
     * Target position in milliseconds picked on the seek bar, or -1 when none is pending; while it
     * is 0 or more, updateProgress shows it instead of the player's position.
     */
    public long seekPosition = -1;
    /**
     * Track length in milliseconds, set in onPrepared; while it is 0, updateProgress shows the
     * placeholder and onProgressChanged computes position 0.
     */
    public int duration;
    /**
     * elapsedRealtime of the last seekTo let through by seekThrottled; onStartTrackingTouch resets
     * it to 0 so the first drag seek passes at once.
     */
    public long lastSeekTime;
    /**
     * True while the finger is on the seek bar; it keeps updateProgress from moving the bar and
     * keeps the time text visible.
     */
    public boolean userSeeking = false;
    public AudioManager audioManager;
    /**
     * Set only when a transient focus loss paused audio that was playing, so a later
     * AUDIOFOCUS_GAIN resumes only in that case.
     */
    public boolean pausedByFocus;

    /**
     * The one player for the service, created in onCreate and set to null in onDestroy.
     */
    public PlaybackPlayer mediaPlayer;

    /**
     * MediaPlayer subclass that is its own prepared listener and holds a back-reference to the
     * service, so the end of prepareAsync can drive the service's controls.
     */
    public static class PlaybackPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

        /**
         * True after onPrepared and false again before each new data source; onStartCommand calls
         * stop only when it is true.
         */
        public boolean prepared = false;
        /**
         * Assigned right after construction in onCreate; onPrepared dereferences it, so it must be
         * set before any prepareAsync.
         */
        public fltser service;

        public PlaybackPlayer() {
            super();
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            prepared = true;
            // If onDestroy has already released the player and cleared the field, nothing is
            // started.
            if (service.mediaPlayer == null) {
                return;
            }
            service.mediaPlayer = (PlaybackPlayer) mp;
            service.mediaPlayer.start();
            MediaPlayer mediaPlayer = service.mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }
            // Duration is in milliseconds and formatDuration is given seconds, e.g. 215000 ms
            // becomes 215.
            service.duration = mediaPlayer.getDuration();
            if (service.duration != 0) {
                // Show the progress bar once the duration is known
                service.progressBar.setVisibility(View.VISIBLE);
                // Update text
                service.totalTimeView.setText(SongActions.INSTANCE.formatDuration(service, service.duration / 1000));
            }
            // Connect progress bar listener
            service.progressBar.setOnSeekBarChangeListener(service);
            // Focus is requested the same way as in startPlayback, so the focus listener handles
            // both paths.
            service.audioManager.requestAudioFocus(service.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The first progress tick runs 200 ms after playback starts; later delays come from
            // updateProgress.
            service.scheduleProgressUpdate(200);
            service.updatePlayButton();
        }

    }

    /**
     * Each message with code 1 refreshes the display and reschedules itself with the delay
     * updateProgress returns; the loop ends when updatePlayButton or onDestroy removes pending
     * messages.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 /*MSG_PROGRESS*/) {
                long delayMs = fltser.this.updateProgress();
                fltser.this.scheduleProgressUpdate(delayMs);
            }
        }
    };

    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // With no player left there is nothing to pause or resume, so focus is given up.
            final MediaPlayer mp = mediaPlayer;
            if (mp == null) {
                audioManager.abandonAudioFocus(this);
                return;
            }

            switch (focusChange) {
                // Both transient losses pause, including the one that would allow ducking, and
                // only audio that was playing is marked for resuming.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mp.isPlaying()) {
                        pausedByFocus = true;
                        mediaPlayer.pause();
                    }
                    break;
                // Resumes only after a pause caused by a transient loss, not after a user pause or
                // a noisy-output pause.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (pausedByFocus) {
                        pausedByFocus = false;
                        startPlayback(fltser.this);
                    }
                    break;
                // A permanent loss pauses and clears the flag, so a later gain does not restart
                // playback.
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausedByFocus = false;
                    mp.pause();
                    break;
            }
            // The button icon is refreshed after every focus change; a pause here also cancels
            // pending progress ticks.
            updatePlayButton();
        }
    };

    /**
     * Requests focus, starts the player and restarts the progress loop; if the player's state
     * rejects start, the IllegalStateException is printed and no tick is scheduled.
     */
    public static void startPlayback(fltser service) {
        if (service.audioManager == null || service.mediaPlayer == null) return;
        try {
            service.audioManager.requestAudioFocus(service.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            service.mediaPlayer.start();
            service.scheduleProgressUpdate(200);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The audio output becoming noisy pauses playback; pausedByFocus is left untouched, so
            // a focus gain will not resume it.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updatePlayButton();
                }
            }
        }
    };

    /**
     * Removing queued code-1 messages before sending keeps at most one tick pending, so a new call
     * replaces the earlier delay.
     */
    public void scheduleProgressUpdate(long delay) {
        if (progressHandler != null) {
            Message message = progressHandler.obtainMessage(1);
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Updates the position text and progress bar. Returns the next update delay.
     */
    public final long updateProgress() {
        // With no player the caller retries after 500 ms.
        if (mediaPlayer == null) return 500;
        try {
            // A pending seek target wins over the real position, so the time text follows the
            // thumb during a drag.
            long p = (seekPosition >= 0) ? seekPosition : mediaPlayer.getCurrentPosition();
            // With no usable position or duration, the text shows a placeholder and the bar is set
            // to its full 1000.
            if (p < 0 || duration <= 0) {
                currentTimeView.setText("--:--");
                if (!userSeeking) {
                    progressBar.setProgress(1000);
                }
            } else {
                currentTimeView.setText(SongActions.INSTANCE.formatDuration(this, p / 1000));
                // The bar runs from 0 to 1000 of the duration, e.g. p 30000 and duration 120000
                // give 250; the product is a long, so it does not overflow int.
                int pos = (int) (1000 * p / duration);
                if (!userSeeking) progressBar.setProgress(pos);
                // When paused and not seeking, each 500 ms tick flips the time text between
                // visible and invisible, so it blinks.
                if (!mediaPlayer.isPlaying()) {
                    if (!userSeeking) {
                        int vis = currentTimeView.getVisibility();
                        currentTimeView.setVisibility(vis != View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        currentTimeView.setVisibility(View.VISIBLE);
                    }
                    return 500;
                } else {
                    currentTimeView.setVisibility(View.VISIBLE);
                }
            }

            // Adaptive delay of about one pixel of bar per update, capped at the next whole second
            int width = progressBar.getWidth();
            if (width == 0) width = 320; // fallback
            // Milliseconds until the position reaches the next whole second, e.g. p 61400 gives
            // 600, so the seconds text changes on time.
            long maxDelay = 1000 - ((p % 1000));
            // Milliseconds of track per bar pixel, e.g. 240000 over 320 gives 750; with maxDelay
            // 600 the result is 600, and only when minDelay is within maxDelay is it raised to at
            // least 20.
            long minDelay = duration / width;
            if (minDelay > maxDelay) return maxDelay;
            else if (minDelay < 20) return 20;
            else return minDelay;
        } catch (Exception e) {
            // Any exception from the player or the views falls back to the 500 ms retry.
            return 500;
        }
    }

    /**
     * Sends seekTo only if more than 800 ms (during a drag) or 200 ms (final call) have passed
     * since the last seek; calls inside that window are dropped.
     */
    public final void seekThrottled(boolean last) {
        long timeNow = SystemClock.elapsedRealtime();
        if (timeNow - lastSeekTime > (last ? 200 : 800)) {
            lastSeekTime = timeNow;
            try {
                if (mediaPlayer == null) return;
                // seekPosition holds milliseconds and is narrowed to int for seekTo.
                mediaPlayer.seekTo((int) seekPosition);
            } catch (Exception ignored) { }
            // Outside a drag the display is refreshed at once and the target cleared, so
            // updateProgress goes back to the player's position.
            if (!userSeeking) {
                updateProgress();
                seekPosition = -1;
            }
        }
    }

    /**
     * Stops the service and removes its foreground notification; onDestroy does the rest of the
     * cleanup.
     */
    public final void shutdownService() {
        stopSelf();
        stopForeground(true);
    }

    /**
     * Besides the icon, a non-playing player also cancels pending progress ticks, which is how the
     * progress loop stops on pause and completion.
     */
    public final void updatePlayButton() {
        if (playButton != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_pause_white);
            } else {
                playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                progressHandler.removeMessages(1);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The bar is set to its full 1000 at the end of the track.
        progressBar.setProgress(1000);
        updatePlayButton();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer go on to call onCompletion after an error.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    /**
     * Adding overlay windows here requires that the user has granted the draw-over-other-apps
     * permission.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        playerView = LayoutInflater.from(this).inflate(R.layout.layout_flot_music_player, null);
        trashView = LayoutInflater.from(this).inflate(R.layout.layout_flot_trash, null);

        coverView = playerView.findViewById(R.id.img_cover);

        int LAYOUT_FLAG;
        // From Android O the overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable so key input goes to the app behind; with top-left gravity, x and y are
        // pixel offsets from that corner, starting 100 px down.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(playerView, params);

        WindowManager.LayoutParams paramsT = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The trash target sits at the bottom centre, separate from the draggable player window.
        paramsT.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(trashView, paramsT);

        ImageView closeButton = playerView.findViewById(R.id.close_button);
        ImageView openButton = playerView.findViewById(R.id.open_button);
        final View collapseView = playerView.findViewById(R.id.collapse_view);

        // The expanded or collapsed state is kept in "popupexpnd" and defaults to expanded.
        int vis =  prefs.getBoolean("popupexpnd", true) ? View.VISIBLE : View.GONE;
        collapseView.setVisibility(vis);

        progressBar = playerView.findViewById(R.id.progress);
        // The bar counts thousandths of the track, matching the 1000 used in updateProgress and
        // onProgressChanged.
        progressBar.setMax(1000);
        currentTimeView = playerView.findViewById(R.id.currenttime);
        totalTimeView = playerView.findViewById(R.id.totaltime);
        playButton = playerView.findViewById(R.id.play_btn);
        // Toggles play and pause; resuming goes through startPlayback so focus and the progress
        // loop are restored.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    startPlayback(fltser.this);
                }
                updatePlayButton();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shutdownService();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; the
                // overlay then closes.
                Intent intent = new Intent(fltser.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                shutdownService();
            }
        });
        View rootContainer = playerView.findViewById(R.id.root_container);
        // One handler tells taps from drags: it moves the window, toggles expansion on a tap and
        // stops the service when released over the trash.
        rootContainer.setOnTouchListener(new View.OnTouchListener() {
            // Window origin and raw touch point at ACTION_DOWN; each move is applied as a delta
            // from these.
            int startWindowX, startWindowY;
            float touchDownX, touchDownY;
            boolean dragStarted = false;
            private boolean overTrash = false;
            private int moveDeltaX, moveDeltaY;
            private int[] trashLocation = new int[2];
            private int trashWidth = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startWindowX = params.x;
                        startWindowY = params.y;
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        trashView.setVisibility(View.GONE);
                        dragStarted = false;
                        overTrash = false;
                        // The trash's screen position and width are captured at touch-down for the
                        // overlap test during moves.
                        trashView.getLocationOnScreen(trashLocation);
                        trashWidth = trashView.getWidth();
                        MediaUtils.getScreenHeight(windowManager);
                        return true;
                    case MotionEvent.ACTION_UP:
                        moveDeltaX = (int) Math.abs(event.getRawX() - touchDownX);
                        moveDeltaY = (int) Math.abs(event.getRawY() - touchDownY);
                        // Under 20 px on both axes counts as a tap, which toggles the collapse
                        // view and saves the new state.
                        if (moveDeltaX < 20 && moveDeltaY < 20) {
                            // Do click
                            boolean expand = playerView!= null && playerView.findViewById(R.id.collapse_view).getVisibility() != View.GONE;
                            if (expand==false) {
                                prefs.edit().putBoolean("popupexpnd", true).apply();
                                collapseView.setVisibility(View.VISIBLE);
                            } else {
                                collapseView.setVisibility(View.GONE);
                                prefs.edit().putBoolean("popupexpnd", false).apply();
                            }
                        }
                        trashView.setVisibility(View.INVISIBLE);
                        dragStarted = false;
                        // Releasing while over the trash closes the whole player.
                        if(overTrash) {
                            shutdownService();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveDeltaX = (int) Math.abs(event.getRawX() - touchDownX);
                        moveDeltaY = (int) Math.abs(event.getRawY() - touchDownY);
                        // Only movement beyond 50 px drags; a release after 20 to 50 px of
                        // movement neither moves the window nor counts as a tap.
                        if(moveDeltaX > 50 || moveDeltaY > 50) {
                            if(!dragStarted) {
                                trashView.setVisibility(View.VISIBLE);
                                dragStarted = true;
                            }
                            // Overlapping trash?
                            if(trashLocation[1] < event.getRawY()
                                    && event.getRawX() > trashLocation[0] && event.getRawX() < (trashLocation[0] + trashWidth)) {
                                // The finger is over the trash when it is below the trash's top
                                // edge and within its horizontal span; the background changes only
                                // when that state flips.
                                if(!overTrash) {
                                    trashView.setBackgroundResource(R.drawable.flot_trash_bg_act);
                                }
                                overTrash = true;
                            } else {
                                if(overTrash) {
                                    trashView.setBackgroundResource(R.drawable.bk_flot_play_trash);
                                }
                                overTrash = false;
                            }
                            // New position is the start plus the finger's travel, e.g. start
                            // (0,100) and a move of (+40,+60) give (40,160).
                            params.x = startWindowX + (int) (event.getRawX() - touchDownX);
                            params.y = startWindowY + (int) (event.getRawY() - touchDownY);
                            windowManager.updateViewLayout(playerView, params);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // register listeners for pause and noisy
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registered here and unregistered in onDestroy, so it lives as long as the service.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);

        // setup the MediaPlayer
        if (mediaPlayer == null) {
            // The back-reference is set before the listeners, and the service itself takes error
            // and completion events.
            mediaPlayer = new PlaybackPlayer();
            mediaPlayer.service = this;
            mediaPlayer.setOnPreparedListener(mediaPlayer);
            mediaPlayer.setOnErrorListener(mediaPlayer.service);
            mediaPlayer.setOnCompletionListener(mediaPlayer.service);
        }
    }

    /**
     * Stops pending ticks, releases and clears the player and gives up focus, removes both overlay
     * windows, then unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressHandler != null) {
            progressHandler.removeMessages(1 /*MSG_PROGRESS*/);
        }
        // Cleanup media player
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if(windowManager != null) {
            if(playerView != null) windowManager.removeView(playerView);
            if(trashView != null ) windowManager.removeView(trashView);
        }
        if(noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
    }

    @Override
    public void onProgressChanged(SeekBar boom, int input, boolean fromUser) {
        // Only user drags seek; programmatic setProgress calls from updateProgress are ignored.
        if(!fromUser) return;
        // User is seeking
        long pos = ((long) input) * duration / 1000;
        seekPosition = pos;
        if(seekPosition >= 0 && duration > 0) currentTimeView.setText(SongActions.INSTANCE.formatDuration(fltser.this, pos / 1000));
        // Indicate desired position to throttled seek
        seekThrottled(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A zero time lets the first seek of a drag pass the throttle at once.
        lastSeekTime = 0;
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Final seek uses the shorter 200 ms window; the target and flag are then cleared so
        // updateProgress drives the bar again.
        seekThrottled(true);
        seekPosition = -1;
        userSeeking = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getAction()) {
                case "video.player.vqplayerACTION_START":
                    // The "uri" extra is the source to play and "id" must be a numeric song id,
                    // used later for the cover art.
                    String toPlay = intent.getStringExtra("uri");
                    String songId = intent.getStringExtra("id");
                    try {
                        PlaybackPlayer player = mediaPlayer;
                        // Only a prepared player needs stopping; reset then takes a player in any
                        // state (still preparing, or failed) back to idle for the new source.
                        if (player.prepared) {
                            player.stop();
                        }
                        player.reset();
                        Uri uri = Uri.parse(toPlay);
                        player.prepared = false;
                        player.setDataSource(player.service, uri);
                        // prepareAsync returns at once; playback starts in
                        // PlaybackPlayer.onPrepared.
                        player.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = "Failed to open file: " + e;
                        // On a bad URI or data source the service stops without posting the
                        // notification.
                        shutdownService();
                        break;
                    }

                    // Tapping the notification sends the stop action back to this service through
                    // an immutable PendingIntent.
                    ComponentName componentName = new ComponentName(this, fltser.class);
                    Intent i = new Intent("video.player.vqplayerACTION_STOP");
                    i.setComponent(componentName);
                    PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
                    Notification.Builder n;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel is made once: low importance, no sound, lights or vibration,
                        // and shown on the lock screen.
                        String channelId = "my_service";
                        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                        if (channel == null) {
                            String name = getString(R.string.video_player);
                            channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                            channel.enableLights(false);
                            channel.setSound(null, null);
                            channel.enableVibration(false);
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            notificationManager.createNotificationChannel(channel);
                        }
                        n = new Notification.Builder(this, channelId);
                    } else {
                        n = new Notification.Builder(this);
                    }
                    n.setContentTitle(getString(R.string.video_player))
                            .setContentText(getString(R.string.touchstop))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(pendingIntent);
                    // Goes foreground with notification id 5, which shutdownService removes.
                    startForeground(5, n.build());
                    if (coverView != null) {
                            // A missing or non-numeric id makes Long.parseLong throw here.
                            SongActions.INSTANCE.loadImage(this,
                                    CoverArt.forSongId(Long.parseLong(songId)), coverView);
                        }
                    break;
                case "video.player.vqplayerACTION_STOP":
                    // The stop action opens MainActivity in a new task and then stops the service.
                    Intent intent1 = new Intent(fltser.this, MainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                    shutdownService();
                    break;
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }
}
