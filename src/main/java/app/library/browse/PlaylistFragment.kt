/*
 * Lists all playlists and provides sorting and a dialog for adding a new playlist. onCreate gets
 * the view model, sets this screen's sortType, and builds the selection adapter from the view
 * model's ids. onViewCreated attaches the adapter, copies each emitted playlist list into it,
 * restores an open action mode, and starts a load only if no list exists yet. Menu choices store
 * the sort field or direction in settingsStore under sortType and then reload.
 * onPrepareOptionsMenu reads the same settings back to set the check marks. Two event-bus messages
 * also trigger a reload.
 */
package app.library.browse

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.lock.ui.settingsStore
import app.media.model.Playlist
import app.music.adapter.PlaylistSelectAdapter
import app.music.viewmodels.PlaylistViewModel
import app.sleeptimer.AddToPlaylistDialog
import app.util.log
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class PlaylistFragment : BaseFragment() {

    lateinit var viewModel: PlaylistViewModel
    lateinit var mAdapter: PlaylistSelectAdapter

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", mAdapter.actionMode != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = this.requireView().findViewById<FastScrollRecyclerView>(R.id.list)
        list.adapter = mAdapter


        list.layoutManager=LinearLayoutManager(list.context)

        // The emitted value is cast to ArrayList before it is handed to the adapter, so it must
        // actually be one.
        viewModel.playlists.observe(viewLifecycleOwner, Observer { items ->
            mAdapter.items = items as java.util.ArrayList<Playlist>?
            mAdapter.notifyDataSetChanged()
        })
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("actnmd", false)) {
                mAdapter.actionMode = mAdapter.activity.startSupportActionMode(mAdapter.actionModeCallback)
            }
        }
        // The context is captured here because requireContext throws if the coroutine later runs
        // after the fragment has detached.
        val context = requireContext()
        // A list already held by the view model is reused, so recreating the view does not load
        // again. The launch runs in viewModelScope, which does not end with this view.
        if (viewModel.playlists.value == null) {
            viewModel.viewModelScope.launch { viewModel.load(context) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        this.viewModel = ViewModelProviders.of(this).get(PlaylistViewModel::class.java)
        // 103 is only the key that every settingsStore sort call in this class passes. It must be
        // set before any menu callback reads it.
        this.sortType = 103
        mAdapter = PlaylistSelectAdapter(activity as AppCompatActivity, viewModel.ids)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_playlist, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fast_recycler, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        log(this, "onOptionsItemSelected")
        log(this, item.itemId.toString())
        when (item.itemId) {
            R.id.action_title, R.id.action_date -> {
                // The chosen menu item id is itself stored as the sort field for this sortType.
                requireContext().settingsStore!!.saveSortItem(this.sortType, item.itemId)
                viewModel.reload(requireContext())
            }
            R.id.action_asc -> {
                requireContext().settingsStore!!.toggleAscending(this.sortType)
                viewModel.reload(requireContext())
            }
            // Consumed without invalidating the menu, since this item only opens its submenu.
            R.id.action_sort -> return true
            R.id.action_new_playlist -> {
                // The dialog receives an empty "songs" list, so no songs come with the
                // new-playlist request.
                val songs = ArrayList<Parcelable>()
                val dialog = AddToPlaylistDialog()
                val args = Bundle()
                args.putParcelableArrayList("songs", songs)
                dialog.arguments = args
                dialog.show(requireActivity().supportFragmentManager, "ADD_TO_PLAYLIST")
            }
        }
        // Rebuilding the menu makes onPrepareOptionsMenu run again, which updates the check marks
        // to the new settings.
        this.requireActivity().invalidateOptionsMenu()
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // If the stored item id is not in this menu, findItem returns null and setting isChecked
        // throws. That exception, like a null settingsStore, is caught and only printed.
        try {
            menu.findItem(R.id.action_asc).isChecked = requireContext().settingsStore!!.isAscending(sortType)
            menu.findItem(requireContext().settingsStore!!.getItemId(sortType)).isChecked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(s: String?) {
        super.onMessageEvent(s)
        when (s) {
            "plylstcgd", "filedel" -> {
                // Both messages reload the list; any other message is handled only by the
                // superclass.
                viewModel.reload(requireContext())
            }
        }
    }

    override fun handleBack(): Boolean {
        // Returns true while the adapter's action mode is open, and false otherwise.
        return mAdapter.actionMode != null
    }

}
