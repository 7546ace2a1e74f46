/*
 * Reacts to cast controller session events. When a session starts, it wires the running cast
 * service to a shared connection and a new session listener. When it ends, it calls the
 * application's onTerminate.
 */
package app.listeners

import app.cast.CastHelper as BannerConnection
import app.cast.BannerController
import app.player.playback2.AppSettings
import app.player.playback2.CastPlaybackService as CastHost
import app.player.playback2.CastSessionListener as HostCallback
import com.android.newmusic.MyApplication
import app.cast.session.b
import app.cast.session.d

class AppStartupCallback : BannerController.CastControllerCallback {

    override fun onSessionStarted() {
        // Nothing happens when AppSettings holds no service instance.
        val castHost: CastHost? = AppSettings.service
        if (castHost != null) {
            try {
                val application = MyApplication.getInstance()
                // The connection is created once and kept on the application, so later sessions
                // reuse it.
                if (application.connection == null) {
                    application.connection = BannerConnection()
                }
                castHost.proxyServer = application.connection as BannerConnection
                val cm = b.c(castHost)
                // This is assigned first because the registration two steps below passes this
                // field on.
                castHost.sessionManager = HostCallback(castHost)
                castHost.castContext = b.c(castHost).b()
                castHost.castContext.a(castHost.sessionManager, d::class.java)
                castHost.castSession = cm.b().c()
                castHost.attachSession(castHost.castSession)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSessionEnded() {
        MyApplication.getInstance().onTerminate()
    }
}
