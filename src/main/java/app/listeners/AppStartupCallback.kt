package app.listeners

import app.banner.BannerConnection
import app.banner.BannerController
import app.player.cast.AppSettings
import app.player.cast.CastHost
import app.player.cast.HostCallback
import com.android.newmusic.MyApplication
import app.cast.session.b
import app.cast.session.d

/**
 * Wires the cast session to the shared connection on startup, and terminates the application on
 * shutdown.
 */
class AppStartupCallback : BannerController.Listener {

    override fun onStartup() {
        val castHost: CastHost? = AppSettings.host
        // Without a configured host, startup does no cast wiring.
        if (castHost != null) {
            try {
                val application = MyApplication.getInstance()
                // One connection is created lazily and shared by the application and the cast
                // host.
                if (application.connection == null) {
                    application.connection = BannerConnection()
                }
                castHost.connection = application.connection
                val cm = b.c(castHost)
                // The callback is set before registering with the session manager, which receives
                // it on the next line.
                castHost.hostCallback = HostCallback(castHost)
                castHost.sessionManager = b.c(castHost).b()
                castHost.sessionManager.a(castHost.hostCallback, d::class.java)
                castHost.castSession = cm.b().c()
                // Any failure in this chain is only logged, so the app starts without cast.
                castHost.attach(castHost.castSession)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onShutdown() {
        MyApplication.getInstance().onTerminate()
    }
}
