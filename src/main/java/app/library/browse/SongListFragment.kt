/*
 * Shows the song library as a fast-scroll list with a strip of recent new songs, sortable from the
 * options menu. onCreate builds the view model and adapter once, so both outlive view recreation,
 * and onViewCreated binds the adapter to each new RecyclerView, observes the songs and starts the
 * first load. Sort choices are saved in settingsStore under sortType and then reload the view
 * model, whose next emission refreshes the adapter.
 */
package app.library.browse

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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.player.playback2.AppSettings
import app.util.log
import app.music.adapter.SongDateComparator
import app.music.adapter.SongListAdapter
import app.music.viewmodels.SongViewModel
import kotlinx.coroutines.launch
import video.player.vqplayer.R

class SongListFragment : BaseFragment() {

  private lateinit var viewModel: SongViewModel
  private lateinit var adapter: SongListAdapter

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_songs, menu)
  }

  override fun handleBack(): Boolean {
    // Reports whether the adapter's selection action mode is open; it does not close that mode
    // itself.
    return adapter.actionMode != null
  }

  override fun onPlayStateChanged() {
    adapter.newSongsSince = AppSettings.getCurrentItem().id.toLong()
    adapter.notifyDataSetChanged()
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    try {
      val actItem = menu.findItem(R.id.action_asc)
      // findItem gives null for an id missing from the inflated menu. The exception that follows
      // is caught below, and the checks are left as they were.
      actItem.isChecked = settingsStore().isAscending(sortType)
      val sortItem = menu.findItem(settingsStore().getItemId(sortType))
      sortItem.isChecked = true
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    log("onOptionsItemSelected")
    log(item.itemId.toString())
    // action_sort returns at once and does not invalidate the menu. Any id other than action_asc
    // is saved as the sort item, and the menu is invalidated so onPrepareOptionsMenu re-checks the
    // items.
    when {
      item.itemId == R.id.action_asc -> {
        settingsStore().toggleAscending(sortType)
        viewModel.reload(requireContext())
      }
      item.itemId == R.id.action_sort -> {
        return true
      }
      else -> {
        settingsStore().saveSortItem(sortType, item.itemId)
        viewModel.reload(requireContext())
      }
    }
    requireActivity().invalidateOptionsMenu()
    return false
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val manager = LinearLayoutManager(context)
    requireView().findViewById<FastScrollRecyclerView>(app.ui.ids.ViewIds.list).apply {
      adapter = this@SongListFragment.adapter
      layoutManager = manager
    }
    viewModel.songs.observe(viewLifecycleOwner, Observer { songs ->
      if (songs.isEmpty()) {
        val txtWarning = requireView().findViewById<TextView>(app.ui.ids.ViewIds.txt_warning)
        txtWarning.visibility = View.VISIBLE
      }
      // Each song once, so the list has one row per song id.
      adapter.songs = songs.distinctBy { it.id }
      // Keeps at most ten new songs, one per album. distinctBy keeps the first new song of each
      // albumId, and then SongDateComparator orders them. For example, 25 new songs across 12
      // albums give 12 entries, and only the first 10 are kept.
      adapter.newSongs = songs.filter { it.isNew }.distinctBy { it.albumId }
          .sortedWith(SongDateComparator())
          .take(10)
      adapter.showNewItems = adapter.newSongs.isNotEmpty()
      adapter.notifyDataSetChanged()
    })
    // bring back the selection action mode that was active before recreation
    if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
      adapter.log("startSupportActionMode()")
      adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)
    }
    // This is captured before the launch, so the coroutine does not call requireContext itself.
    val ctx = requireContext()
    // The view model survives view recreation, so a list that is already loaded is reused instead
    // of reloaded.
    if (viewModel.songs.value == null) {
      viewModel.viewModelScope.launch {
        viewModel.reload(ctx)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
    // The adapter shares the view model's selectedIds, so a restored action mode sees the same
    // selection.
    adapter = SongListAdapter(activity as AppCompatActivity, viewModel.selectedIds, AppSettings.getCurrentItem().id.toLong())
    sortType = 99
    setHasOptionsMenu(true)
  }


  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_fast_recycler, container, false)
  }

  override fun onMetaChanged() {
    adapter.newSongsSince = AppSettings.getCurrentItem().id.toLong()
    adapter.notifyDataSetChanged()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  override fun onMessageEvent(event: String?) {
    super.onMessageEvent(event)
    if (event == "filedel") viewModel.reload(requireContext())
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // onViewCreated reads this flag to restart the action mode.
    outState.putBoolean("actnmd", adapter.actionMode != null)
  }
}
