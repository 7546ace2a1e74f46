/*
 * Static access point to the bound PlaybackService. ServiceConnectionWrapper stores the service in
 * the shared static field when the binder connects and clears it on disconnect, passing both
 * events on to an optional delegate connection. Every query and command reads that field first.
 * With no service, reads return fallbacks (Song2.EMPTY, an empty list, -1, false) and commands do
 * nothing. playQueue and removeFromQueue edit the service's playingQueue, originalQueue and
 * currentPosition directly, then announce the change through the service's three notification
 * calls.
 */
package app.player.playback2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.newmusic.audio.service.PlaybackService;

import app.media.model.Song2;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.media.util.MediaUtils;
public class AppSettings {
    /**
     * Written by ServiceConnectionWrapper on connect and disconnect and null before the first
     * connection, so every helper below checks it before use.
     */
    public static PlaybackService service;
    /**
     * WeakHashMap holds its Context keys weakly, so an entry can vanish once its Context is no
     * longer strongly reachable.
     */
    public static final WeakHashMap<Context, ServiceConnectionWrapper> connections = new WeakHashMap<>();

    public static final class BindingHandle {
        public ContextWrapper context;

        public BindingHandle(ContextWrapper contextWrapper) {
            this.context = contextWrapper;
        }
    }

    /**
     * Keeps the static service field in step with the binding while still letting the caller's own
     * ServiceConnection see each event.
     */
    public static final class ServiceConnectionWrapper implements ServiceConnection {
        public final ServiceConnection delegate;

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // delegate may be null, in which case only the static field changes.
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(componentName);
            }
            // Cleared after the delegate runs, so during its disconnect callback the delegate can
            // still reach the service through these helpers.
            service = null;
        }

        public ServiceConnectionWrapper(ServiceConnection serviceConnection) {
            this.delegate = serviceConnection;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Set before forwarding, so the delegate's onServiceConnected already sees a non-null
            // service. The cast requires PlaybackService's LocalBinder; any other binder throws
            // ClassCastException.
            service = ((PlaybackService.LocalBinder) iBinder).getService();
            if (this.delegate != null) {
                this.delegate.onServiceConnected(componentName, iBinder);
            }
        }
    }

    public static Song2 getCurrentItem() {
        if (service != null) {
            return service.getCurrentSong();
        }
        return Song2.EMPTY;
    }

    /**
     * When connected, this returns the service's live playingQueue object, so edits to the result
     * change the service queue. The fallback is a new empty list on each call.
     */
    public static List<Song2> getQueue() {
        if (service != null) {
            return service.playingQueue;
        }
        return new ArrayList<>();
    }

    /**
     * -1 means no service, since valid queue positions start at 0.
     */
    public static int getQueuePosition() {
        if (service != null) {
            return service.currentPosition;
        }
        return -1;
    }

    /**
     * Returns -1 when there is no service, when the player is not ready, or when
     * MediaPlayer.getDuration throws IllegalStateException. The cast requires audioSession to be a
     * PlaybackAudioSession.
     */
    public static int getDuration() {
        PlaybackService playbackService = service;
        int duration = -1;
        if (playbackService != null) {
            PlaybackAudioSession player = (PlaybackAudioSession) playbackService.audioSession;
            if (player.ready) {
                try {
                    duration = player.currentPlayer.getDuration();
                } catch (IllegalStateException ignored) {
                }
            }
        }
        return duration;
    }

    public static boolean isPlaying() {
        if (service != null) {
            return service.isPlaying();
        }
        return false;
    }

    /**
     * z chooses playPosition (true) over openPosition (false) in both branches. i is the start
     * index into list.
     */
    public static void playQueue(List<Song2> list, int i, boolean z) {
        List<Song2> list2 = list;
        int i2 = i;
        boolean z2 = false;
        // List.equals compares elements in order, so an equal but distinct list counts as the
        // current queue. In that case only the position changes: nothing is rebuilt and no
        // queue-changed notice is sent. With no service, getQueue returns an empty list, so an
        // empty list also lands here and does nothing.
        if (getQueue().equals(list2)) {
            if (z) {
                PlaybackService playbackService = service;
                if (playbackService != null) {
                    playbackService.playPosition(i2);
                }
            } else {
                PlaybackService playbackService2 = service;
                if (playbackService2 != null) {
                    playbackService2.openPosition(i2);
                }
            }
            // Marks the same-queue case so that the rebuild branch below is skipped.
            z2 = true;
        }
        if (!z2) {
            PlaybackService playbackService3 = service;
            if (playbackService3 != null) {
                // Bad input is ignored silently. Example: a list of 3 songs with i = 3 fails i2 <
                // size, so nothing happens.
                if (list2 != null && !list2.isEmpty() && i2 >= 0 && i2 < list2.size()) {
                    // originalQueue keeps the caller's order. playingQueue is a separate copy, so
                    // shuffling it leaves originalQueue untouched.
                    playbackService3.originalQueue = new ArrayList<>(list2);
                    ArrayList<Song2> queue = new ArrayList<>(playbackService3.originalQueue);
                    playbackService3.playingQueue = queue;
                    // After MediaUtils.shuffleQueue reorders the queue, playback starts from index 0.
                    if (playbackService3.shuffleMode == 1) {
                        MediaUtils.shuffleQueue(queue, i2);
                        i2 = 0;
                    }
                    if (z) {
                        playbackService3.playPosition(i2);
                    } else {
                        playbackService3.openPosition(i2);
                    }
                    // The same action string goes through all three notification paths. A
                    // queue-changed notice is sent only when the queue was rebuilt.
                    playbackService3.handleChange("video.player.vqplayer.queue_changed");
                    playbackService3.broadcastChange("video.player.vqplayer.queue_changed");
                    playbackService3.sendLegacyBroadcast("video.player.vqplayer.queue_changed");
                }
            }
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public static void togglePlayback() {
        if (service != null) {
            if (service.isPlaying()) {
                service.pause();
            } else {
                service.play();
            }
        }
    }

    /**
     * Removes every entry whose id matches a song in arrayList from both queues. Returns true
     * whenever a service is bound, even if nothing matched, and false only when there is no
     * service.
     */
    public static boolean removeFromQueue(ArrayList<Song2> arrayList) {
        boolean z;
        PlaybackService playbackService = service;
        if (playbackService != null) {
            // Records, before anything is removed, whether the song now playing is among those
            // removed (ArrayList.contains, using Song2.equals). This is used to decide whether to
            // resume at the end.
            if (!playbackService.isPlaying() || !arrayList.contains(playbackService.getCurrentSong())) {
                z = false;
            } else {
                z = true;
            }
            for (Song2 song2 : arrayList) {
                int i = 0;
                while (true) {
                    if (i >= playbackService.playingQueue.size()) {
                        break;
                    }
                    // Matching is by id, not by object identity.
                    if (playbackService.playingQueue.get(i).id == song2.id) {
                        playbackService.playingQueue.remove(i);
                        // Removing an entry ahead of the current one shifts the current song down
                        // one index. Example: current 4, entry 1 removed, so current becomes 3.
                        if (i < playbackService.currentPosition) {
                            playbackService.currentPosition--;
                        } else if (i == playbackService.currentPosition) {
                            if (playbackService.playingQueue.size() > i) {
                                playbackService.openPosition(playbackService.currentPosition);
                            } else {
                                playbackService.openPosition(playbackService.currentPosition - 1);
                            }
                        }
                    }
                    i++;
                }
                // originalQueue gets the same id-based removal but has no position to adjust.
                for (int i2 = 0; i2 < playbackService.originalQueue.size(); i2++) {
                    if (playbackService.originalQueue.get(i2).id == song2.id) {
                        playbackService.originalQueue.remove(i2);
                    }
                }
            }
            playbackService.handleChange("video.player.vqplayer.queue_changed");
            playbackService.broadcastChange("video.player.vqplayer.queue_changed");
            playbackService.sendLegacyBroadcast("video.player.vqplayer.queue_changed");
            // Playback restarts only if the removed set included the song that was playing and the
            // queue is not empty.
            if (z && playbackService.playingQueue.size() > 0) {
                playbackService.play();
            }
            return true;
        }
        return false;
    }
}
