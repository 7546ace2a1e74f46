/*
 * Shows the videos of one playlist in a fast-scroll list, with drag reordering through an
 * ItemTouchHelper and an action mode that is restored after the fragment is recreated. onCreate
 * reads the playlist id from the arguments, gets the view model and builds the adapter around the
 * view model's selection set and video cache. onViewCreated then wires up the list, observes the
 * view model's items and starts a load only when no items are held yet. A "vidplayslschnged"
 * event-bus message starts a reload on the view model's scope, and views are looked up through a
 * cache that is cleared on view destruction and on onResumeExtra.
 */
package app.details.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.util.AppUtils
import app.touch.HolderStateListener
import app.touch.SwipeDragCallback
import app.media.thumb.ThumbnailLoader2
import app.video.adapter.PlaylistDetailsAdapter
import app.video.viewmodel.VideoPlaylistDetailsLoadAction
import app.video.viewmodel.VideoPlaylistDetailsReloadAction
import app.video.viewmodel.VideoPlaylistDetailsViewModel
import app.ui.ids.ViewIds
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class PlaylistDetailsFragment : BaseEventFragment(), HolderStateListener {
    companion object {
        private val TAG = PlaylistDetailsFragment::class.java.name
    }

    /**
     * Both lateinit fields are set in onCreate, so onSaveInstanceState, handleBack and
     * onViewCreated depend on onCreate having run first.
     */
    private lateinit var viewModel: VideoPlaylistDetailsViewModel
    private lateinit var adapter: PlaylistDetailsAdapter

    /**
     * Stays null until onViewCreated attaches it, so an onHolderBound call before then starts no
     * drag.
     */
    private var touchHelper: ItemTouchHelper? = null

    // Details from bundle
    private var playlistId: Long = -1

    /**
     * Returns the view with the given id, searching the fragment's root view on the first request
     * and caching the result. It returns null without caching anything when there is no root view
     * or no matching view, so a missing view is searched for again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        // Search for the view in the cache, populate if nothing found
        var view: View? = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache!![id] = view
        }

        return view
    }

    // View Lookup Cache
    private var viewCache: HashMap<Int, View?>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only whether action mode is active, so that onViewCreated can restart it; super is
        // not called.
        outState.putBoolean("actnmd", adapter.actionMode != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context)

        val list = findCachedView(ViewIds.list) as FastScrollRecyclerView
        list.adapter = adapter
        list.layoutManager = layoutManager
        list.setHasFixedSize(true)

        // Enable drag support
        val callback = SwipeDragCallback(adapter)
        touchHelper = ItemTouchHelper(callback)
        // The second lookup hits the cache filled just above, so the helper attaches to the same
        // list instance that received the adapter.
        touchHelper?.attachToRecyclerView(findCachedView(ViewIds.list) as FastScrollRecyclerView)

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // Each emission replaces the whole playlist and redraws every row, and a missing
        // "playlistname" argument gives an empty title.
        viewModel.items.observe(viewLifecycleOwner, Observer {
            val playlistName = requireArguments().getString("playlistname")
            adapter.playlist = it
            adapter.title = playlistName ?: ""
            adapter.notifyDataSetChanged()
        })

        // A missing key reads as false, so action mode restarts only when the saved flag was true.
        if (savedInstanceState?.getBoolean("actnmd", false) == true) {
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)
        }

        val context = requireContext()
        // The view model outlives the view, so once items are held, recreating the view reuses
        // them instead of loading again. The context is read before launching so the coroutine
        // does not call requireContext itself.
        if (viewModel.items.value == null) {
            viewModel.viewModelScope.launch { VideoPlaylistDetailsLoadAction(viewModel, context, playlistId).load() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        playlistId = requireArguments().getLong("playlistid")
        viewModel = ViewModelProviders.of(this).get(VideoPlaylistDetailsViewModel::class.java)
        // The adapter shares the view model's selectedIds and videoCache, so selections and cached
        // details outlive the view.
        adapter = PlaylistDetailsAdapter(
                activity = activity as AppCompatActivity,
                selectedPositions = viewModel.selectedIds,
                videoDetailsMap = viewModel.videoCache,
                callback = this)
    }

    override fun onHolderBound(holder: RecyclerView.ViewHolder) {
        // Starts a drag for whichever holder the adapter reports, provided the touch helper is
        // attached.
        touchHelper?.startDrag(holder)
    }

    override fun onHolderReset() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onDestroyView() {
        // Cancel any thumbnail loads
        ThumbnailLoader2.getInstance()?.cancelAll()
        super.onDestroyView()

        // Clearing prevents views from the destroyed layout being returned after a new view is
        // created.
        viewCache?.clear()
    }

    /**
     * Runs on the main thread; any message other than "vidplayslschnged" only goes through the
     * base handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(message: String?) {
        super.onMessageEvent(message)
        when (message) {
            "vidplayslschnged" -> {
                // Reload playlist items
                val context = requireContext()
                AppUtils.log(viewModel, "reload video playlist")
                viewModel.viewModelScope.launch { VideoPlaylistDetailsReloadAction(viewModel, context, playlistId).reload() }
            }
        }
    }

    override fun handleBack(): Boolean {
        // Reports back as handled while action mode is active, and as not handled otherwise.
        return adapter.actionMode != null
    }

    override fun onResumeExtra() {
        viewCache?.clear()
    }
}
