/*
 * Connects the activity to a playback service once permissions allow, and passes playback events
 * on to registered listeners. onCreate calls the permission method, which either binds or asks for
 * permissions; its annotation ties it to request code 123 so the library can call it again after a
 * grant. Binding starts the service and records its connection in the shared AppSettings map. The
 * connection callbacks register a broadcast receiver whose six actions map to the PlaybackListener
 * methods, and each of those forwards to every entry in listeners. onDestroy undoes the binding
 * and the receiver and empties listeners.
 */
package com.android.newmusic.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

import androidx.annotation.Keep

import com.android.newmusic.audio.service.PlaybackService

import app.player.playback2.AppSettings
import app.player.playback2.PlaybackListener

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted

abstract class BaseActivity : PermissionActivityWithEventBus(), PlaybackListener {

    var receiver: PlaybackStateReceiver? = null
    /**
     * Guards registerReceiver and unregisterReceiver so the receiver is never registered twice or
     * unregistered while not registered.
     */
    var receiverRegistered = false
    /**
     * Every forwarded callback reaches these in insertion order; a listener added twice is called
     * twice. Listeners must not add or remove themselves during a callback, because the loops
     * iterate this list directly.
     */
    val listeners = java.util.ArrayList<PlaybackListener>()
    /**
     * Set by bindPlaybackService and null when binding failed, in which case onDestroy has nothing
     * to unbind.
     */
    var binding: AppSettings.BindingHandle? = null
    var callbacks = java.util.ArrayList<BackHandler>()

    interface BackHandler {
        fun handleBack() : Boolean
    }

    /**
     * No duplicate check here, and removeCallback drops only the first matching entry.
     */
    fun addCallback(callback: BackHandler) {
        callbacks.add(callback)
    }
    fun removeCallback(callback: BackHandler) {
        callbacks.remove(callback)
    }


    override fun onPlayStateChanged() {
        for (listener in listeners) {
            listener.onPlayStateChanged()
        }
    }


    override fun onQueueChanged() {
        for (listener in listeners) {
            listener.onQueueChanged()
        }
    }


    override fun onMediaStoreChanged() {
        for (listener in listeners) {
            listener.onMediaStoreChanged()
        }
    }

    /**
     * Registers the receiver once per connection. On API 33 and up it is not exported, so only
     * broadcasts from this app reach it. Listeners hear about the connection before any pending
     * incoming intent is handled.
     */
    override fun onPlaybackServiceConnected() {
        if(!receiverRegistered) {
            receiver = PlaybackStateReceiver(this)
            val f = IntentFilter()
            f.addAction("video.player.vqplayer.meta_changed")
            f.addAction("video.player.vqplayer.playstate_changed")
            f.addAction("video.player.vqplayer.repeat_changed")
            f.addAction("video.player.vqplayer.shuffle_changed")
            f.addAction("video.player.vqplayer.queue_changed")
            f.addAction("video.player.vqplayer.mstore_changed")
            if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, f)
            receiverRegistered = true
        }
        for (listener in listeners) {
            listener.onPlaybackServiceConnected()
        }
        if (hasUnhandledIntent()) handleIncomingIntent()
    }


    override fun onRepeatModeChanged() {
        for (listener in listeners) {
            listener.onRepeatModeChanged()
        }
    }


    /**
     * Unregisters so that a later reconnect registers a fresh receiver instead of skipping
     * registration.
     */
    override fun onPlaybackServiceDisconnected() {
        if (receiverRegistered) {
            unregisterReceiver(receiver)
            receiverRegistered = false
        }
        for (listener in listeners) {
            listener.onPlaybackServiceDisconnected()
        }
    }


    override fun onMetaChanged() {
        for (listener in listeners) {
            listener.onMetaChanged()
        }
    }


    override fun onShuffleModeChanged() {
        for (listener in listeners) {
            listener.onShuffleModeChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDandRecPermissionReq()
    }

    @AfterPermissionGranted(123)
    @Keep
    fun SDandRecPermissionReq() {
        if (hasRequiredPermissions()) {
            bindPlaybackService()
        }
        else {
            requestRequiredPermissions()
        }
    }

    override fun onDestroy() {
        // The connection is unbound only if this wrapper still has an entry in the shared map. The
        // shared service is cleared only when no other connection remains.
        binding?.let {
            val contextWrapper = it.context
            val connection = AppSettings.connections.remove(contextWrapper)
            if (connection != null) {
                contextWrapper.unbindService(connection)
                if (AppSettings.connections.isEmpty()) {
                    AppSettings.service = null
                }
            }
        }
        if ( receiverRegistered ) {
            unregisterReceiver(receiver)
            receiverRegistered = false
        }
        listeners.clear()
        super.onDestroy()
    }

    /**
     * The local binding below shadows the field and is copied into it at the end, on every path.
     */
    open fun bindPlaybackService() {
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                this@BaseActivity.onPlaybackServiceConnected()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                this@BaseActivity.onPlaybackServiceDisconnected()
            }
        }
        var binding: AppSettings.BindingHandle?
        try {
            // Uses the parent activity's context when this activity is embedded, otherwise the
            // activity itself.
            val contextWrapper = ContextWrapper(this.parent ?: this)
            // Start the playback service, then bind to it and remember the connection for onDestroy
            contextWrapper.startService(Intent(contextWrapper, PlaybackService::class.java))
            val connection = AppSettings.ServiceConnectionWrapper(conn)
            // The map entry and handle are recorded only when bindService reports success; a
            // failed bind or any thrown exception leaves binding null.
            if (contextWrapper.bindService(Intent().setClass(contextWrapper, PlaybackService::class.java),
                    connection, Context.BIND_AUTO_CREATE)) {
                AppSettings.connections[contextWrapper] = connection
                binding = AppSettings.BindingHandle(contextWrapper)
            }
            else
                binding = null
        } catch (e: Exception) {
            e.printStackTrace()
            binding = null
        }
        this.binding = binding
    }

    class PlaybackStateReceiver(activity: BaseActivity) : BroadcastReceiver() {
        /**
         * A weak reference keeps the registered receiver from holding a destroyed activity in
         * memory.
         */
        val activityRef = WeakReference(activity)
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val act = activityRef.get()
            // Broadcasts that arrive after the activity is collected, or that have no action, are
            // ignored, and unknown actions match no branch.
            if (act != null && action != null) {
                when (action) {
                    "video.player.vqplayer.playstate_changed" -> act.onPlayStateChanged()
                    "video.player.vqplayer.shuffle_changed" -> act.onShuffleModeChanged()
                    "video.player.vqplayer.repeat_changed" -> act.onRepeatModeChanged()
                    "video.player.vqplayer.meta_changed" -> act.onMetaChanged()
                    "video.player.vqplayer.queue_changed" -> act.onQueueChanged()
                    "video.player.vqplayer.mstore_changed" -> act.onMediaStoreChanged()
                }
            }
        }
    }

    /**
     * Empty main-thread handler for String events. It gives the class a subscriber method, which
     * EventBus requires of any object registered with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String?) {}
}
