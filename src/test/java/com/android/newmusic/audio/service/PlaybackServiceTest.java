/*
 * Runs PlaybackService under Robolectric the way the app drives it. Four 8000 ms WAV songs are
 * indexed and read back with SongLoader. The service is created and installed as
 * AppSettings.service, so AppSettings calls reach it. Work spreads over the service's
 * playerThread, its queueThread and the main looper, so every step is followed by idle, which runs
 * all three. Song ends are faked by firing the completion listener on the MediaPlayer shadow.
 * Tests cover queue and position, shuffle and repeat, gapless hand-over, audio focus, intent
 * actions, persistence across a restart, counts and history in Room, and the media session and
 * notification.
 */
package com.android.newmusic.audio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.android.newmusic.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.PreferenceUtils;
import app.media.loader.SongLoader;
import app.media.model.Song2;
import app.player.playback2.AppSettings;
import app.player.playback2.PlaybackAudioSession;
import mediastore.MediaFiles;
import mediastore.SampleMedia;

/** The music service as the app drives it: through AppSettings, its intents, Room and prefs. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * Holds the generated WAV files and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ServiceController<PlaybackService> controller;
    private PlaybackService service;
    private List<Song2> songs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the database singleton, so each test opens a database in its own fresh
        // application instead of reusing one from an earlier test.
        AppDatabase.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        for (String name : new String[]{"alpha", "bravo", "charlie", "delta"}) {
            MediaFiles.add(app, SampleMedia.wav(new File(tmp.getRoot(), name + ".wav"), 8000));
        }
        // Tests index into this list, so its order is the one every expected id refers to.
        songs = SongLoader.readSongs(SongLoader.makeSongCursor(app, null, null));
        assertEquals(4, songs.size());
        start();
    }

    @After
    public void tearDown() {
        // Unhooks AppSettings, so nothing later reaches this test's service.
        AppSettings.service = null;
    }

    private void start() {
        // Only create runs here; start commands are sent explicitly through command.
        controller = Robolectric.buildService(PlaybackService.class).create();
        service = controller.get();
        AppSettings.service = service;
        idle();
    }

    private void idle() {
        // Three rounds give tasks posted from one looper to another room to chain through before
        // assertions run.
        for (int i = 0; i < 3; i++) {
            shadowOf(service.playerThread.getLooper()).idle();
            shadowOf(service.queueThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets time pass (the queue is saved 600 ms after a change), then runs what fell due. */
    private void passTime(long millis) {
        // Advances the main looper clock by millis, runs the tasks that fall due in between, then
        // idles every thread again.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    private PlaybackAudioSession session() {
        return (PlaybackAudioSession) service.audioSession;
    }

    private long currentId() {
        return AppSettings.getCurrentItem().id;
    }

    private void command(String action) {
        // The action is the prefix plus a short name: "skip" becomes "video.player.vqplayer.skip",
        // the same intent the notification's next button sends.
        controller.withIntent(new Intent("video.player.vqplayer." + action)).startCommand(0, 1);
        idle();
    }

    private void complete() {
        // Stands in for the song reaching its end: the shadow calls the listener the service set
        // on its current player.
        shadowOf(session().currentPlayer).invokeCompletionListener();
        idle();
    }

    @Test
    public void playsTheQueueAndMovesThroughIt() {
        AppSettings.playQueue(songs, 1, true);
        idle();
        assertTrue(AppSettings.isPlaying());
        assertEquals(songs.get(1).id, currentId());
        // The player's data source equals the song's URI from getSongUri, so the right file was
        // opened.
        assertEquals(PlaybackService.getSongUri(songs.get(1)), shadowOf(session().currentPlayer).getSourceUri().toString());
        // 8000 ms is the length the WAV files were written with.
        assertEquals(8000, AppSettings.getDuration());

        service.next(true);
        idle();
        assertEquals(songs.get(2).id, currentId());
        assertTrue(service.isPlaying());
        service.previous(true);
        idle();
        assertEquals(songs.get(1).id, currentId());

        service.pause();
        assertFalse(service.isPlaying());
        service.play();
        assertTrue(service.isPlaying());
        // seek returns the position it set.
        assertEquals(3000, service.seek(3000));
        idle();
        assertEquals(3000, service.getPosition());

        // Shuffle keeps the playing song first and the original order aside; off restores it.
        service.setShuffleMode(1);
        // The queue was started at song 1 (index 1). Shuffling moves it to index 0, so
        // currentPosition becomes 0 while originalQueue keeps the loaded order.
        assertEquals(songs.get(1).id, service.playingQueue.get(0).id);
        assertEquals(0, service.currentPosition);
        assertEquals(ids(songs), ids(service.originalQueue));
        // The mode is stored in the default preferences under the key "shufle_mod", spelled as
        // shown.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("shufle_mod", -1));
        service.setShuffleMode(0);
        assertEquals(ids(songs), ids(service.playingQueue));
        // Turning shuffle off restores the loaded order and finds the playing song at index 1
        // again.
        assertEquals(1, service.currentPosition);
    }

    @Test
    public void repeatModesDecideWhatFollowsTheLastSong() {
        // Starts on the last of the four songs, so each completion tests what follows index 3.
        AppSettings.playQueue(songs, 3, true);
        idle();
        service.setRepeatMode(0);
        idle();
        complete();
        // With repeat 0 at the end of the queue, the song stays current and playback stops.
        assertEquals(songs.get(3).id, currentId());
        assertFalse(service.isPlaying());

        service.setRepeatMode(1);
        idle();
        complete();
        // With repeat 1, completion wraps around to index 0 and keeps playing.
        assertEquals(songs.get(0).id, currentId());
        assertTrue(service.isPlaying());

        service.setRepeatMode(2);
        idle();
        complete();
        // Repeat 2 replays the same song on completion, but an explicit next still advances to
        // index 1. The mode is stored under "repeat_mod".
        assertEquals(songs.get(0).id, currentId());
        service.next(true);
        idle();
        assertEquals(songs.get(1).id, currentId());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("repeat_mod", -1));
    }

    @Test
    public void gaplessPlaybackHandsOverToThePreparedNextPlayer() {
        // commit writes the flag synchronously before the queue is played.
        PreferenceUtils.getInstance(app).preferences.edit().putBoolean("gapless_playback", true).commit();
        AppSettings.playQueue(songs, 0, true);
        idle();
        // With gapless on, a second MediaPlayer is prepared with the following song while the
        // first plays.
        assertNotNull(session().nextPlayer);
        assertEquals(PlaybackService.getSongUri(songs.get(1)), shadowOf(session().nextPlayer).getSourceUri().toString());
        android.media.MediaPlayer next = session().nextPlayer;
        complete();
        // On completion the prepared player becomes the current one instead of song 1 being opened
        // anew. A new next player is then prepared for song 2.
        assertEquals(next, session().currentPlayer);
        assertEquals(songs.get(1).id, currentId());
        assertEquals(PlaybackService.getSongUri(songs.get(2)), shadowOf(session().nextPlayer).getSourceUri().toString());
    }

    @Test
    public void focusLossAndBecomingNoisyPause() {
        AppSettings.playQueue(songs, 0, true);
        idle();
        // A transient loss pauses and a later gain resumes. A full loss pauses too, so play is
        // called by hand before the becoming-noisy broadcast, which pauses again.
        service.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertFalse(service.isPlaying());
        service.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(service.isPlaying());
        service.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(service.isPlaying());
        service.play();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(service.isPlaying());
    }

    @Test
    public void intentActionsDriveThePlayer() {
        // false loads the queue without starting it, so play must start it.
        AppSettings.playQueue(songs, 0, false);
        idle();
        assertFalse(service.isPlaying());
        command("play");
        assertTrue(service.isPlaying());
        command("togglepause");
        assertFalse(service.isPlaying());
        command("togglepause");
        assertTrue(service.isPlaying());
        command("pause");
        assertFalse(service.isPlaying());
        command("skip");
        assertEquals(songs.get(1).id, currentId());
        service.seek(6000);
        idle();
        // 6000 ms into song 1, rewind restarts the song at 0 instead of going back. A second
        // rewind, now at 0, goes to song 0.
        command("rewind");
        assertEquals(songs.get(1).id, currentId());
        assertEquals(0, service.getPosition());
        command("rewind");
        assertEquals(songs.get(0).id, currentId());

        // The sleep timer's "stop after this song": the song ends, then the service stops.
        command("stopservicepending");
        // stopPending marks the request, but the service keeps running until the song completes.
        assertTrue(service.stopPending);
        assertFalse(shadowOf(service).isStoppedBySelf());
        complete();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.isPlaying());

        for (String action : new String[]{"stop", "stopservice"}) {
            // Each action gets a fresh service with a playing queue.
            start();
            AppSettings.playQueue(songs, 0, true);
            idle();
            command(action);
            assertFalse(service.isPlaying());
            assertTrue(action, shadowOf(service).isStoppedBySelf());
            // Notification id 1 is gone once the service has stopped itself.
            assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        }
    }

    @Test
    public void theQueueAndPositionComeBackAfterARestart() {
        // Shuffle is on before the queue is played, so playQueue builds a shuffled queue.
        service.setShuffleMode(1);
        AppSettings.playQueue(songs, 2, true);
        idle();
        List<Long> shuffled = ids(service.playingQueue);
        service.next(true);
        idle();
        service.seek(2500);
        service.pause();
        // 700 ms passes the 600 ms save delay, so the queue and position are stored before
        // destroy.
        passTime(700);
        controller.destroy();

        // A new service reads back what was saved: the shuffled order, the loaded order, position
        // 1 and 2500 ms, paused.
        start();
        assertEquals(shuffled, ids(service.playingQueue));
        assertEquals(ids(songs), ids(service.originalQueue));
        assertEquals(1, service.currentPosition);
        assertEquals(2500, service.getPosition());
        assertFalse(service.isPlaying());
        // A restored queue is only loaded: play resumes the song where it was.
        command("play");
        assertTrue(service.isPlaying());
        // Play resumes the song at index 1 of the shuffled queue.
        assertEquals(shuffled.get(1).longValue(), currentId());
    }

    @Test
    public void aHalfPlayedSongIsCountedAndEverySongGoesToHistory() throws Exception {
        // The play counter times songs by the wall clock: short songs let half of them pass.
        MediaFiles.add(app, SampleMedia.wav(new File(tmp.getRoot(), "echo.wav"), 300));
        MediaFiles.add(app, SampleMedia.wav(new File(tmp.getRoot(), "foxtrot.wav"), 300));
        // Only the two 300 ms songs match "duration<1000". The four 8000 ms songs are appended
        // after them.
        List<Song2> queue = SongLoader.readSongs(SongLoader.makeSongCursor(app, "duration<1000", null));
        queue.addAll(songs);
        ((app.db.contract.MusicCountDaoImpl) AppDatabase.getInstance(app).musicCountDao())
                .insert(new app.db.table.MusicCountRow(queue.get(0).id, 10, 0));
        AppSettings.playQueue(queue, 0, true);
        idle();
        // Sleeps 200 ms of real time on each of the first two songs, which is over half of 300 ms.
        // The third song is skipped at once, and after three nexts the fourth is current.
        for (int i = 0; i < 3; i++) {
            if (i < 2) Thread.sleep(200);
            service.next(true);
            idle();
        }
        // echo and foxtrot were half played (echo stays at the cap of 10), the third skipped at once.
        assertEquals(4, count("SELECT * FROM TableMusicHistory"));
        assertEquals(1, count("SELECT * FROM TableMusicCount WHERE song_id=" + queue.get(0).id + " AND play_count=10 AND time_play>0"));
        assertEquals(1, count("SELECT * FROM TableMusicCount WHERE song_id=" + queue.get(1).id + " AND play_count=1"));
        // Only two count rows: the skipped third song and the just-started fourth add none.
        assertEquals(2, count("SELECT * FROM TableMusicCount"));
    }

    @Test
    public void anEmptyStoreOrAGoneFileLeavesNothingToPlay() {
        // Nothing saved: the restart restores nothing and play does nothing.
        command("play");
        assertFalse(service.isPlaying());
        assertEquals(-1, currentId());
        // An empty list is accepted and leaves the playing queue empty.
        AppSettings.playQueue(new ArrayList<>(), 0, true);
        idle();
        assertTrue(service.playingQueue.isEmpty());

        // A song whose file is gone fails to open and does not play.
        Song2 gone = new Song2(9999, "gone", 0, 0, 1000, "/nowhere/gone.wav", 0, 0, "", 0, "", "");
        List<Song2> list = new ArrayList<>();
        list.add(gone);
        AppSettings.playQueue(list, 0, true);
        idle();
        assertFalse(service.isPlaying());
        // ready stays false when the player cannot open the source.
        assertFalse(session().ready);
    }

    @Test
    public void sessionAndNotificationFollowTheSong() throws Exception {
        // Runs for both notification styles, each time with a new service built after the
        // preference is written.
        for (boolean classic : new boolean[]{false, true}) {
            PreferenceUtils.getInstance(app).preferences.edit().putBoolean("classic_notifcn", classic).commit();
            start();
            AppSettings.playQueue(songs, 1, true);
            idle();
            // The metadata comes with the album art, which loads on the queue thread.
            for (long end = System.currentTimeMillis() + 30000; sessionState("mMetadata") == null && System.currentTimeMillis() < end; ) {
                idle();
                Thread.sleep(5);
            }
            MediaMetadataCompat meta = (MediaMetadataCompat) sessionState("mMetadata");
            assertEquals(songs.get(1).title, meta.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            assertEquals(8000, meta.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
            assertEquals(PlaybackStateCompat.STATE_PLAYING, ((PlaybackStateCompat) sessionState("mPlaybackState")).getState());

            // Looks first in NotificationManager under id 1, then at the foreground notification.
            Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
            if (notification == null) notification = shadowOf(service).getLastForegroundNotification();
            assertNotNull(notification);
            assertEquals("music_chanel", notification.getChannelId());
            assertEquals(songs.get(1).title, String.valueOf(notification.extras.get(Notification.EXTRA_TITLE)));
            // Its next button sends the service its skip action.
            shadowOf(app).clearStartedServices();
            if (classic) {
                // In the classic style the remote views are inflated and their next button
                // clicked. Otherwise the action at index 2 is used.
                android.view.View view = notification.contentView.apply(app, null);
                view.findViewById(video.player.vqplayer.R.id.next).performClick();
            } else {
                notification.actions[2].actionIntent.send();
            }
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals("video.player.vqplayer.skip", sent.getAction());
            // Delivered as a second start command; the skip moves playback from song 1 to song 2.
            controller.withIntent(sent).startCommand(0, 2);
            idle();
            assertEquals(songs.get(2).id, currentId());
            // Destroyed so the next round's start replaces it.
            controller.destroy();
        }
    }

    /** What the session publishes (Robolectric's framework session does not hand it to controllers). */
    private Object sessionState(String name) throws Exception {
        // MediaSessionCompat keeps its state in the mImpl object. The named field is found by
        // walking from the impl's class up its superclasses, so it must be declared somewhere in
        // that chain.
        java.lang.reflect.Field implField = service.mediaSession.getClass().getDeclaredField("mImpl");
        implField.setAccessible(true);
        Object impl = implField.get(service.mediaSession);
        Class<?> type = impl.getClass();
        while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(impl);
    }

    private int count(String sql) {
        // Raw SQL against Room's open helper; the result is the number of rows matched.
        try (Cursor cursor = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(sql)) {
            return cursor.getCount();
        }
    }

    private static List<Long> ids(List<Song2> list) {
        List<Long> out = new ArrayList<>();
        // Each id is widened to long, so the lists compare equal with lists of Long ids.
        for (Song2 song : list) out.add((long) song.id);
        return out;
    }
}
