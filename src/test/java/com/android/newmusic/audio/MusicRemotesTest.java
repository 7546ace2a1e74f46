/*
 * Exercises the ways music playback is controlled from outside its screens against a real
 * PlaybackService built by Robolectric. The library behind it is two generated WAV files added to
 * the media store. setUp resets the database singleton, grants media permissions, reads the songs
 * back through SongLoader, creates the service and publishes it in AppSettings.service, which
 * tearDown clears. The idle helper pumps the service's player and queue loopers together with the
 * main looper, since work passes between them. Tests start playback through AppSettings.playQueue,
 * then check the home-screen widgets' views and intents, the equalizer dialog against the
 * service's audio session, and the floating player activity with its fltser service.
 */
package com.android.newmusic.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.android.newmusic.audio.activity.Actvity_floting;
import com.android.newmusic.audio.appwidgets.WidgetLarge;
import com.android.newmusic.audio.appwidgets.WidgetMedium;
import com.android.newmusic.audio.appwidgets.WidgetSml;
import com.android.newmusic.audio.service.PlaybackService;
import com.android.newmusic.audio.service.fltser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.List;

import app.config.PreferenceUtils;
import app.config.SongActions;
import app.equalizer.EqualizerController;
import app.media.loader.SongLoader;
import app.media.model.Song2;
import app.player.playback2.AppSettings;
import app.player.playback2.PlaybackAudioSession;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** What plays the music from outside its screens: widgets, the equalizer dialog, the floating player. */
@RunWith(RobolectricTestRunner.class)
public class MusicRemotesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private PlaybackService service;
    private ServiceController<PlaybackService> controller;
    private List<Song2> songs;
    private File first;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulls the static database instance before anything opens it, so an instance cached in an
        // earlier test is not reused with this test's application.
        com.android.newmusic.db.AppDatabase.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        first = SampleMedia.wav(new File(tmp.getRoot(), "alpha.wav"), 4000);
        MediaFiles.add(app, first);
        MediaFiles.add(app, SampleMedia.wav(new File(tmp.getRoot(), "bravo.wav"), 4000));
        // Songs are read back from the media store so each Song2 carries the id, title and artist
        // the service and widgets use; the tests address them as indexes 0 and 1.
        songs = SongLoader.readSongs(SongLoader.makeSongCursor(app, null, null));
        controller = Robolectric.buildService(PlaybackService.class).create();
        service = controller.get();
        // The static hook lets AppSettings.playQueue and SongActions reach this service; tearDown
        // nulls it so no later test sees a destroyed service.
        AppSettings.service = service;
        idle();
    }

    @After
    public void tearDown() {
        AppSettings.service = null;
    }

    private void idle() {
        // Three passes over all three loopers, because work run on one can post to another, and a
        // single pass in fixed order would leave work posted back to an earlier looper unrun.
        for (int i = 0; i < 3; i++) {
            shadowOf(service.playerThread.getLooper()).idle();
            shadowOf(service.queueThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void widgetsShowTheSongAndTheirButtonsReachTheService() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Class<?>[] providers = {WidgetLarge.class, WidgetMedium.class, WidgetSml.class};
        int[] layouts = {R.layout.widget_large, R.layout.widget_medium, R.layout.widget_sml};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends android.appwidget.AppWidgetProvider> provider =
                    (Class<? extends android.appwidget.AppWidgetProvider>) providers[i];
            // createWidget instantiates the provider with the given layout and returns an id that
            // getViewFor uses later to fetch the view as last updated.
            ids[i] = shadowOf(manager).createWidget(provider, layouts[i]);
        }
        // Starting at index 1 makes songs.get(1) the current song, so each widget must show its
        // title and artist.
        AppSettings.playQueue(songs, 1, true);
        idle();
        Intent sent = null;
        for (int i = 0; i < 3; i++) {
            View view = shadowOf(manager).getViewFor(ids[i]);
            // The provider's simple name is the failure message, naming which of the three widgets
            // showed the wrong title.
            assertEquals(providers[i].getSimpleName(), songs.get(1).title,
                    ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
            assertTrue(((TextView) view.findViewById(R.id.txt_subtitle)).getText().toString().contains(songs.get(1).artist));

            // Cleared before each click so getNextStartedService returns the intent that this
            // click sent, not one left from an earlier widget or from the start of playback.
            shadowOf(app).clearStartedServices();
            view.findViewById(R.id.play_btn).performClick();
            sent = shadowOf(app).getNextStartedService();
            // Each widget's buttons must send startService intents aimed at PlaybackService: play
            // with the toggle-pause action, next with skip.
            assertEquals("video.player.vqplayer.togglepause", sent.getAction());
            assertEquals(PlaybackService.class.getName(), sent.getComponent().getClassName());
            view.findViewById(R.id.next).performClick();
            assertEquals("video.player.vqplayer.skip", shadowOf(app).getNextStartedService().getAction());
        }
        // The widget's toggle reaches the service as its start command.
        controller.withIntent(sent).startCommand(0, 1);
        // sent holds the last widget's play intent, delivered with startId 1; playback was started
        // by playQueue, so one toggle must leave it paused.
        idle();
        assertFalse(service.isPlaying());
    }

    @Test
    public void theEqualizerScreenAppliesToTheServiceSession() {
        AppSettings.playQueue(songs, 0, true);
        idle();
        // Robolectric's equalizer reports a level range of 0..0; a phone's is -15..+15 dB.
        java.nio.ByteBuffer range = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.nativeOrder());
        // Equalizer levels are in millibels, so -1500 and 1500 are the ±15 dB named above; the two
        // shorts are packed minimum first, in native byte order, into the four-byte buffer.
        range.putShort((short) -1500).putShort((short) 1500);
        service.getEqualizer().equalizer.setParameter(android.media.audiofx.Equalizer.PARAM_LEVEL_RANGE, range.array());
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = host.get();
        // A plain AppCompatActivity hosts the dialog; its fragment is found afterwards by the tag
        // "eq".
        SongActions.INSTANCE.showEqualizer(activity, activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        EqualizerController eq = service.equalizerController;
        assertNotNull(eq);
        // The controller must be attached to the service's own session id, so its effects apply to
        // that player's output.
        assertEquals(((PlaybackAudioSession) service.audioSession).getAudioSessionId(), eq.sessionId);

        app.equalizer.EqualizerFragment dialog =
                (app.equalizer.EqualizerFragment) activity.getSupportFragmentManager().findFragmentByTag("eq");
        View root = dialog.requireView();
        ((SwitchCompat) root.findViewById(R.id.equalizer_switch)).setChecked(true);
        // Checking the switch must enable the live Equalizer and persist the flag in
        // PreferenceUtils at once, with no looper idle in between.
        assertTrue(eq.equalizer.getEnabled());
        assertTrue(PreferenceUtils.getInstance(app).isEqualizerEnabled());

        SeekBar band = dialog.bandSeekBars[0];
        short min = eq.equalizer.getBandLevelRange()[0];
        band.setProgress(band.getMax() - 100);
        // The expected level is progress plus the range minimum. For example, a bar maximum of
        // 3000 gives progress 2900, and 2900 + (-1500) = 1400 mB.
        int level = band.getMax() - 100 + min;
        // bandLevels is read as a static on EqualizerController, not from the instance.
        assertEquals(level, EqualizerController.bandLevels[0]);

        com.android.newmusic.audio.equalizer.RoundController bass = root.findViewById(R.id.controllerBass);
        // A touch at the knob's right edge turns it to 16 of 19: strength 842 of 1000.
        bass.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The knob is measured and laid out at 200 by 200 by hand so the touch at x 199, y 100
        // lands on its right edge, halfway down; 16 / 19 × 1000 = 842.1, which the expected
        // strength truncates to 842.
        bass.layout(0, 0, 200, 200);
        bass.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 199, 100, 0));
        assertEquals(842, eq.bassStrength);

        // Leaving the screen saves it; the next service start applies it to its own session.
        host.pause();
        // Destroying this service and creating a new one stands for the next start; everything
        // checked afterwards must come from saved settings.
        controller.destroy();
        controller = Robolectric.buildService(PlaybackService.class).create();
        service = controller.get();
        // Advances the main-looper clock by 600 ms so delayed main-thread tasks due in that window
        // run before idle() pumps the new service's loopers.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
        EqualizerController restored = service.equalizerController;
        assertNotNull(restored);
        assertTrue(restored.eqEnabled && restored.bassBoostEnabled);
        assertEquals(842, restored.bassStrength);
        assertTrue(restored.equalizer.getEnabled() && restored.bassBoost.getEnabled());
        // Band levels are read back from EqualizerSettings storage, so the slider value must
        // outlive the service that applied it.
        assertEquals(level, new app.equalizer.EqualizerSettings(app).loadBandLevels()[0]);
    }

    @Test
    public void theFloatingPlayerPlaysAContentOrFileUri() {
        // Lets the floating activity pass its overlay check; the end of the test sets it false to
        // cover a refusal.
        ShadowSettings.setCanDrawOverlays(true);
        // The same song in two forms: the content URI from the service and a file URI of
        // alpha.wav; the mediaId check below needs both to map to songs.get(0).id.
        Uri[] uris = {Uri.parse(PlaybackService.getSongUri(songs.get(0))), Uri.fromFile(first)};
        for (Uri uri : uris) {
            shadowOf(app).clearStartedServices();
            Actvity_floting activity = Robolectric.buildActivity(Actvity_floting.class,
                    new Intent(Intent.ACTION_VIEW, uri)).create().get();
            ShadowLooper.idleMainLooper();
            // Polls for up to 60 s of wall time, idling the main looper every 10 ms, so work done
            // off the main thread has time to post the result that finishes the activity; an
            // interrupt fails the test.
            for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue(activity.isFinishing());
            assertEquals(songs.get(0).id, activity.mediaId);
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(fltser.class.getName(), start.getComponent().getClassName());

            // Built from the captured start intent, but only create() runs here; onStartCommand is
            // called by hand below.
            ServiceController<fltser> floating = Robolectric.buildService(fltser.class, start).create();
            fltser player = floating.get();
            // Started a second time while the first start is still preparing: it plays on. (A
            // phone's MediaPlayer refuses a call in the wrong state; Robolectric's is told to.)
            shadowOf(player.mediaPlayer).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // startIds 1 and 2 arrive back to back, before the main looper runs, so the first
            // start is still preparing when the second comes in.
            player.onStartCommand(start, 0, 1);
            player.onStartCommand(start, 0, 2);
            ShadowLooper.idleMainLooper();
            assertFalse(shadowOf(player).isStoppedBySelf());
            assertTrue(player.mediaPlayer.isPlaying());
            assertEquals(uri, shadowOf(player.mediaPlayer).getSourceUri());
            // The total time is shown as minutes and seconds.
            assertEquals("0:04", player.totalTimeView.getText().toString());
            org.robolectric.shadows.ShadowWindowManagerImpl windows =
                    org.robolectric.shadow.api.Shadow.extract(player.windowManager);
            // The player view must be in the shadow window manager while the service runs, and
            // destroy must remove it.
            assertTrue(windows.getViews().contains(player.playerView));
            floating.destroy();
            assertFalse(windows.getViews().contains(player.playerView));
        }

        // A bare path (no scheme) starts the floating player on that path directly, with no song looked up.
        shadowOf(app).clearStartedServices();
        // isFinishing is checked without polling, so this path must finish within create(); the
        // extras carry the bare path as "uri" and the string "-1" as "id".
        Actvity_floting bare = Robolectric.buildActivity(Actvity_floting.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(first.getPath()))).create().get();
        assertTrue(bare.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(fltser.class.getName(), start.getComponent().getClassName());
        assertEquals(first.getPath(), start.getStringExtra("uri"));
        assertEquals("-1", start.getStringExtra("id"));

        // Overlays refused on the settings screen: the activity closes and nothing plays.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).clearStartedServices();
        org.robolectric.android.controller.ActivityController<Actvity_floting> refused = Robolectric.buildActivity(
                Actvity_floting.class, new Intent(Intent.ACTION_VIEW, uris[0])).create();
        // With overlays refused, create() asks for the overlay settings screen for a result;
        // RESULT_CANCELED must finish the activity, and assertNull checks that no service was
        // started since the clear.
        Intent settings = shadowOf(refused.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(refused.get()).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(refused.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
