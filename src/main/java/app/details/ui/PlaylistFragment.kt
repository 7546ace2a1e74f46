/*
 * Lists the user's video playlists in a fast-scroll list with drag support. It shows a warning
 * text when there are none and offers a menu item that opens the create-playlist dialog. onCreate
 * builds the view model and the adapter, which shares the view model's selection set.
 * onViewCreated wires up the list and drag helper, observes the playlists, restores action mode
 * and loads only when nothing is held yet. A "vidplayslschnged" event-bus message reloads the
 * playlists, and views come from a lookup cache that is cleared on view destruction and on
 * onResumeExtra.
 */
package app.details.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import app.playlist.data.PlaylistManager
import app.playlist.menu.PlaylistVideoAdapter
import app.video.viewmodel.reloadPlaylists
import app.video.viewmodel.VideoPlaylistLoadAction
import app.video.viewmodel.VideoPlaylistViewModel
import app.ui.ids.ViewIds
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class PlaylistFragment : BaseEventFragment(), HolderStateListener
{
    // Set in onCreate; onSaveInstanceState, handleBack and onViewCreated read these and depend on
    // that having happened.
    private lateinit var viewModel: VideoPlaylistViewModel
    private lateinit var adapter: PlaylistVideoAdapter

    // Null until onViewCreated, so onHolderBound before then starts no drag.
    private var touchHelper: ItemTouchHelper? = null
    // Created lazily by findCachedView; holds views only from the current layout until it is
    // cleared.
    private var viewCache: HashMap<Int, View?>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only whether action mode is active so that onViewCreated can restart it; super is
        // not called.
        outState.putBoolean("actnmd", adapter.actionMode != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = findCachedView(ViewIds.list) as FastScrollRecyclerView

        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(list.context)

        val callback = SwipeDragCallback(adapter)
        touchHelper = ItemTouchHelper(callback)
        // The second lookup returns the cached list from above, so the helper attaches to the list
        // holding this adapter.
        touchHelper?.attachToRecyclerView(findCachedView(ViewIds.list) as FastScrollRecyclerView)

        // Bound to the view's lifecycle. On each emission the warning is shown for a null or empty
        // result and hidden otherwise, and the adapter's items are replaced.
        viewModel.playlists.observe(viewLifecycleOwner, Observer {
            // Update UI
            if (it == null || it.isEmpty()) {
                (findCachedView(ViewIds.txt_warning) as TextView).apply {
                    text = getString(R.string.no_playlist)
                    visibility = View.VISIBLE
                }
            } else {
                (findCachedView(ViewIds.txt_warning) as TextView).apply {
                    visibility = View.GONE
                }
            }

            // The list is copied into a new mutable list, and a null result becomes an empty list,
            // so the adapter never holds null.
            adapter.items = it?.toMutableList() ?: mutableListOf()
            adapter.notifyDataSetChanged()
        })

        // A missing key reads as false, so action mode is restarted only when it was active before
        // recreation.
        if (savedInstanceState?.getBoolean("actnmd", false) == true) {
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)
        }

        val context = requireContext()
        // The view model survives recreation, so playlists already loaded are reused rather than
        // loaded again.
        if (viewModel.playlists.value == null) {
            viewModel.viewModelScope.launch { VideoPlaylistLoadAction(viewModel, context).load() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(VideoPlaylistViewModel::class.java)
        // The fragment is passed as the drag helper so that onHolderBound can start drags; the
        // selection set belongs to the view model.
        adapter = PlaylistVideoAdapter(
                activity = activity as AppCompatActivity,
                dragHelper = this,
                mSelectedPositions = viewModel.selectedIds)
        setHasOptionsMenu(true)
    }

    override fun onHolderBound(holder: RecyclerView.ViewHolder) {
        // Starts a drag for the holder the adapter reports once the touch helper exists.
        touchHelper?.startDrag(holder)
    }

    override fun onHolderReset() {
    }

    // Finds a view by id in the root view on the first request and caches it. Absent views return
    // null uncached and are searched for again on the next call.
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

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_playlist, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fast_recycler, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed layout so a later view does not get stale references.
        viewCache?.clear()
    }

    // Delivered on the main thread; only "vidplayslschnged" triggers a reload here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(message: String?) {
        super.onMessageEvent(message)
        when (message) {
            "vidplayslschnged" -> {
                // Reload playlists
                val context = requireContext()
                AppUtils.log(viewModel, "reload video playlist")
                viewModel.viewModelScope.launch { viewModel.reloadPlaylists(context) }
            }
        }
    }

    override fun handleBack(): Boolean {
        // Back counts as handled only while action mode is active.
        return adapter.actionMode != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new_playlist -> PlaylistManager.showCreatePlaylistDialog(requireContext(), null)
        }
        // Returns true for every menu item, including ones not matched above, so no item is passed
        // on for further handling.
        return true
    }

    override fun onResumeExtra() {
        // Clears cached views on resume so the next lookups search the current view again.
        viewCache?.clear()
    }
}
