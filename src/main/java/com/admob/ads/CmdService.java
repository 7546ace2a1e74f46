package com.admob.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.newmusic.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.text.format.TextFormat;

import video.player.vqplayer.R;

/**
 * Bound service that runs the native ffmpeg wrapper and keeps a foreground notification showing
 * the track name and progress percentage.
 */
public class CmdService extends Service {

    /*
    interface used to relay progress of ffmpeg to a listener
     */
    public interface ProgressListener {
        void onProgress(int percentage);
    }

    public int startId = -1;
    public boolean running = false;
    public final IBinder binder = new CmdBinder();
    public final FfCmd ffCmd = new FfCmd();
    public int totalDuration = 0;
    public String trackName = "";
    public NotificationManager notificationManager;
    public static ProgressListener progressListener;

    public class CmdBinder extends Binder { public CmdService getService() { return CmdService.this; } }

    /** The file the running (or last) job reads; the editor reloads it when it binds back. */
    public String inputPath;

    /** A job has just started on a worker thread: its name goes into the notification at once. */
    public void onTaskStarted() {
        trackName = inputPath != null ? inputPath : "";
        if (running) {
            updateNotification();
        }
    }

    /** True while a screen is bound; an unbound service stops itself once its job ends. */
    public boolean bound = false;

    /** The job finished well: listeners hear 100%, the refresh loop and the notification stop. */
    public void completeTask() {
        running = false;
        handler.removeMessages(9);
        if (progressListener != null) {
            progressListener.onProgress(100);
        }
        stopForeground(true);
        if (!bound) {
            stopServiceSafely();
        }
    }

    /** The job failed or was cancelled: the refresh loop and the notification go away. */
    public void failTask() {
        running = false;
        handler.removeMessages(9);
        stopForeground(true);
        if (!bound) {
            stopServiceSafely();
        }
    }

    /** Cancels the running job: ffmpeg is told to stop, and its run then ends with a failure code. */
    public void cancelTask() {
        if (ffCmd != null) {
            ffCmd.stopffmpeg();
        }
        failTask();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onRebind(final Intent intent) {
        bound = true;

    }

    @Override
    public boolean onUnbind(final Intent intent) {
        bound = false;
        // Returning true asks the system to call onRebind on the next bind. While a job is
        // running, the service stays alive after the last client unbinds.
        if (running) {
            return true;
        }

        stopServiceSafely();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    /*
     creating channel for notification
     */
    public final String createChannel() {
        final NotificationManager mNotificationManager = notificationManager;
        String NOTIFICATION_CHANNEL_ID = "my_service";
        NotificationChannel notificationChannel =
                mNotificationManager
                        .getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        if (notificationChannel == null) {
            String channelName = this.getString(R.string.music_player);
            notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel
                    .setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    @Override
    public void onDestroy() {
        // Drop the pending refresh first so the handler cannot re-post the notification after the
        // service is gone.
        handler.removeMessages(9);
        if (ffCmd != null) {
            ffCmd.stopffmpeg();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.startId = startId;
        if (intent != null) {
            final String action = intent.getAction();
            // Sent by the close button in the notification. It cancels the job and stops the
            // refresh loop before stopping the service.
            if (action != null && action.equals("video.player.music.action_close")) {

                cancelTask();
                stopServiceSafely();
            }
        }


        // The system will not recreate the service after killing it; the job is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * stopSelf(startId) stops the service only if startId is the most recent start request.
     */
    public void stopServiceSafely(){
        synchronized (this){
            stopSelf(startId);
        }
    }

    /**
     * Takes the time processed by ffmpeg (only while running) as a percentage of the total duration.
     * @return the percentage; 1 if it comes out as 0, and 0 if it is above 100
     */
    public int getProgressPercent() {
        int time = 0;
        if (ffCmd != null) {
            if (running) {
                time = ffCmd.getProcessedTime();
            }
        }
        float samplesProgressed = time;
        // For example, 30 of a 120 total gives 25. A zero totalDuration gives NaN or Infinity;
        // their int casts, 0 and Integer.MAX_VALUE, fall into the two cases below.
        float percentage = (float) (samplesProgressed / totalDuration) * 100;
        int percentageInt = (int) percentage;
        // 0 is shown as 1 so the job reads as started, and anything above 100 is reset to 0.
        if (percentageInt == 0)
            percentageInt = 1;
        else if (percentageInt > 100)
            percentageInt = 0;

        return percentageInt;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event != null) {
            if (event.equals("video.player.music.action_closeservice")) {
                stopServiceSafely();
            }
        }
    }

    // refreshes the notification every 800 ms while message 9 is queued
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 9:
                    // A job that already ended (it can end before the first refresh) stops the loop.
                    if (!running) break;
                    updateNotification();
                    // Removing before re-sending keeps exactly one refresh queued, so repeated
                    // starts do not multiply the loop.
                    Message message = this.obtainMessage(9);
                    removeMessages(9);
                    this.sendMessageDelayed(message, 800);
                    break;

            }
        }
    };



    public final void updateNotification() {
        try {
            RemoteViews not = new RemoteViews(getPackageName(), R.layout.layout_notification_ffmpeg);

            not.setTextViewText(R.id.trackname, TextFormat.formatName(trackName));

            // The percentage is only computed and reported once a total duration is known.
            if (totalDuration > 0) {
                int percentage = getProgressPercent();
                if (progressListener != null) {
                    progressListener.onProgress(percentage);
                }
                not.setTextViewText(R.id.artistalbum, percentage + "%");
            }
            ComponentName serviceName = new ComponentName(this, CmdService.class);
            Intent closeIntent = new Intent("video.player.music.action_close");
            closeIntent.setComponent(serviceName);
            // Request code 0, immutable (required from Android 12), so every refresh yields the same close PendingIntent.
            PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);

            not.setOnClickPendingIntent(R.id.close, closePendingIntent);

            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = createChannel();
                builder = new Notification.Builder(this,
                        CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.music_default).setAutoCancel(false).setOngoing(true);

            final Intent nowPlayingIntent = new Intent(this, MainActivity.class);
            PendingIntent clickIntent = PendingIntent.getActivity(this, 0, nowPlayingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            not.setOnClickPendingIntent(R.id.content, clickIntent);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            final Notification status = builder.build();
            // The custom RemoteViews replaces the builder's standard content layout.
            status.contentView = not;
            // Id 4 is reused, so each refresh replaces the one notification instead of adding
            // another.
            startForeground(4, status);
        } catch (NoSuchMethodError ignored) {
            ignored.printStackTrace();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

}
