/*
 * Shows the album library in a grid whose column count depends on orientation and tablet size.
 * onCreate builds the view model and adapter, and onViewCreated wires the grid, observes the album
 * list and the loading flag, and starts a load only if no list is held yet. Each album update
 * becomes one entry per album id with a song count, plus a top-ten list of new albums. Sort
 * choices are stored under sortType 101 and trigger a reload.
 */
package app.library.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.media.model.ObjAlbum
import app.music.adapter.AlbumAdapter2
import app.music.adapter.DescendingComparator
import app.music.viewmodels.albumLoad
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.music.viewmodels.AlbumViewModel
import app.config.MediaUtils
import app.lock.ui.SettingsStore
import app.player.playback2.AppSettings
import app.ui.ids.ViewIds
import app.util.AppUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class AlbumFragment : BaseFragment() {
    lateinit var viewModel: AlbumViewModel
    lateinit var adapter: AlbumAdapter2

    /**
     * Rebinds every row so the highlight follows the album of the current playback item.
     */
    override fun onMetaChanged() {
        adapter.newAlbumId = AppSettings.getCurrentItem().albumId.toLong()
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        adapter.newAlbumId = AppSettings.getCurrentItem().albumId.toLong()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel::class.java)
        val activity = this.activity as AppCompatActivity
        // Runs before onViewCreated, onResume and onMetaChanged, which all read the lateinit
        // adapter.
        adapter = AlbumAdapter2(activity, viewModel.albumIds, AppSettings.getCurrentItem().albumId.toLong())
        // Key under which SettingsStore keeps this screen's sort item and direction.
        sortType = 101
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = MediaUtils
        val context = requireContext()
        // A landscape tablet gets 6 columns and a landscape phone 4. A portrait tablet gets 3 and
        // a portrait phone 2.
        val spanCount = if (config.isLandscape(context)) {
            if (context.getResources().getBoolean(R.bool.isTablet)) 6 else 4
        } else {
            if (context.getResources().getBoolean(R.bool.isTablet)) 3 else 2
        }

        val layoutManager = GridLayoutManager(this.context, spanCount)
        val recyclerView = requireView().findViewById<FastScrollRecyclerView>(ViewIds.list)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(layoutManager)

        viewModel.albums.observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                o as List<ObjAlbum>?
                AppUtils.log(this@AlbumFragment,"album received")
                var textWarning :TextView = requireView().findViewById(ViewIds.txt_warning)

                textWarning.visibility = if(!o.isNullOrEmpty()) View.GONE else View.VISIBLE

                // Position 0 spans all spanCount columns, and every other position takes one cell.
                layoutManager.spanSizeLookup = AlbumSpanSizeLookup(spanCount)
                val ids: HashSet<Long> = HashSet()
                val uniqueList: MutableList<ObjAlbum> = ArrayList()
                // Keeps the first album seen for each albumId, and its numberOfSongs becomes the
                // number of entries sharing that id. For example, three rows with albumId 7 yield
                // one entry with numberOfSongs 3.
                for (s in o!!) {
                    if (ids.add(s.albumId)) {
                        s.numberOfSongs = o.count { it.albumId == s.albumId }
                        uniqueList.add(s)
                    }
                }
                adapter.albums = uniqueList

                // New albums come from the raw list, are deduplicated by albumId the same way, and
                // are sorted by DescendingComparator before being capped at 10.
                val newAlbums = o.filter { it.isNew }

                val ids2: HashSet<Long> = HashSet()
                val uniqueList2: MutableList<ObjAlbum> = ArrayList()
                for (s in newAlbums) {
                    if (ids2.add(s.albumId)) {
                        uniqueList2.add(s)
                    }
                }

                val sortedList = uniqueList2.sortedWith(DescendingComparator())
                adapter.newAlbums = sortedList.take(10)
                adapter.showNewAlbums = !adapter.newAlbums.isNullOrEmpty()
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.loading.observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                val loading = o as Boolean
                val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progress_loading)
                // INVISIBLE rather than GONE keeps the bar's layout space while hidden.
                progressBar.visibility = if(loading) View.VISIBLE else View.INVISIBLE
            }
        })
        

        // Restores multi-selection when the action-mode flag saved by onSaveInstanceState under
        // actnmd was true.
        if(savedInstanceState != null)
        {
            if(savedInstanceState.getBoolean("actnmd", false) == true)
            {
                adapter.enableMultiSelection()
            }
        }
        // Loading only when no value is held lets a recreated view reuse the retained list. The
        // load runs in viewModelScope, tied to the view model rather than the view.
        if(viewModel.albums.value == null) {
            val context = requireContext()
            viewModel.viewModelScope.launch { albumLoad(viewModel, context) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(message: String?) {
        super.onMessageEvent(message)
        if (message == null) return

        // The hash branch is confirmed by an equality check, so only the exact message filedel
        // triggers a reload.
        when (message.hashCode())
        {
            -854995697 -> if (message == ("filedel"))
            {
                viewModel.reload(requireContext())
            }
        }
    }

    override fun handleBack() = adapter.isActionMode()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_album, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // A failure, such as a saved sort id with no matching menu item, is printed and leaves the
        // remaining check marks untouched.
        try {
            val asc_menu_item = menu.findItem(R.id.action_asc)

            val mSettingsDbHelper = SettingsStore.getInstance(requireContext())
            asc_menu_item.setChecked(mSettingsDbHelper.isAscending(sortType))

            val albums_menu_item = menu.findItem(mSettingsDbHelper.getItemId(sortType))
            albums_menu_item.setChecked(true)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        AppUtils.log(this, "onOptionsItemSelected")
        AppUtils.log(this, item.itemId.toString())

        when (item.itemId) {
            R.id.action_asc -> {
                val context = requireContext()
                // Flips the stored direction and reloads with it. The menu is then invalidated so
                // that onPrepareOptionsMenu redraws the check marks.
                SettingsStore.getInstance(context).toggleAscending(sortType)
                viewModel.reload(context)
                requireActivity().invalidateOptionsMenu()
                return false
            }

            // The chosen menu item id itself is stored as the sort key, and onPrepareOptionsMenu
            // later checks the item found by that id.
            R.id.action_album, R.id.action_artist, R.id.action_date -> {
                val context = requireContext()
                SettingsStore.getInstance(context).saveSortItem(sortType,item.itemId)
                viewModel.reload(context)
                requireActivity().invalidateOptionsMenu()
                return false
            }
            R.id.action_sort -> {
                return true
            }
            else -> {
                requireActivity().invalidateOptionsMenu()
                return false
            }
        }
    }

    /**
     * Saves the action-mode flag that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", adapter.isActionMode())
    }
}
