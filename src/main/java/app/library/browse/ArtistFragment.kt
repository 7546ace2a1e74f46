/*
 * Lists artists from ArtistViewModel in a fast-scroll RecyclerView through ArtistAdapter2, with an
 * options menu that picks the sort order. onCreate builds the ViewModel and the adapter and sets
 * sortType, the key under which SettingsStore keeps this screen's sort field and direction. Menu
 * choices write to SettingsStore, reload the ViewModel and invalidate the menu so
 * onPrepareOptionsMenu checks the new choice. The current item's artist id marks the highlighted
 * row when the service connects and on each metadata change.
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
import app.music.adapter.ArtistAdapter2
import app.music.viewmodels.artistLoad
import app.music.viewmodels.ArtistViewModel
import app.player.playback2.AppSettings
import app.lock.ui.SettingsStore
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.util.AppUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class ArtistFragment : BaseFragment() {

    lateinit var mAdapter: ArtistAdapter2
    lateinit var viewModel: ArtistViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = requireView().findViewById<FastScrollRecyclerView>( R.id.list )

        val layoutManager = LinearLayoutManager( context )

        list.adapter = mAdapter
        list.layoutManager = layoutManager

        // Each change is copied into a new list and every row is redrawn.
        viewModel.artists.observe( viewLifecycleOwner, Observer {
            mAdapter.artists = ArrayList(it)
            mAdapter.notifyDataSetChanged()
        })

        // Reopens an action mode that onSaveInstanceState saved as open.
        if( savedInstanceState != null ) {
            if( savedInstanceState.getBoolean("actnmd", false) ){
                mAdapter.actionMode = mAdapter.activity.startSupportActionMode( mAdapter.actionModeCallback )
            }
        }

        // Only an empty LiveData triggers the first load; the context is read before launch
        // because requireContext throws after detach.
        val context = requireContext()
        if( viewModel.artists.value == null ){
            viewModel.viewModelScope.launch { artistLoad( viewModel, context ) }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", (mAdapter.actionMode != null))
    }

    override fun clearViewCache(){

    }

    /**
     * There is no null check here; the id is always converted and set as the selection.
     */
    override fun onPlaybackServiceConnected() {
        val artistId = AppSettings.getCurrentItem().artistId.toLong()
        mAdapter.selectedArtistId = artistId
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate( R.layout.fragment_fast_recycler, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get( ArtistViewModel::class.java )

        // The adapter starts with the current item's artist already selected.
        mAdapter = ArtistAdapter2(activity as AppCompatActivity, viewModel.artistIds,
                AppSettings.getCurrentItem().artistId.toLong() )
        sortType = 100
        // Without this the menu callbacks below are never called for this fragment.
        setHasOptionsMenu( true )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate( R.menu.menu_artist, menu )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppUtils.log(this, "onOptionsItemSelected")
        AppUtils.log(this, item.itemId.toString())
        when (item.itemId) {

            // Flips the ascending flag stored for this sortType and reloads so the list follows
            // the new direction.
            R.id.action_asc -> {
                SettingsStore.getInstance(requireContext()).toggleAscending(sortType)
                viewModel.reload(requireContext())
                requireActivity().invalidateOptionsMenu()
                return false
            }

            // Returns true and changes nothing.
            R.id.action_sort -> {
                return true
            }


            // Each of the three sort fields stores its own menu item id as the choice for
            // sortType; onPrepareOptionsMenu later finds the item to check by that id.
            R.id.action_artist -> {
                SettingsStore.getInstance(requireContext()).saveSortItem(sortType,item.itemId )
                viewModel.reload(requireContext())
                requireActivity().invalidateOptionsMenu()
                return false
            }
            R.id.action_number_of_album -> {
                SettingsStore.getInstance(requireContext()).saveSortItem(sortType, item.itemId)
                viewModel.reload(requireContext())
                requireActivity().invalidateOptionsMenu()
                return false
            }
            R.id.action_number_of_track -> {
                SettingsStore.getInstance(requireContext()).saveSortItem(sortType, item.itemId)
                viewModel.reload(requireContext())
                requireActivity().invalidateOptionsMenu()
                return false
            }
        }

        // Any other item only refreshes the menu.
        requireActivity().invalidateOptionsMenu()
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // If the stored id names no item in this menu, findItem returns null, the exception is
        // printed and the remaining checks are skipped.
        try {
            val target = menu.findItem(R.id.action_asc)
            val settingsStore = SettingsStore.getInstance(requireContext())
            target.isChecked = settingsStore.isAscending(sortType)
            val albumSortItem = menu.findItem(settingsStore.getItemId(sortType))
            albumSortItem.isChecked = true
        }catch (ex : Exception){
            ex.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(string: String?) {
        super.onMessageEvent(string)
        // Here the reload goes through the ViewModel's reload rather than a task launched in
        // viewModelScope.
        when (string) {
            "filedel" -> viewModel.reload(requireContext())
        }
    }

    override fun onMetaChanged() {
        mAdapter.selectedArtistId = AppSettings.getCurrentItem().artistId.toLong()
        mAdapter.notifyDataSetChanged()
    }

    override fun handleBack(): Boolean {
        return (mAdapter.actionMode != null)
    }
}
