/*
 * A fragment that lists video folders in a fast-scroll list, using FolderAdapter and
 * VideoFolderViewModel2. It first fills the adapter with folders from SettingsStore, then replaces
 * them with each value that the view model's folders LiveData emits. Swipe-to-refresh, sort
 * changes and "filedel" events all reload through loadFolders, while "last_played" events run a
 * narrower update. The view model and adapter are created in onCreate, so they outlive view
 * recreation. Whether selection action mode was active is saved and restored across recreation.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.lock.ui.SettingsStore
import app.ui.ids.ViewIds
import app.video.adapter.FolderAdapter
import app.video.viewmodel.FolderLoadTask
import app.video.viewmodel.UpdateLastPlayedOnlyCoroutine
import app.video.viewmodel.VideoFolderViewModel2
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class VideoFolderFragment : BaseEventFragment() {

    /**
     * Both fields are assigned in onCreate, before onViewCreated, onSaveInstanceState or the menu
     * callbacks use them.
     */
    lateinit var viewModel: VideoFolderViewModel2
    lateinit var adapter: FolderAdapter

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a flag is saved. The selected IDs live in the view model's selectedIds, which the
        // adapter shares.
        outState.putBoolean("actnmd", this.adapter.actionMode != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context)

        // The spinner shows when updateData returns false for the cached list, and the folders
        // observer hides it once the view model emits.
        val isEmpty = adapter.updateData(SettingsStore.getInstance(requireContext()).getFolders(false))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swiperefresh)!!.isRefreshing = !isEmpty

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swiperefresh)!!.setOnRefreshListener {
            viewModel.loadFolders(requireContext())
        }

        requireView().findViewById<FastScrollRecyclerView>(ViewIds.list)!!.adapter = adapter
        requireView().findViewById<FastScrollRecyclerView>(ViewIds.list)!!.layoutManager = layoutManager

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. A
        // null or empty list shows the warning and clears the adapter.
        viewModel.folders.observe(viewLifecycleOwner, Observer { videos ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swiperefresh)!!.isRefreshing = false

            val txtWarning = requireView().findViewById<TextView>(ViewIds.txt_warning)
            txtWarning.visibility =
                if (videos != null && videos.isNotEmpty()) View.GONE else View.VISIBLE

            adapter.updateData(videos)
            adapter.notifyDataSetChanged()
        })

        // Restore the selection action mode after recreation
        if (savedInstanceState != null && savedInstanceState.getBoolean(
                "actnmd",
                false
            )
        ) {
            // The result is assigned back so that handleBack and onSaveInstanceState see the
            // restored action mode.
            adapter.actionMode = adapter.activity!!.startSupportActionMode(adapter.actionCallback)
        }
        val ctx = requireContext()
        // The first load runs only while the LiveData has no value, so a recreated view reuses the
        // folders the view model already holds.
        if (viewModel.folders.value == null)
            viewModel.viewModelScope.launch {
                FolderLoadTask(viewModel, ctx)()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it survives recreation of the fragment's
        // view.
        viewModel = ViewModelProviders.of(this).get(VideoFolderViewModel2::class.java)
        adapter = FolderAdapter(requireActivity() as AppCompatActivity, viewModel.selectedIds)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_folder, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun handleBack(): Boolean {
        return this.adapter.actionMode != null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // A missing menu item throws inside the try and is caught, so any later items stay
        // unchecked.
        try {
            val it1 = menu.findItem(R.id.action_asc)
            // Key 4 is the one toggleAudio and saveSortMenu write in onOptionsItemSelected, so the
            // checks match what was chosen there.
            it1.isChecked = SettingsStore.getInstance(requireContext()).isAudioEnabled(4)

            val res = SettingsStore.getInstance(requireContext()).getSortMenu(4)
            // getSortMenu returns the menu item ID that saveSortMenu stored as its last argument.
            val it = menu.findItem(res)
            it.isChecked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            // Date stores 102, count stores 104 and title falls to 100, each alongside the chosen
            // item ID.
            R.id.action_title, R.id.action_date, R.id.action_count -> {
                SettingsStore.getInstance(requireContext()).saveSortMenu(
                    context, when (itemId) { R.id.action_date -> 102; R.id.action_count -> 104; else -> 100 },
                    4, itemId
                )
                // Reloading applies the new order to the list.
                viewModel.loadFolders(requireContext())
                return true
            }
            R.id.action_asc -> {
                SettingsStore.getInstance(requireContext()).toggleAudio(
                    context,
                    4
                )
                viewModel.loadFolders(requireContext())
                return true
            }
        }
        // Any other item is left to other handlers.
        return false
    }

    /**
     * Events arrive on the main thread, so the handler can read the context and launch coroutines
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: String?) {
        super.onMessageEvent(event)
        when (event) {
            "last_played" -> {
                // The context is captured before the coroutine starts, so the update does not call
                // requireContext later.
                val ctx = requireContext()
                viewModel.viewModelScope.launch {
                    UpdateLastPlayedOnlyCoroutine(viewModel, ctx).updateLastPlayedOnly()
                }
            }
            "filedel" -> {
                // A deleted file can change the folder contents, so a full reload is run.
                viewModel.loadFolders(requireContext())
            }
        }
    }
}
