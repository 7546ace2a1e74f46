/*
 * Runs MainActivity end to end under Robolectric with a real PlaybackService bound to it, sample
 * audio and video files registered in the MediaStore, and the app's shared preferences as visible
 * state. Every test goes through start, which builds the activity, records its controller for
 * teardown and drains the service's player and queue loopers along with the main looper. That way
 * assertions see work posted across threads. Static state that outlives one activity, such as
 * AppSettings.service, the rating singleton and system properties for missing Play services and
 * the cast host, is reset in setUp or tearDown so one test does not leak into the next.
 */
package com.android.newmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.android.newmusic.audio.activity.SearchActivity;
import com.android.newmusic.audio.service.PlaybackService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.details.ui.MusicLibraryFragment;
import app.lock.ui.SettingsStore;
import app.player.playback2.AppSettings;
import app.settings.SettingsFragment;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The main screen as Android starts it: MyApplication, then MainActivity from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application application;
    private PlaybackService service;
    /**
     * The audio file the queue tests expect first; clip is the video file.
     */
    private File song;
    private File clip;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // AppRate keeps its first context for the process: each test is a new process.
        java.lang.reflect.Field rate = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        // Setting the static field on a null target clears the singleton, so it takes this test's
        // application as its context again.
        rate.set(null, null);
        // Both files go into one Music folder, the folder row the back test later looks for by its
        // title.
        File music = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
        song = SampleMedia.wav(new File(music, "Morning Song.wav"), 8000);
        clip = SampleMedia.mp4(new File(music, "Holiday.mp4"), 10, 160, 96);
        // Registers each file so MediaStore-based loaders find it; the same call in the
        // view-intent test returns the content URI used there.
        MediaFiles.add(application, song);
        MediaFiles.add(application, clip);
        // Android creates the service the activity binds.
        Intent bind = new Intent(application, PlaybackService.class);
        // The service is created but not bound here. Its binder from onBind is handed to the
        // shadow application, so the activity's bindService for PlaybackService connects to this
        // instance and tests can read its fields.
        service = Robolectric.buildService(PlaybackService.class, bind).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, PlaybackService.class), service.onBind(bind));
    }

    /**
     * start appends every controller here, so tests that start a second activity have both torn
     * down.
     */
    private final java.util.List<ActivityController<MainActivity>> started = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            // Pause, stop and destroy run in order for each controller, the same sequence Android
            // would use when finishing it.
            controller.pause().stop().destroy();
        }
        // A static field, so a service left here would reach the next test.
        AppSettings.service = null;
        // Set only by the Play services test; cleared so later tests run without it.
        System.clearProperty("gms.missing");
    }

    private void grantStorage() {
        // Without these grants the activity asks for them instead of binding, as the permission
        // test shows.
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private void idle() {
        // Draining one looper can post work to another, for example the player thread posting a UI
        // update back to main. Each of the five rounds drains player, queue and main once, so
        // follow-ups a few hops deep also run before assertions.
        for (int i = 0; i < 5; i++) {
            shadowOf(service.playerThread.getLooper()).idle();
            shadowOf(service.queueThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private MainActivity start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // with its options menu built.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private MainActivity start() {
        // The package manager's launch intent is what the launcher sends, so this matches a start
        // from the home screen; the first test checks it names MainActivity.
        return start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    private SharedPreferences prefs() {
        // The store the activity writes to, so keys such as is_first_run, installed_time and
        // sel_lib are visible here.
        return SettingsStore.Companion.getInstance(application).getPreferences();
    }

    private Fragment library(MainActivity activity) {
        // Tab content sits in the activity's fragment manager under this tag; it is null until
        // storage permission is granted.
        return activity.getSupportFragmentManager().findFragmentByTag("LibraryFrag");
    }

    @Test
    public void startShowsTheScreenRecordsTheFirstRunAndBindsTheService() {
        grantStorage();
        assertEquals(MainActivity.class.getName(),
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
        MainActivity activity = start();

        assertNotNull(activity.getSupportActionBar());
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        Menu tabs = nav.getMenu();
        assertEquals(3, tabs.size());
        assertEquals(R.id.action_music, tabs.getItem(0).getItemId());
        assertEquals(R.id.action_videos, tabs.getItem(1).getItemId());
        assertEquals(R.id.action_settings, tabs.getItem(2).getItemId());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getBottomSheetBehavior().getState());
        assertFalse(prefs().getBoolean("is_first_run", true));
        assertTrue(prefs().getLong("installed_time", 0) > 0);
        // The service is bound and the saved tab (videos when none is saved) is shown.
        assertTrue(activity.isPlaybackServiceConnected());
        assertEquals(R.id.action_videos, nav.getSelectedItemId());
        // Two classes share this name: the imported app.details.ui one is the videos tab, and the
        // fully qualified app.library.browse one is the music tab.
        assertTrue(library(activity) instanceof MusicLibraryFragment);
        // Index 1 matches the videos item's place in the bottom menu.
        assertEquals(1, activity.getCurrentTab());

        // A later start keeps installed_time and reopens the tab saved last.
        long installed = prefs().getLong("installed_time", 0);
        // commit writes synchronously, so the value is stored before the second activity reads it.
        prefs().edit().putInt("sel_lib", R.id.action_music).commit();
        MainActivity again = start();
        assertEquals(installed, prefs().getLong("installed_time", 0));
        assertEquals(R.id.action_music, ((BottomNavigationView) again.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertTrue(library(again) instanceof app.library.browse.MusicLibraryFragment);
    }

    @Test
    public void withoutStoragePermissionItAsksAndBindsOnceGranted() {
        MainActivity activity = start();
        assertFalse(activity.isPlaybackServiceConnected());
        assertNull(library(activity));
        // The activity requested permissions during setup; that request's array is reused as the
        // result below.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_MEDIA_AUDIO));
        // The user allows it: the result comes back as request 123.
        grantStorage();
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // asked for reports granted.
        activity.onRequestPermissionsResult(123, asked, new int[asked.length]);
        idle();
        assertTrue(activity.isPlaybackServiceConnected());
        assertNotNull(library(activity));
    }

    @Test
    public void tabsSwapTheLibrariesAndKeepTheChoice() {
        grantStorage();
        MainActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        // setSelectedItemId runs the selection listener as a tap would, so the library swap and
        // the saved choice both follow.
        nav.setSelectedItemId(R.id.action_music);
        idle();
        assertTrue(library(activity) instanceof app.library.browse.MusicLibraryFragment);
        assertEquals(R.id.action_music, prefs().getInt("sel_lib", 0));
        nav.setSelectedItemId(R.id.action_settings);
        idle();
        assertTrue(library(activity) instanceof SettingsFragment);
        // The settings tab is not kept as the library to reopen.
        assertEquals(R.id.action_music, prefs().getInt("sel_lib", 0));
        nav.setSelectedItemId(R.id.action_videos);
        idle();
        assertTrue(library(activity) instanceof MusicLibraryFragment);
        assertEquals(R.id.action_videos, prefs().getInt("sel_lib", 0));
        // With the player sheet expanded a tab tap only collapses it.
        activity.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        idle();
        // The tap is spent collapsing the sheet, so the videos library stays in place.
        nav.setSelectedItemId(R.id.action_music);
        idle();
        assertTrue(library(activity) instanceof MusicLibraryFragment);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getBottomSheetBehavior().getState());
    }

    @Test
    public void menuSearchesPlaysAllAndSharesTheApp() {
        grantStorage();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // 1 is the value getCurrentTab reports for the default videos tab.
        assertEquals(1, search.getIntExtra("frg_tpe", -1));

        shadowOf(activity).clickMenuItem(R.id.action_playall);
        idle();
        // Only the audio file is queued by play all, so the queue holds exactly the one song,
        // which is current and playing.
        assertEquals(1, AppSettings.getQueue().size());
        assertEquals(song.getAbsolutePath(), AppSettings.getCurrentItem().path);
        assertTrue(AppSettings.isPlaying());

        shadowOf(activity).clickMenuItem(R.id.action_shareapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; only the end of its text is
        // checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=video.player.vqplayer"));
    }

    @Test
    public void aViewIntentOfASongPlaysIt() {
        grantStorage();
        Uri uri = MediaFiles.add(application, song);
        // setClass pins the intent to MainActivity, and the type matches the wav file.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/wav").setClass(application, MainActivity.class));
        assertEquals(song.getAbsolutePath(), AppSettings.getCurrentItem().path);
        assertTrue(AppSettings.isPlaying());
        // The intent is spent: a reconnect does not play it again.
        assertNull(activity.getIntent().getData());

        // A file:// URI of a song not in the MediaStore plays nothing; one that is plays.
        AppSettings.getQueue().clear();
        // stray.wav is never written and lies outside the MediaStore; only its path is used.
        File stray = new File(tmp.getRoot(), "stray.wav");
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(stray)).setClass(application, MainActivity.class));
        // The item current before the clear may still be reported, so only the stray path is ruled
        // out.
        org.junit.Assert.assertNotEquals(stray.getAbsolutePath(), AppSettings.getCurrentItem().path);
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(song)).setClass(application, MainActivity.class));
        assertEquals(song.getAbsolutePath(), AppSettings.getCurrentItem().path);
    }

    @Test
    public void backClosesInOrderThenAsksTwiceToLeave() {
        grantStorage();
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        boolean[] handled = {false};
        // Returns true on its first call only: !handled[0] is true, and the assignment sets the
        // flag and yields true. On later calls !handled[0] is false and the && short-circuits, so
        // only one back press is taken by the callback.
        BaseActivity.BackHandler handler = () -> !handled[0] && (handled[0] = true);
        activity.addCallback(handler);
        // True means an in-app step used the press instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(handled[0]);
        activity.removeCallback(handler);

        // With the callback removed, an expanded player sheet is the next thing back closes.
        activity.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getBottomSheetBehavior().getState());

        // A folder of the videos tab opens its details on the back stack; back pops it first.
        app.details.ui.VideoFolderFragment folders = (app.details.ui.VideoFolderFragment) library(activity).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof app.details.ui.VideoFolderFragment).findFirst().get();
        // The folder rows load in the background, so the loop below polls for up to 60 s of wall
        // time.
        androidx.recyclerview.widget.RecyclerView list = folders.requireView().findViewById(R.id.list);
        android.view.View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            idle();
            list.measure(0, 0);
            // A RecyclerView creates no child rows until it is measured and laid out; the fixed
            // 1080 by 1920 box gives it room to bind rows each round.
            list.layout(0, 0, 1080, 1920);
            for (int r = 0; r < list.getChildCount(); r++) {
                android.widget.TextView title = list.getChildAt(r).findViewById(R.id.txt_title);
                if (title != null && title.getText().toString().equals("Music")) row = list.getChildAt(r);
            }
        }
        assertNotNull("the Music folder is listed", row);
        row.performClick();
        idle();
        // The details screen goes into the activity's own fragment manager under frSub, on the
        // back stack.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frSub") instanceof app.details.ui.DetailsFragment);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Back pops it: the tag is gone, the stack is empty and the videos library is still there.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("frSub"));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(library(activity) instanceof MusicLibraryFragment);

        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        nav.setSelectedItemId(R.id.action_settings);
        idle();
        // From the settings tab, back returns to the default videos tab instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertEquals(R.id.action_videos, nav.getSelectedItemId());
        assertTrue(library(activity) instanceof MusicLibraryFragment);

        // First launch: AppRate's conditions (3 launches, 1 day) are not met, no prompt; the
        // first press only arms the exit, the second within 3 s goes on to leave.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The flag is set by this first exit press even though no dialog appeared.
        assertTrue(activity.getRatingShown());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // 3001 ms is one past the 3 s window, so the next press finds the exit no longer armed and
        // arms it again, returning false like the first press.
        ShadowLooper.idleMainLooper(3001, TimeUnit.MILLISECONDS);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        // Days later, after more launches (AppRate's own prefs as use leaves them), a start that
        // has run over 90 s asks for a rating once, on the first back; the press also arms the exit.
        SharedPreferences rate = application.getSharedPreferences("android_rate_pref_file", 0);
        // Moves the install date back 2 × 86,400,000 ms = 2 days and sets 5 launches, beyond the 1
        // day and 3 launches.
        rate.edit().putLong("android_rate_install_date", rate.getLong("android_rate_install_date", 0) - 2 * 86_400_000L)
                .putInt("android_rate_launch_times", 5).commit();
        MainActivity later = start();
        // The 90 s are counted on the wall clock from onCreate: the start is moved back by 91 s.
        later.setRateMonitorTime(later.getRateMonitorTime() - 91_000);
        assertFalse(later.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(application.getString(R.string.rate_dialog_msg),
                ((android.widget.TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.dismiss();
        // After the window passes again, the next press arms the exit without a second prompt: the
        // latest dialog is still the one dismissed.
        ShadowLooper.idleMainLooper(3001, TimeUnit.MILLISECONDS);
        assertFalse(later.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(prompt, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // A second press within 3 s of the arming press returns true.
        assertTrue(later.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void settingsShowEveryPreferenceAndTheirEntriesAct() {
        grantStorage();
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.action_settings);
        idle();
        SettingsFragment settings = (SettingsFragment) library(activity);
        // Literal keys and resource-string keys are mixed; the assert message names any key the
        // settings screen lacks.
        String[] keys = {"key_autoplaynext", "save_resume_time", "key_shownewvid", "key_showlastplayed", "screen_orientation",
                "key_minduration", "key_recentdays", "aud_duck", "gapless_playback", "classic_notifcn", "albumart_in_lockscrn",
                "usesiseq", "key_shake_toggle", "key_shake_action", "key_shake_force",
                application.getString(R.string.key_vid_hide_list), application.getString(R.string.key_mus_hide_list),
                application.getString(R.string.key_feedback), application.getString(R.string.key_joinfb), application.getString(R.string.key_license)};
        for (String key : keys) {
            assertNotNull(key, settings.findPreference(key));
        }
        // A change on the screen is what the code that reads the key sees.
        ((androidx.preference.SeekBarPreference) settings.findPreference("key_minduration")).setValue(10000);
        assertEquals(10000, app.config.PreferenceUtils.Companion.get(application).minDuration(application));
        // The playing song's notification follows the style switch at once.
        AppSettings.playQueue(allSongs(), 0, false);
        idle();
        // The modern style carries the media session in the notification extras.
        assertTrue(playingNotification().extras.containsKey(androidx.core.app.NotificationCompat.EXTRA_MEDIA_SESSION));
        settings.findPreference("classic_notifcn").performClick();
        idle();
        assertTrue(service.notificationHelper instanceof app.playback.notification.ClassicNotification);
        // The classic style sets a RemoteViews content view; applying it into a real view tree
        // lets the title be read.
        android.view.View classic = playingNotification().contentView.apply(application, new FrameLayout(application));
        assertEquals(AppSettings.getCurrentItem().title, ((android.widget.TextView) classic.findViewById(R.id.txt_title)).getText().toString());
        // A second click switches back, and the service replaces its notificationHelper each time.
        settings.findPreference("classic_notifcn").performClick();
        idle();
        assertTrue(service.notificationHelper instanceof app.playback.notification.ModernNotification);

        settings.findPreference(application.getString(R.string.key_vid_hide_list)).performClick();
        idle();
        // The hide-list entries open in the activity's fragment manager, where findShown looks.
        assertNotNull(findShown(activity, app.equalizer2.ExcludeDirFragment.class));
        settings.findPreference(application.getString(R.string.key_mus_hide_list)).performClick();
        idle();
        assertNotNull(findShown(activity, app.sleeptimer.MusicHideDialog.class));

        settings.findPreference(application.getString(R.string.key_feedback)).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        // The feedback mail's mailto data includes the API level line.
        assertTrue(mail.getData().toString().contains("API Level : 35"));
        // Without the Facebook application the group opens on the web.
        settings.findPreference(application.getString(R.string.key_joinfb)).performClick();
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        settings.findPreference(application.getString(R.string.key_license)).performClick();
        android.app.AlertDialog licence = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(licence.isShowing());
        // The licence entry opens an alert dialog titled with the license string.
        assertEquals(application.getString(R.string.license), shadowOf(licence).getTitle().toString());
    }

    private android.app.Notification playingNotification() {
        // Notification id 1 as posted to the NotificationManager; when nothing was posted there,
        // the service's last foreground notification is used instead.
        android.app.Notification n = shadowOf(application.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        return n != null ? n : shadowOf(service).getLastForegroundNotification();
    }

    private static Fragment findShown(MainActivity activity, Class<?> type) {
        // Scans only the activity's top-level fragments, not child managers, and returns the first
        // match or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void remoteConfigLandsInPrefsAndTheInterstitialNeverShows() throws Exception {
        grantStorage();
        // Preset so the activity starts with interstitials on and no delay; the fetch result later
        // overwrites both values.
        prefs().edit().putBoolean("show_interstitial", true).putLong("inter_delay", 0).commit();
        MainActivity activity = start();
        // promo_pkg appears only when the fetch completes. The sleep lets background threads run
        // between idles, with a 60 s cap.
        for (long end = System.currentTimeMillis() + 60_000; !prefs().contains("promo_pkg") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        // The defaults the fetch completes with, copied as RemoteConfigFetchListener copies them.
        assertEquals(3, prefs().getLong("min_rate", -1));
        // Both preset values have been replaced by the fetched defaults.
        assertFalse(prefs().getBoolean("show_interstitial", true));
        assertEquals(300, prefs().getLong("inter_delay", -1));
        assertFalse(prefs().getBoolean("show_ad", true));
        assertEquals("video.player.vqplayer", prefs().getString("promo_pkg", null));
        assertEquals("Try this music and video player:", prefs().getString("intent_t", null));
        // show_interstitial was on at the start: an ad was asked for once, none came.
        assertEquals(1, activity.getInterstitialAd().getRequestCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second resume, a second later, still finds no loaded ad, so nothing is shown and the
        // application is not marked stopped.
        activity.onResume();
        assertFalse(activity.getInterstitialAd().isLoaded());
        assertFalse(com.android.newmusic.MyApplication.getInstance().stopped);
    }

    @Test
    public void withoutPlayServicesThereIsNoCastButton() {
        grantStorage();
        System.setProperty("gms.missing", "true");
        MainActivity activity = start();
        // With gms.missing set no banner controller is made, and the cast item is left out of the
        // menu while search stays.
        assertNull(activity.getBannerController());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNull(menu.findItem(R.id.casty_media_route_menu_item));
        assertNotNull(menu.findItem(R.id.action_search));
    }

    @Test
    public void aCastSessionPlaysTheQueueOnTheDeviceThroughTheServer() throws Exception {
        // The server's port is fixed (8090): each run takes a loopback address of its own, so runs side by side do not clash.
        String host = null;
        // Starts from the process id so parallel runs begin on different addresses, for example
        // pid 1234 gives 1234 % 200 = 34 and a first try of 127.0.0.36. Starting at 2 keeps off
        // 127.0.0.1.
        for (long x = 2 + ProcessHandle.current().pid() % 200; host == null; x++) {
            // try-with-resources closes the probe at once, leaving 8090 free on that address for
            // the app's server.
            try (java.net.ServerSocket probe = new java.net.ServerSocket(8090, 1, java.net.InetAddress.getByName("127.0.0." + x))) {
                host = "127.0.0." + x;
            } catch (java.io.IOException taken) {
                // in use by another run: try the next address
            }
        }
        System.setProperty("cast.host", host);
        // The host is given straight to CastHelper as well, so both the server and the URLs use
        // it.
        app.cast.CastHelper.localIp = System.getProperty("cast.host");
        grantStorage();
        MainActivity activity = start();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.casty_media_route_menu_item));
        AppSettings.playQueue(allSongs(), 0, false);
        idle();

        app.cast.session.d session = app.cast.session.b.c(application).b().startSession("Living room");
        idle();
        // A started session must connect both the activity's banner and the service.
        assertTrue(activity.getBannerController().isConnected());
        assertTrue(service.castConnected);
        // The list of commands sent to the device is read again after the pause and the seek.
        java.util.List<String> commands = session.remoteMediaClient.d.commands;
        // Playing with a session connected loads the track on the device; the media info appears
        // asynchronously, hence the polling below.
        AppSettings.togglePlayback();
        for (long end = System.currentTimeMillis() + 60_000; session.remoteMediaClient.getMediaInfo() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        String url = session.remoteMediaClient.getMediaInfo().toJson().getString("contentId");
        // The file name's space is encoded as '+' in the served path on port 8090.
        assertEquals("http://" + host + ":8090/Morning+Song.wav", url);
        // A real HTTP fetch confirms the server returns the song file byte for byte with status
        // 200.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        byte[] body;
        try (java.io.InputStream in = http.getInputStream()) {
            body = in.readAllBytes();
        }
        assertEquals(200, http.getResponseCode());
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(song.toPath()), body));

        // Advancing the main looper lets delayed posts run between the play, the pause and the
        // seek.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AppSettings.togglePlayback();
        idle();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The seek must reach the device as "SEEK 1000".
        AppSettings.service.seek(1000);
        idle();
        assertTrue(commands.toString(), commands.contains("PAUSE"));
        assertTrue(commands.toString(), commands.contains("SEEK 1000"));

        // Ending the session disconnects the service, clears the static server and stops the cast
        // server.
        app.cast.session.b.c(application).b().endSession(0);
        idle();
        assertFalse(service.castConnected);
        assertNull(app.media.common.server.ServerController.server);
        assertFalse(app.cast.CastHelper.castServer.isAlive());
    }

    @Test
    public void castingWhenTheServerCannotStartLoadsNothing() throws Exception {
        // The server's port (8090) is already held on the chosen loopback address, so the server cannot start there.
        java.net.ServerSocket held = null;
        // Same address search as the cast test, but this socket is kept open.
        for (long x = 2 + ProcessHandle.current().pid() % 200; held == null; x++) {
            try {
                held = new java.net.ServerSocket(8090, 1, java.net.InetAddress.getByName("127.0.0." + x));
            } catch (java.io.IOException taken) {
                // in use by another run: try the next address
            }
        }
        // The socket stays bound on 8090 for the whole block, so the app's server cannot bind
        // there.
        try (java.net.ServerSocket port = held) {
            System.setProperty("cast.host", port.getInetAddress().getHostAddress());
            app.cast.CastHelper.localIp = System.getProperty("cast.host");
            grantStorage();
            start();
            AppSettings.playQueue(allSongs(), 0, false);
            idle();
            app.cast.session.d session = app.cast.session.b.c(application).b().startSession("Living room");
            idle();
            AppSettings.togglePlayback();
            // Playing on the device does not crash; the load ends and the device is asked to load nothing.
            for (long end = System.currentTimeMillis() + 60_000; (service.loadTask == null
                    || service.loadTask.getStatus() != android.os.AsyncTask.Status.FINISHED) && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(android.os.AsyncTask.Status.FINISHED, service.loadTask.getStatus());
            // No media info was set and no LOAD command was sent after the failed start.
            assertNull(session.remoteMediaClient.getMediaInfo());
            assertFalse(session.remoteMediaClient.d.commands.toString(), session.remoteMediaClient.d.commands.stream().anyMatch(c -> c.startsWith("LOAD")));
            app.cast.session.b.c(application).b().endSession(0);
            idle();
        }
    }

    private java.util.ArrayList<app.media.model.Song2> allSongs() {
        // Null selection and arguments, so the list has every row the loader's song cursor
        // returns.
        return app.media.loader.SongLoader.readSongs(app.media.loader.SongLoader.makeSongCursor(application, null, null));
    }
}
