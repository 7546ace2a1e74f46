/*
 * Shows the years of the library as a fast-scroll list whose sort order and direction come from
 * the options menu. onCreate builds the view model and adapter once, and onViewCreated binds that
 * adapter to each new RecyclerView and observes the years LiveData. Each emission replaces the
 * adapter's items and redraws the list. The adapter's currentId follows the current item's year
 * through both player callbacks. A saved flag restarts the selection action mode after recreation.
 */
package app.library.browse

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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.player.playback2.AppSettings
import app.util.log
import app.music.viewmodels.YearViewModel
import app.video.adapter.SelectableArtistAdapter
import kotlinx.coroutines.launch
import video.player.vqplayer.R

class YearListFragment : BaseFragment() {

    private lateinit var viewModel: YearViewModel
    private lateinit var adapter: SelectableArtistAdapter

    override fun onPlayStateChanged() {
        // onMetaChanged repeats this step, and notifyDataSetChanged redraws every row against the
        // new year.
        adapter.currentId = AppSettings.getCurrentItem().year
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FastScrollRecyclerView>(app.ui.ids.ViewIds.list).apply {
            adapter = this@YearListFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
        viewModel.years.observe(viewLifecycleOwner, Observer { years ->
            adapter.items = ArrayList(years)
            adapter.notifyDataSetChanged()
        })
        // bring back the selection action mode that was active before recreation
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false))
            // The selection ids live in the view model, so the restarted mode shows the selection
            // made before recreation.
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionCallback)
        val ctx = requireContext()
        // Only a view model that has not emitted yet starts a load; a retained list is reused.
        if(viewModel.years.value == null){
            viewModel.viewModelScope.launch {
              viewModel.reload(ctx)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // sortType is the key under which settingsStore keeps this list's sort item and direction.
        sortType = 110
        viewModel = ViewModelProviders.of(this).get(YearViewModel::class.java)
        // The adapter shares the view model's selectedIds and starts with the current item's year.
        adapter = SelectableArtistAdapter(activity as AppCompatActivity, viewModel.selectedIds, AppSettings.getCurrentItem().year)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_year, menu)
    }

    override fun handleBack(): Boolean {
        return adapter.actionMode != null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        try {
            val actItem = menu.findItem(R.id.action_asc)
            // findItem gives null for an id missing from the menu; the exception is caught below
            // and the checks are left as they were.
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
        when {
            item.itemId == R.id.action_asc -> {
                settingsStore().toggleAscending(sortType)
                viewModel.reload(requireContext())
            }
            // Only action_year is saved as a sort item. Other ids fall through to the menu
            // invalidation without changing any setting.
            item.itemId == R.id.action_sort -> return true
            item.itemId == R.id.action_year -> {
                settingsStore().saveSortItem(sortType, item.itemId)
                viewModel.reload(requireContext())
            }
        }
        requireActivity().invalidateOptionsMenu()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fast_recycler, container, false)
    }

    override fun onMetaChanged() {
        adapter.currentId = AppSettings.getCurrentItem().year
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onViewCreated reads this flag to restart the action mode.
        outState.putBoolean("actnmd", adapter.actionMode != null)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    override fun onMessageEvent(event: String?) {
        super.onMessageEvent(event)
        // When a file is deleted, the years are loaded again so that the list follows the library.
        if (event == "filedel") viewModel.reload(requireContext())
    }

}
