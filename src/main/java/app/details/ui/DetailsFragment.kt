/*
 * Lists the videos under one media path in a fast-scroll list, loaded through
 * VideoDetailsViewModel and drawn by VideoFolderAdapter. Path and title come from the arguments
 * that newInstance builds. The first view with no cached videos starts VideoDetailsLoadCoroutine,
 * while EventBus refreshes and menu sort choices go through viewModel.reload. Each videos emission
 * replaces the adapter data, and whether a selection action mode was open survives recreation.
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
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.lock.ui.SettingsStore
import app.media.thumb.ThumbnailLoader2
import app.playlist.menu.DateComparator
import app.playlist.menu.VideoFolderAdapter
import app.ui.ids.ViewIds
import app.video.viewmodel.VideoDetailsLoadCoroutine
import app.video.viewmodel.VideoDetailsViewModel
import com.android.newmusic.video.model.MediaWrapper
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import video.player.vqplayer.R

class DetailsFragment : BaseEventFragment()
{
    /**
     * Read once in onCreate and passed unchanged to the loader and to every reload; it is null if
     * the argument is absent.
     */
    private var mediaPath: String? = null
    private lateinit var adapter: VideoFolderAdapter
    private lateinit var viewModel: VideoDetailsViewModel

    companion object
    {
        val TAG = DetailsFragment::class.java.name

        // The keys are prefixed with the class name, and onCreate and onViewCreated read them back
        // with the same constants.
        val EXTRA_MEDIA_PATH = "${TAG}.media_path"
        val EXTRA_MEDIA_TITLE = "${TAG}.media_title"

        @JvmStatic
        fun newInstance(path: String, title: String) = DetailsFragment().apply {
            arguments = bundleOf( EXTRA_MEDIA_PATH to path, EXTRA_MEDIA_TITLE to title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mediaPath = requireArguments().getString(EXTRA_MEDIA_PATH)

        // The ViewModel is scoped to this fragment, so its videos outlive view recreation, which
        // is why onViewCreated loads only when videos has no value yet.
        viewModel = ViewModelProviders.of(this).get(VideoDetailsViewModel::class.java)
        // Built in onCreate so it outlives each view; it shares viewModel.selectedIds, and the
        // cast throws unless the host is an AppCompatActivity.
        adapter = VideoFolderAdapter(activity as AppCompatActivity, viewModel.selectedIds)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // Only a flag is saved, because the selected ids themselves live in the ViewModel.
        outState.putBoolean("actnmd", adapter.actionMode != null)
    }

    override fun onDestroyView()
    {
        // Drops pending thumbnail work of the shared loader once the list view is gone.
        ThumbnailLoader2.getInstance()?.cancelAll()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val title = requireArguments().getString(EXTRA_MEDIA_TITLE)

        var linearLayoutManager = LinearLayoutManager(context)
        view.findViewById<FastScrollRecyclerView>(ViewIds.list)!!.apply {

            adapter = this@DetailsFragment.adapter
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
        }

        // Tied to viewLifecycleOwner, so each new view re-subscribes and gets the current list
        // without a reload.
        viewModel.videos.observe(viewLifecycleOwner, Observer<ArrayList<MediaWrapper>> { item ->

            val s = title!!
            val videos: ArrayList<MediaWrapper> = item

            adapter.apply {
                this.videos = videos
                this.title = s

                // For example, with 20 videos of which 13 changed after newThresholdTime, those 13
                // are ordered by DateComparator and the first 10 kept, so hasNewItems is true.
                // With 5 or fewer videos, newItems and hasNewItems keep their earlier values.
                if (videos.size > 5)
                {
                    val newVideos = videos.filter { item -> item.lastModified > this.newThresholdTime }
                    newItems = newVideos.sortedWith(DateComparator()).take(10)
                    hasNewItems = newItems.isNotEmpty()
                }

                notifyDataSetChanged()
            }
        })

        // Reopens the action mode when the saved flag was true; after a fresh start the bundle is
        // null and nothing happens.
        if (savedInstanceState?.getBoolean("actnmd", false) == true)
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)

        val ctx = requireContext()
        // Skipped when the ViewModel already holds a list, such as after a rotation.
        if (viewModel.videos.value == null)
            viewModel.viewModelScope.launch {
                VideoDetailsLoadCoroutine(viewModel, ctx, mediaPath).load()
            }
    }

    /**
     * Reached through the base class whenever a String event is posted on the EventBus.
     */
    override fun refreshContent()
    {
        val ctx = requireContext()
        viewModel.reload(ctx, mediaPath)
    }

    override fun handleBack(): Boolean
    {
        // Reports back as handled only while an action mode is open; otherwise false lets the
        // activity handle it.
        return adapter.actionMode != null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_details, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // If either item is missing from the menu, the resulting exception is printed and the
        // remaining checks are skipped.
        try {

            val gridOrListMnu = menu.findItem(R.id.action_asc)
            val ctx = requireContext()
            // The action_asc check mirrors isAudioEnabled(5), and the checked sort item is
            // whatever id getSortMenu(5) stored; 5 is the key used by every SettingsStore call
            // here.
            gridOrListMnu.isChecked = SettingsStore.getInstance(ctx).isAudioEnabled(5)
            val sortMnu = menu.findItem(SettingsStore.getInstance(requireContext()).getSortMenu(5))
            sortMnu.isChecked = true


        }
        catch (ex:Exception)
        {
            ex.printStackTrace()
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        // Each sort choice stores its own code together with the menu item id, which
        // onPrepareOptionsMenu reads back, then reloads. Unknown ids return false so other
        // handlers can take them.
        when (itemId) {
            R.id.action_asc -> {
                SettingsStore.getInstance(requireContext()).toggleAudio(requireContext(), 5)
                viewModel.reload(requireContext(), mediaPath)
                return true
            }
            R.id.action_location -> {
                SettingsStore.getInstance(requireContext()).saveSortMenu(112, 5, itemId)
                viewModel.reload(requireContext(), mediaPath)
                return true
            }
            R.id.action_title -> {
                SettingsStore.getInstance(requireContext()).saveSortMenu(106, 5, itemId)
                viewModel.reload(requireContext(), mediaPath)
                return true
            }
            R.id.action_size -> {
                SettingsStore.getInstance(requireContext()).saveSortMenu(110, 5, itemId)
                viewModel.reload(requireContext(), mediaPath)
                return true
            }
            R.id.action_date -> {
                SettingsStore.getInstance(requireContext()).saveSortMenu(108, 5, itemId)
                viewModel.reload(requireContext(), mediaPath)
                return true
            }
        }
        return false
    }

}
