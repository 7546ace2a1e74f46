/*
 * Shows the composer list from ComposerViewModel in a fast-scroll RecyclerView through an
 * AlbumAdapter. onCreate builds the ViewModel and the adapter, and onViewCreated attaches the
 * adapter and feeds it from the composers LiveData. Playback callbacks mark the current item's
 * composer, a "filedel" bus message reloads the list, and an open action mode survives recreation
 * through the saved state.
 */
package app.library.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.adapter.AlbumAdapter
import app.music.viewmodels.composerLoad
import app.music.viewmodels.ComposerReloadTask
import app.music.viewmodels.ComposerViewModel
import app.player.playback2.AppSettings
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class AlbumFragment2 : BaseFragment() {

    lateinit var mAdapter: AlbumAdapter
    lateinit var viewModel: ComposerViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = requireView().findViewById<FastScrollRecyclerView>( R.id.list )

        val layoutManager = LinearLayoutManager( list.context )

        list.adapter = mAdapter
        list.layoutManager = layoutManager

        // Each emission is copied into a new ArrayList for the adapter, and every row is redrawn.
        viewModel.composers.observe( viewLifecycleOwner, Observer {
            mAdapter.items = ArrayList(it)
            mAdapter.notifyDataSetChanged()
        })

        // Reopens the action mode that onSaveInstanceState recorded as open under the same key.
        if( savedInstanceState != null ) {
            if( savedInstanceState.getBoolean("actnmd", false) ){
                mAdapter.actionMode = mAdapter.activity.startSupportActionMode( mAdapter.actionModeCallback )
            }
        }

        // The context is read now because requireContext throws once the fragment is detached, and
        // the coroutine may run later. A ViewModel kept across recreation already holds a value,
        // so the load is skipped then.
        val context = requireContext()
        if( viewModel.composers.value == null ){
            viewModel.viewModelScope.launch { composerLoad( viewModel, context ) }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", (mAdapter.actionMode != null))
    }

    override fun clearViewCache(){

    }

    /**
     * Highlights the current item's composer; a null name leaves the previous selection in place.
     */
    override fun onPlaybackServiceConnected() {
        val key = AppSettings.getCurrentItem().composerName
        if( key != null ) {
            mAdapter.selectedKey = key
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate( R.layout.fragment_fast_recycler, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sortType = 96
        // The ViewModel is scoped to this fragment and the adapter takes its ids, so both exist
        // before onViewCreated uses them.
        viewModel = ViewModelProviders.of(this).get( ComposerViewModel::class.java )
        mAdapter = AlbumAdapter( activity as AppCompatActivity, viewModel.ids, "" )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(string: String?) {
        super.onMessageEvent(string)
        when (string) {
            "filedel" -> { val context = requireContext(); viewModel.viewModelScope.launch { ComposerReloadTask( viewModel, context ).run() } }
        }
    }

    /**
     * Same update as onPlaybackServiceConnected, run when the current item changes.
     */
    override fun onMetaChanged() {
        val key = AppSettings.getCurrentItem().composerName
        if( key != null ) {
            mAdapter.selectedKey = key
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * True only while an action mode is open, so the back press is claimed just then.
     */
    override fun handleBack(): Boolean {
        return (mAdapter.actionMode != null)
    }

}
