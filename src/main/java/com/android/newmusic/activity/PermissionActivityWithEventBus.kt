/*
 * Gives subclasses storage permission checks and requests, an EventBus registration tied to
 * onCreate and onDestroy, a handled-intent marker and a view lookup cache. The permission result
 * goes from onRequestPermissionsResult to EasyPermissions, which matches it by request code.
 * handleIncomingIntent records the intent it acted on, so hasUnhandledIntent stays false until a
 * different Intent object is set on the screen.
 */
package com.android.newmusic.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.player.playback2.AppSettings

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

import video.player.vqplayer.R

/**
 * Base of the app's screens: asks for storage access through EasyPermissions (request 123, whose
 * grant re-runs the subclass's @AfterPermissionGranted(123) method) and keeps the screen registered
 * with EventBus between onCreate and onDestroy (every subclass has an @Subscribe onMessageEvent).
 */
abstract class PermissionActivityWithEventBus : AppCompatActivity() {

    /** Views already looked up, by id. */
    private val viewCache = HashMap<Int, View?>()

    /** The intent handleIncomingIntent last acted on, so a reconnect does not act on it again. */
    var handledIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check avoids EventBus's error on registering the same object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Cached views belong to this screen's layout and are dropped with it.
        viewCache.clear()
        super.onDestroy()
    }

    /** Storage on the phone: the media permissions from Android 13, the external storage ones before. */
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, READ_EXTERNAL_STORAGE no longer grants media access, so the split media
            // permissions are asked for instead.
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /** What the app needs to list and play media: storage access. */
    fun hasRequiredPermissions(): Boolean = hasStoragePermission()

    fun requestRequiredPermissions() = requestStoragePermission()

    /**
     * True only when every permission in the array is granted.
     */
    fun hasStoragePermission(): Boolean = EasyPermissions.hasPermissions(this, *storagePermissions())

    fun requestStoragePermission() {
        // The rationale string is shown when the system says one is needed, and the result comes
        // back with REQUEST_STORAGE.
        EasyPermissions.requestPermissions(this, getString(R.string.perm_storage_rationale), REQUEST_STORAGE,
            *storagePermissions())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions calls the @AfterPermissionGranted method of this screen once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Acts on the intent the screen was opened with; BaseActivity calls it once the playback service
     * is connected. Overrides call super first; this part remembers the intent as handled.
     */
    open fun handleIncomingIntent() {
        // Stores the Intent reference itself; hasUnhandledIntent compares by identity, so a
        // different Intent object counts as unhandled.
        handledIntent = intent
    }

    /** True while the screen's intent has not been handled yet. */
    fun hasUnhandledIntent(): Boolean = intent != null && intent !== handledIntent

    /** True once the music PlaybackService is bound and its connection delivered. */
    open fun isPlaybackServiceConnected(): Boolean = AppSettings.service != null

    /** The view with this id in the screen's layout, looked up once and then kept. */
    fun findCachedViewById(id: Int): View? {
        // A null entry is looked up again, so a view missing at first is found once it exists;
        // views that are found are kept.
        if (!viewCache.containsKey(id) || viewCache[id] == null) {
            viewCache[id] = findViewById(id)
        }
        return viewCache[id]
    }

    /**
     * Same lookup as findCachedViewById, under the name that the typed form below shares.
     */
    fun findViewByIdCached(id: Int): View? = findCachedViewById(id)

    /**
     * The same lookup with the view's type given, findViewByIdCached<TextView>(id). A member
     * extension, so that a call without a type argument still reaches the plain form above.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> PermissionActivityWithEventBus.findViewByIdCached(id: Int): T? = findCachedViewById(id) as T?

    companion object {
        // The code EasyPermissions matches against @AfterPermissionGranted(123) in subclasses.
        const val REQUEST_STORAGE = 123
    }
}
