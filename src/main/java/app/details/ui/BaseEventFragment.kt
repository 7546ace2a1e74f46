/*
 * Base fragment that subscribes itself to the default EventBus from attach to detach, and adds
 * itself as a back handler on a hosting BaseActivity while its view exists. Any String posted to
 * the bus arrives on the main thread and becomes a refreshContent call. onResume forwards to
 * onResumeExtra, and both of these hooks do nothing by default.
 */
package app.details.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.android.newmusic.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseEventFragment : Fragment(), BaseActivity.BackHandler {
    /**
     * Subclass overrides must call super, or a hosting BaseActivity never gets this fragment as a
     * back handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            if (it is BaseActivity) it.addCallback(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        activity?.let {
            if (it is BaseActivity) it.removeCallback(this)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    open fun onMessageEvent(event: String?) {
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        onResumeExtra()
    }

    /** Work a screen does each time it comes back to the front. */
    open fun onResumeExtra() {
    }

    open fun refreshContent() {

    }

    override fun handleBack(): Boolean {
        return false
    }

}
