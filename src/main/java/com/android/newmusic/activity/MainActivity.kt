/*
 * Hosts the music and video library screens behind a bottom navigation bar, with the player panel
 * as a bottom sheet over them. When launched with a data URI it resolves the URI to MediaStore
 * songs, queues them, and then replaces the intent. onCreate sets up the rating prompt, the banner
 * controller, remote config and the interstitial ad; onResume may show that ad, and onKeyDown runs
 * the back key through a fixed chain of handlers ending in a press-twice-to-exit window. Tabs swap
 * the one fragment tagged FRAGMENT_TAG and persist the library choice, and views are fetched
 * through a memoizing lookup.
 */
package com.android.newmusic.activity

import android.database.Cursor
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.util.AppUtils
import com.android.newmusic.MyApplication
import com.android.newmusic.audio.activity.SearchActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import app.cast.BannerController
import app.cast.DisabledCastController as DisabledBannerController
import app.media.loader.SongLoader
import app.media.model.Song2 as Song
import app.player.playback2.AppSettings
import app.library.browse.MusicLibraryFragment
import app.host.BottomSheetProvider
import app.listeners.AppStartupCallback
import app.listeners.BottomNavListener
import app.listeners.RemoteConfigFetchListener
import app.listeners.SlidingPanelCallback
import app.settings.SettingsFragment
import app.config.MediaUtils
import app.lock.ui.SettingsStore
import app.details.ui.MusicLibraryFragment as VideoLibraryFragment
import app.ui.ids.ViewIds

import hotchemi.android.rate.AppRate
import org.greenrobot.eventbus.EventBus
import unnamed.IntLogger
import video.player.vqplayer.R

import java.io.File

import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Implements BottomSheetProvider by exposing the behavior attached to the sliding panel.
 */
class MainActivity : BaseActivity(), BottomSheetProvider {
    /**
     * Created in onCreate only when the "show_interstitial" preference is true and the app is not
     * stopped; onResume shows it only once it has loaded.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Stays null unless Play services reported success and construction did not throw, so every
     * use checks for null first.
     */
    var bannerController: BannerController? = null
    /**
     * True during the 3000 ms after a back press that fell through every other handler; a second
     * press in that window goes to super.onKeyDown.
     */
    var backPressPending = false
    /**
     * Wall-clock milliseconds at the AppRate monitor() call in onCreate; the rating dialog also
     * waits until 90 s have passed since this moment.
     */
    var rateMonitorTime = 0L
    /**
     * Set once the rating block in onKeyDown has run, even if no dialog appeared, so the check
     * runs at most once per activity instance; onDestroy reads it to detach the title view.
     */
    var ratingShown = false
    /**
     * Created lazily by findViewCached and keyed by view id.
     */
    var viewCache: HashMap<Int, View?>? = null

    // 0 = music, 1 = videos, 2 = settings
    var currentTab = 1

    /**
     * Resolves the behavior on each call from the cached sliding panel view, so all callers share
     * the panel's single behavior instance.
     */
    override fun getBottomSheetBehavior(): BottomSheetBehavior<FrameLayout> {
        val f = findViewCached(ViewIds.slidingPanel) as FrameLayout
        return BottomSheetBehavior.from(f)
    }

