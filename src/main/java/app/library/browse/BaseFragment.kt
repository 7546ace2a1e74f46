/*
 * Supplies shared lifecycle wiring and empty defaults for the list fragments. Each instance is
 * registered on the default EventBus from onAttach to onDetach, and is in a BaseActivity's
 * playback listeners and back callbacks from onViewCreated until onDestroyView. Subclasses
 * override only the hooks they need.
 */
package app.library.browse

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.lock.ui.SettingsStore
import app.player.playback2.PlaybackListener
import com.android.newmusic.activity.BaseActivity
import com.android.newmusic.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseFragment : Fragment(), PlaybackListener, BaseActivity.BackHandler {

    /**
     * Stays -1 unless a subclass sets it in onCreate; it keys the sort settings in SettingsStore.
     */
    var sortType = -1

    /** The sort settings of the list screens (keyed by sortType). */
    fun settingsStore() = SettingsStore.getInstance(requireContext())

    /**
     * Throws if the activity is not a MainActivity, including when the fragment is detached and
     * activity is null.
     */
    fun requireMainActivity(): MainActivity{
        return this@BaseFragment.activity as MainActivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(string: String?){

    }

    override fun onMetaChanged() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        when ( val activity = activity ) {
            is BaseActivity -> {
                activity.listeners.add( this )
                activity.addCallback( this )
            }
        }
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    override fun onQueueChanged() {

    }

    override fun onPlayStateChanged() {

    }

    override fun onPlaybackServiceConnected() {

    }

    override fun onPlaybackServiceDisconnected() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    open fun clearViewCache(){

    }

    override fun onRepeatModeChanged() {

    }

    override fun onShuffleModeChanged() {

    }

    override fun onMediaStoreChanged() {

    }

    override fun onDestroyView() {
        when ( val activity = activity ) {
            is BaseActivity -> {
                activity.listeners.remove( this )
                activity.removeCallback( this )
            }
        }
        super.onDestroyView()
        // Runs after super, once the view is gone, so subclasses can drop view-bound caches.
        clearViewCache()
    }

    override fun handleBack(): Boolean {
        return false
    }

}
