/*
 * Shows the videos found under a media path passed in the fragment arguments, in a fast-scrolling
 * list. onCreate reads the arguments and builds the view model and the adapter, and the adapter
 * shares the view model's selection and details. onViewCreated attaches the list, observes the
 * view model's videos, restores any open action mode and starts the first load. The sort menu
 * stores its choice in SettingsStore and then reloads, and onPrepareOptionsMenu reads that stored
 * state back to tick the menu.
 */
package app.details.ui

import android.os.Bundle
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
import app.lock.ui.SettingsStore
import app.media.thumb.ThumbnailLoader2
import app.ui.ids.ViewIds
import app.video.adapter.VideoListAdapter
import app.video.viewmodel.LockedVideoDetailsViewModel
import app.video.viewmodel.LockedVideoLoadCoroutine
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import video.player.vqplayer.R

class VideoDetailsFragment : BaseEventFragment() {

    /**
     * Read from the arguments in onCreate and passed to every load and reload; it stays null if
     * the argument is absent.
     */
    private var mediaPath: String? = null

    private lateinit var viewModel: LockedVideoDetailsViewModel
    /**
     * Created in onCreate, so onSaveInstanceState, handleBack and onViewCreated depend on onCreate
     * having run first.
     */
    private lateinit var adapter: VideoListAdapter

    /**
     * Saves whether an action mode is open under the "actnmd" key, and onViewCreated reads the
     * same key to reopen it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd",adapter.actionMode != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mediaPath = requireArguments().getString(MEDIA_PATH_KEY)
        // The view model is scoped to this fragment, so its videos and selection outlive the view,
        // which lets the load check below skip reloading.
        viewModel = ViewModelProviders.of(this).get(LockedVideoDetailsViewModel::class.java)
        // The adapter gets the view model's selectedIds and videoDetails, so the selection
        // survives the view being recreated.
        adapter = VideoListAdapter(
                activity = activity as AppCompatActivity,
                selectedIds = viewModel.selectedIds,
                videoDetails = viewModel.videoDetails
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_details, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?)
        = inflater.inflate(R.layout.fragment_details, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = requireArguments().getString(MEDIA_TITLE_KEY)

        val llm = LinearLayoutManager(context)
        val list = requireView().findViewById<FastScrollRecyclerView>(ViewIds.list).apply {
            adapter = this@VideoDetailsFragment.adapter
            layoutManager = llm
            setHasFixedSize(true)
        }
        // The observer is tied to viewLifecycleOwner and stops when the view is destroyed; each
        // emission replaces the whole list and redraws every row.
        viewModel.videos.observe(viewLifecycleOwner, Observer {
            adapter.videos = it
            adapter.title = title!!
            adapter.notifyDataSetChanged()
        })
        // If the fragment is recreated while selecting, the saved flag is true and the action mode
        // restarts with the adapter's own callback.
        if (savedInstanceState != null &&
                savedInstanceState.getBoolean("actnmd", false)) {
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)
        }
        val context = requireContext()
        // Load only once; later calls reuse the cached list
        if (viewModel.videos.value == null) viewModel.viewModelScope.launch {
            // Runs in viewModelScope, so the load continues across view recreation and stops only
            // when the view model is cleared.
            LockedVideoLoadCoroutine(viewModel, context, mediaPath)()
        }
    }

    /**
     * Unlike the first load, this reloads even when a list is already cached.
     */
    override fun refreshContent() {
        val context = requireContext()
        viewModel.reload(context, mediaPath)
    }

    override fun onDestroyView() {
        // getInstance may return null, and then the safe call skips the cancel.
        ThumbnailLoader2.getInstance()?.cancelAll()
        super.onDestroyView()
    }

    /**
     * Returns true only while the adapter holds an action mode.
     */
    override fun handleBack(): Boolean {
        return adapter.actionMode != null
    }

    /**
     * Each sort item stores its choice together with type 5 and its own item id, then reloads so
     * the new order is shown; unknown ids return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val type = 5
        return when (item.itemId) {
            R.id.action_date -> {
                val context = requireContext()
                SettingsStore.getInstance(context)!!.saveSortMenu(this.context, 108, type, R.id.action_date)
                viewModel.reload(requireContext(), mediaPath)
                true
            }
            R.id.action_title -> {
                val context = requireContext()
                SettingsStore.getInstance(context)!!.saveSortMenu(this.context, 106, type, R.id.action_title)
                viewModel.reload(requireContext(), mediaPath)
                true
            }
            R.id.action_size -> {
                val context = requireContext()
                SettingsStore.getInstance(context)!!.saveSortMenu(this.context, 110, type, R.id.action_size)
                viewModel.reload(requireContext(), mediaPath)
                true
            }
            R.id.action_location -> {
                val context = requireContext()
                SettingsStore.getInstance(context)!!.saveSortMenu(this.context, 112, type, R.id.action_location)
                viewModel.reload(requireContext(), mediaPath)
                true
            }
            R.id.action_asc -> {
                val context = requireContext()
                // The ascending item flips a stored setting for the same type instead of storing a
                // sort choice.
                SettingsStore.getInstance(context)!!.toggleAudio(this.context, type)
                viewModel.reload(requireContext(), mediaPath)
                true
            }
            else -> false
        }
    }

    /**
     * findItem returns null when the stored id is not in this menu; the catch keeps that from
     * stopping the menu from being shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val type = 5
        try {
            val item0 = menu.findItem(R.id.action_asc)
            val context0 = requireContext()
            item0.isChecked = SettingsStore.getInstance(context0)!!.isAudioEnabled(context, type)
            val context1 = requireContext()
            val sortMenu = SettingsStore.getInstance(context1)!!.getSortMenu(type)
            val item1 = menu.findItem(sortMenu)
            item1.isChecked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        val TAG = VideoDetailsFragment::class.java.name
        /**
         * The keys are prefixed with the class name so they stay distinct from other argument
         * keys.
         */
        val MEDIA_PATH_KEY = "$TAG.media_path"
        val MEDIA_TITLE_KEY = "$TAG.media_title"
    }
}