    /**
     * Returns early, and leaves the intent as it is, when there is no data URI; otherwise the
     * intent is replaced unless the fallback branch clears handled.
     */
    override fun handleIncomingIntent() {
        super.handleIncomingIntent()
        val intent = intent
        if (intent == null || intent.data == null) return
        val type = intent.type
        var handled = true
        val action = intent.action
        intent.data!!.path
        var playFromSearch = false
        // Only the play-from-search action sets this flag, and the flag matters only in the branch
        // for an empty URI string.
        if (null != action) {
            if (action == "android.media.action.MEDIA_PLAY_FROM_SEARCH") {
                playFromSearch = true
            }
        }

        val uriPath = intent.data.toString()
        if (uriPath.isNotEmpty()) {
            val context = applicationContext
            if (context != null) {
                var songs: ArrayList<Song>? = null
                val scheme = intent.data!!.scheme
                // For content URIs, a MediaStore audio id is taken from the two authorities known
                // here; other authorities fall through to the path lookup.
                if (scheme != null && (intent.data!!.authority != null) && intent.data!!.scheme == ContentResolver.SCHEME_CONTENT) {

                    var id: String? = null
                    if (intent.data!!.authority == "com.android.providers.media.documents") {
                        // Media document ids have the form "type:id", so for "audio:42" the part
                        // after the colon, "42", is the audio row id.
                        id = DocumentsContract.getDocumentId(intent.data).split(":").toTypedArray()[1]
                    } else if (intent.data!!.authority == MediaStore.AUTHORITY) {
                        id = intent.data!!.lastPathSegment
                    }
                    if (id != null) {
                        songs = SongLoader.readSongs(
                            SongLoader.makeSongCursor(
                                applicationContext, MediaStore.Audio.Media._ID + "=?",
                                arrayOf(id)
                            )
                        )
                    }
                }
                // Falls back to locating a file path whenever songs is still null, including when
                // no id could be derived.
                if (songs == null) {
                    var path: File? = null
                    val context1 = applicationContext
                    // documents provider
                    if (intent.data!!.authority != null) {
                        // external storage
                        if (intent.data!!.authority == "com.android.externalstorage.documents") {
                            // External storage document paths look like
                            // "/document/primary:Music/a.mp3"; splitting at the first colon keeps
                            // "Music/a.mp3", which is resolved under the external storage
                            // directory.
                            path = File(
                                Environment.getExternalStorageDirectory(),
                                (intent.data!!.path!!.split(":", limit = 2).toTypedArray())[1]
                            )
                        }
                    }
                    // Otherwise the provider itself is asked for the DATA column of the URI.
                    if (path == null) {
                        var cursor: Cursor? = null
                        var filePath: String? = null
                        try {
                            cursor = context1!!.contentResolver
                                .query(
                                    intent.data!!, arrayOf(MediaStore.Audio.Media.DATA),
                                    null, null, null
                                )
                            if (cursor != null && cursor.moveToFirst()) {
                                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                            }
                        } catch (e: Exception) {
                            // Any query failure is swallowed, leaving filePath null so the next
                            // fallback still runs.
                            e.message
                        } finally {
                            // The cursor is closed whether the query succeeded, found nothing or
                            // threw.
                            if (cursor != null) {
                                cursor.close()
                            }
                        }
                        if (filePath != null) {
                            path = File(filePath)
                        }
                    }
                    if (path == null) {
                        path = intent.data!!.path?.let { File(it) }
                    }
                    if (path != null) {
                        // Matches the resolved file against MediaStore by exact absolute path.
                        songs = SongLoader.readSongs(
                            SongLoader.makeSongCursor(
                                applicationContext, MediaStore.Audio.AudioColumns.DATA + "=?",
                                arrayOf(path.absolutePath)
                            )
                        )
                    }
                }
                // Queues from index 0; an empty or null result leaves playback alone, yet handled
                // stays true so the intent is still cleared.
                if (songs != null && songs.isNotEmpty()) {
                    AppSettings.playQueue(songs, 0, true)
                }
            }
        } else if (!type.equals(MediaStore.Audio.Playlists.CONTENT_TYPE)
            && !type.equals(MediaStore.Audio.Albums.CONTENT_TYPE)
            && !type.equals(MediaStore.Audio.Artists.CONTENT_TYPE)
            && (playFromSearch || !action.equals("video.player.vqplayer.noti_click"))
        ) {
            // Reached only when the URI string is empty, the type is not a playlist, album or
            // artist content type, and the action is play-from-search or not the notification
            // click; the intent is then cleared only for play-from-search.
            handled = playFromSearch
        }
        // An empty Intent has no data, so a later call to handleIncomingIntent returns early
        // instead of queueing the same songs again.
        if (handled) this.intent = Intent()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The companion flag is true from here until onDestroy.
        isActive = true

        val toolbar = findViewCached(ViewIds.toolbar) as Toolbar?
        setSupportActionBar(toolbar)

        val slidingPanel = findViewCached(ViewIds.slidingPanel) as FrameLayout
        val bottomSheet = BottomSheetBehavior.from(slidingPanel)
        // Mutable holder shared with the callback so it can remember the previous slide offset
        // between calls; -1 marks that no offset has been seen.
        val lastBottomSheetOffset = Ref.FloatRef()
        lastBottomSheetOffset.element = -1.0f
        bottomSheet.addBottomSheetCallback(SlidingPanelCallback(this, lastBottomSheetOffset))

        // Checks with findViewById first, so the navigation setup is skipped on layouts that have
        // no bottom navigation.
        if (findViewById<View>(R.id.bottomNavigation) != null) {
            (findViewCached(ViewIds.bottomNavigation) as BottomNavigationView)
                .selectedItemId = SettingsStore.getInstance(this).getSelectedLibrary()

            (findViewCached(ViewIds.bottomNavigation) as BottomNavigationView)
                .setOnNavigationItemSelectedListener(BottomNavListener(this))
        }

        // Rating prompt becomes eligible after 1 install day and 3 launches, with a 2-day remind
        // interval and no later button; monitor() records this launch.
        val rateManager = AppRate.with(this)
        rateManager.setInstallDays(1)
        rateManager.setLaunchTimes(3)
        rateManager.setRemindInterval(2)
        rateManager.setShowLaterButton(false)
        rateMonitorTime = System.currentTimeMillis()
        rateManager.setDebug(false)
        rateManager.setOnClickButtonListener(IntLogger.FIRST_INSTANCE)
        rateManager.monitor()

        MediaUtils.imageOptions

        // A failed availability check counts as Play services being unavailable.
        var playServicesAvailable: Boolean
        try {
            playServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this@MainActivity) == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            e.printStackTrace()
            playServicesAvailable = false
        }

