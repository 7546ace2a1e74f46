/*
 * Binds screens to CmdService, keeping each bound screen's connection in a shared map keyed by the
 * wrapper that made the bind.
 */
package app.ffmpeg.exec

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import com.admob.ads.CmdService
import java.util.HashMap

/**
 * Starts and binds the ffmpeg service CmdService for a screen. Each bound screen is kept in
 * connectionMap under the wrapper that bound it, so it can be unbound once.
 */
object ServiceBinder {

    /** A screen's binding: the wrapper to unbind from. */
    class ServiceToken(@JvmField val wrappedContext: ContextWrapper)

    /**
     * Keyed by the new wrapper each bind creates, so two binds from one screen make two entries.
     */
    @JvmField
    val connectionMap = HashMap<ContextWrapper, ServiceConnection>()

    /**
     * The service is started as well as bound, so a running job survives its screen; it stops
     * itself once unbound with no job running. Returns null when the bind fails.
     */
    @JvmStatic
    fun bindToService(context: Context, callback: ServiceConnection): ServiceToken? {
        /**
         * An embedded activity binds through its parent activity; any other context, or an
         * activity with no parent, binds as itself.
         */
        val realContext: Context = (context as? Activity)?.parent ?: context
        val wrapper = ContextWrapper(realContext)
        wrapper.startService(Intent(wrapper, CmdService::class.java))
        if (wrapper.bindService(Intent(wrapper, CmdService::class.java), callback, Context.BIND_AUTO_CREATE)) {
            // Only a successful bind is recorded; a failed bind leaves the map unchanged.
            connectionMap[wrapper] = callback
            return ServiceToken(wrapper)
        }
        return null
    }
}