        if (playServicesAvailable) {
            try {
                // Repeats the check just made, so the disabled controller is chosen only if the
                // result changes between the two calls.
                val controller = if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(this@MainActivity) == ConnectionResult.SUCCESS) {
                    BannerController(this@MainActivity)
                } else {
                    DisabledBannerController()
                }
                bannerController = controller
                // The listener set here is cleared again in onDestroy.
                controller.setListener(AppStartupCallback())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            // Remote config uses default settings plus XML defaults; the fetch result goes to
            // RemoteConfigFetchListener, tied to this activity, and any exception during setup is
            // ignored.
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .build()

            mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings)
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
                this@MainActivity,
                RemoteConfigFetchListener(this, mFirebaseRemoteConfig)
            )
        } catch (e: Exception) {
        }

        // Touches the MediaUtils object so it is initialized here
        MediaUtils
        if (packageName.hashCode() != -34860458) {
            finish()
        }

        // Both the preference and the app-wide stopped flag gate the creation of the ad.
        if (SettingsStore.getInstance(this).preferences
                .getBoolean("show_interstitial", false)
        ) {
            if (!MyApplication.getInstance().stopped) {
                interstitialAd = InterstitialAd(this)
                interstitialAd!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                // Loading starts now; onResume shows the ad only once isLoaded is true.
                interstitialAd?.loadAd(AdRequest.Builder().build())
            }
        }

        // The flag defaults to true, so an absent preference means first run and the install time
        // is written just once.
        if (SettingsStore.getInstance(this).preferences.getBoolean("is_first_run", true)) {
            SettingsStore.getInstance(this).preferences.edit()
                .putBoolean("is_first_run", false).apply()
            SettingsStore.getInstance(this).preferences.edit()
                .putLong("installed_time", System.currentTimeMillis()).apply()
        }

        // onResume measures the interstitial delay from this timestamp.
        MyApplication.getInstance().lastTime = System.currentTimeMillis()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Banner items are added before the main menu is inflated; the menu is assumed non-null
        // here.
        if (bannerController != null) bannerController!!.setupMenu(menu!!)
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        isActive = false
        // Drops the static SettingsStore reference when the activity is destroyed.
        if (SettingsStore.instance != null) {
            SettingsStore.instance = null
        }
        if (ratingShown) {
            // Clears the title view set in onKeyDown, which was inflated against this activity.
            AppRate.with(this).setView(null)
        }
        if (bannerController != null && bannerController!!.listener != null) {
            bannerController!!.listener = null
        }
        super.onDestroy()
    }

    /**
     * Back is tried, in order, on registered callbacks, the expanded panel, the fragment back
     * stack, a return from settings, the rating prompt and the exit window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first callback that returns true consumes the press.
            for (c in callbacks) {
                if (c.handleBack()) return true
            }
            if (getBottomSheetBehavior().state == BottomSheetBehavior.STATE_EXPANDED) {
                getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
                return true
            }

            if (supportFragmentManager.popBackStackImmediate()) return true
            // From settings, back reselects the saved library tab, which goes through
            // BottomNavListener, instead of leaving.
            if (currentTab == 2) {
                (findViewCached(ViewIds.bottomNavigation) as BottomNavigationView)
                    .setSelectedItemId(SettingsStore.getInstance(this)!!.getSelectedLibrary())
                return true
            }

            println()
            // Online when any network is connected; a failed lookup also counts as online
            var connected = false
            // Any connected network counts, and the loop stops at the first one found.
            try {
                val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                for (network in connectivityManager.allNetworks) {
                    if (connectivityManager.getNetworkInfo(network)?.state == NetworkInfo.State.CONNECTED) {
                        connected = true
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                connected = true
            }
            // Runs only on the first back press that reaches this point while online.
            if (connected && !ratingShown) {
                // Set the title
                val view = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val title = view.inflate(R.layout.layout_rating_title, null)
                val titleRateManager = AppRate.with(this)
                // Registers the custom title view with AppRate before the due check.
                titleRateManager.setView(title)
                titleRateManager.monitor()

                // Decide whether the rating dialog is due
                val promptManager = AppRate.with(this)
                // When debug is set the dialog is always due. Otherwise all of these must hold
                // (shouldShowRateDialog): the user has not opted out, the launch threshold (3
                // here) is met, the install days and the remind interval in days (2 here) have
                // passed; and more than 90000 ms (90 s) have passed since monitor() in onCreate.
                val shouldPrompt = if (!promptManager.isDebug) {
                    promptManager.shouldShowRateDialog() &&
                        System.currentTimeMillis() - rateMonitorTime > 90000L
                } else {
                    true
                }

                if (shouldPrompt) {
                    val current = AppRate.with(this)
                    // Skips the dialog if the activity is already finishing.
                    if (!isFinishing) {
                        // Constant false, so the neutral cancel button is never added.
                        val showNeutralButton = false
                        val clickListener = IntLogger.FIRST_INSTANCE
                        val titleView = title
                        val builder = MaterialAlertDialogBuilder(this)
                        builder.setMessage(R.string.rate_dialog_msg)
                        if (titleView != null) {
                            builder.setCustomTitle(titleView)
                        }
                        builder.setPositiveButton(R.string.rate_dialog_ok, e.h.b(titleView, this, clickListener))
                        if (showNeutralButton) {
                            builder.setNeutralButton(R.string.rate_dialog_cancel, e.h.c(this, clickListener))
                        }
                        builder.setNegativeButton(R.string.rate_dialog_no, e.h.d(this, clickListener))
                        builder.create().show()
                    }
                }
                // Set even when the dialog was not due, so the prompt is not reconsidered until a
                // new activity instance.
                ratingShown = true
            }

            // Second press inside the 3000 ms window: the key goes to the default handling.
            if (backPressPending) return super.onKeyDown(keyCode, event)
            backPressPending = true
            // First press arms the window and is consumed by the false return below; the delayed
            // task disarms it.
            AppUtils.postDelayed(3000L) {
                backPressPending = false
            }
        }
        // Non-back keys and the first back press return false without calling super.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a connected playback service the tap only starts binding and is consumed, so the
        // user must tap the item again.
        if (!isPlaybackServiceConnected()) {
            bindPlaybackService()
            return true
        }

        when (item.itemId) {
            R.id.action_search -> {
                val intent = Intent(this, SearchActivity::class.java)
                val bundle = Bundle()
                // The search screen receives the current tab under the "frg_tpe" key.
                bundle.putInt("frg_tpe", currentTab)
                intent.putExtras(bundle)
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(intent)
            }
            R.id.action_playall -> {
                try {
                    // Null selection loads every song; a random start index is chosen, and an
                    // empty library makes nextInt(0) throw, which the catch ignores.
                    val songs = SongLoader.readSongs(SongLoader.makeSongCursor(this, null, null))
                    AppSettings.playQueue(songs, Random.nextInt(songs.size), true)
                } catch (ignored: Exception) {}
            }
            R.id.action_shareapp -> try {
                try {
                    val li = Intent(Intent.ACTION_SEND)
                    li.type = "text/plain"
                    // Share text is the app's store page built from the package name.
                    val extraText = getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + packageName
                    li.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.video_player))
                    li.putExtra(Intent.EXTRA_TEXT, extraText)
                    startActivity(Intent.createChooser(li, getString(R.string.shareapp)))

                } catch (anfe: ActivityNotFoundException) {}

            } catch (ignored: Exception) {
            }
        }

        // All items, handled or not, end by returning the superclass result.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Starts at -1 and is set to 0 when onResume finds the panel expanded.
     */
    var panelOffset = -1.0f

    override fun onResume() {
        super.onResume()
        // With the panel expanded on resume, the navigation holder is moved down by its own
        // height, read after a 100 ms delay, so it sits below the visible area.
        if (getBottomSheetBehavior().state == BottomSheetBehavior.STATE_EXPANDED) {

            AppUtils.log(this, "panel expanded ${(findViewCached(ViewIds.bottomNavigationHolder) as LinearLayout).translationY}")


            AppUtils.postDelayed(100L) {
                (findViewCached(ViewIds.bottomNavigationHolder) as LinearLayout).translationY = (findViewCached(ViewIds.bottomNavigationHolder) as LinearLayout).height.toFloat()
                panelOffset = 0f
            }
        }
        // Preference is in seconds and defaults to 300, giving 300000 ms.
        val swipeInterstitialAdDelay = SettingsStore.getInstance(this)!!.preferences.getLong("inter_delay", 300) * 1000
        val currentTimeMillis = System.currentTimeMillis()
        val lastTime = MyApplication.getInstance().lastTime

        // Example: lastTime 1000 and now 302000 gives 301000 > 300000, so with nothing playing the
        // ad may be shown.
        if (currentTimeMillis - lastTime > swipeInterstitialAdDelay && !AppSettings.isPlaying()) {
            val ad = interstitialAd
            // After a show, stopped is set true, which blocks further shows here and the creation
            // of new ads in onCreate.
            if (!MyApplication.getInstance().ready && !MyApplication.getInstance().paused && ad != null && !MyApplication.getInstance().stopped) {
                if (ad.isLoaded) {
                    ad.show()
                    MyApplication.getInstance().stopped = true
                }
            }
        }
    }

    override fun onPlaybackServiceConnected() {
        super.onPlaybackServiceConnected()
        // Restores the saved library only when no library fragment is present yet, so a reconnect
        // does not reset the current screen.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            selectTab(SettingsStore.getInstance(this)!!.getSelectedLibrary())
        }
    }

    /**
     * Clears the whole back stack, then swaps the tagged fragment; an unknown id clears the stack
     * and changes nothing else.
     */
    fun selectTab(itemId: Int) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        when (itemId) {
            R.id.action_music -> {
                replaceFragment(MusicLibraryFragment(), FRAGMENT_TAG)
                currentTab = 0
                val settings = SettingsStore.getInstance(this)!!
                // commit() writes synchronously, so the choice is stored before the event is
                // posted.
                settings.preferences.edit().putInt(
                    settings.libraryKey,
                    itemId
                ).commit()
                EventBus.getDefault().post("shw_sld")
            }
            R.id.action_videos -> {
                replaceFragment(VideoLibraryFragment(), FRAGMENT_TAG)
                currentTab = 1
                val settings = SettingsStore.getInstance(this)!!
                settings.preferences.edit().putInt(
                    settings.libraryKey,
                    itemId
                ).commit()
                EventBus.getDefault().post("hde_sld")
            }
            R.id.action_settings -> {
                // Settings is not persisted, which is why back from settings returns to the stored
                // library.
                replaceFragment(SettingsFragment(), FRAGMENT_TAG)
                currentTab = 2
            }
        }
    }

    // Tabs do not switch while the player panel is expanded over them; a tab tap collapses it.
    fun isNavigationAllowed(): Boolean = getBottomSheetBehavior().state != BottomSheetBehavior.STATE_EXPANDED

    /**
     * Called instead of switching tabs while the panel is expanded.
     */
    fun onNavigationBlocked() {
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
    }

    val fragmentContainer: FrameLayout
        get() = findViewCached(ViewIds.fragmentContainer) as FrameLayout

    /**
     * Replacement is committed asynchronously, and the method always returns true.
     */
    fun replaceFragment(fragment: Fragment, tag: String?): Boolean {
        val t = supportFragmentManager.beginTransaction()
        t.replace(R.id.fragmentContainer, fragment, tag)
        t.commit()

        return true
    }

    /**
     * Used by onPlaybackServiceConnected to detect whether a library fragment already exists.
     */
    val FRAGMENT_TAG: String
        get() = "LibraryFrag"

    /**
     * A null lookup is stored but not trusted: the next call sees null and calls findViewById
     * again until the view exists.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var result = viewCache!![id]
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    companion object {
        /**
         * Static flag shared by every instance: set in onCreate and cleared in onDestroy, so an
         * older instance's destroy clears it even while a newer one runs.
         */
        var isActive = false
    }
}
