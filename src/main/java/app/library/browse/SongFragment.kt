/*
 * Shows genres from GenreViewModel in a fast-scroll RecyclerView through an ArtistAdapter.
 * GenreLoadTask fills the LiveData once while it is empty, and a "filedel" bus message runs
 * GenreReloadTask. No sortType is set, so it keeps the base default of -1, and with no playback
 * hooks overridden no row is marked as current.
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
import app.music.adapter.ArtistAdapter
import app.music.viewmodels.GenreLoadTask
import app.music.viewmodels.GenreReloadTask
import app.music.viewmodels.GenreViewModel
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class SongFragment : BaseFragment() {


    lateinit var mAdapter: ArtistAdapter
    lateinit var viewModel: GenreViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = requireView().findViewById<FastScrollRecyclerView>( R.id.list )

        val layoutManager = LinearLayoutManager( list.context )

        list.adapter = mAdapter
        list.layoutManager = layoutManager

        // Each new genre list is copied for the adapter and redrawn whole.
        viewModel.genres.observe( viewLifecycleOwner, Observer {
            mAdapter.artists = ArrayList(it)
            mAdapter.notifyDataSetChanged()
        })

        // Reopens an action mode that was open when state was saved.
        if( savedInstanceState != null ) {
            if( savedInstanceState.getBoolean("actnmd", false) ){
                mAdapter.actionMode = mAdapter.activity.startSupportActionMode( mAdapter.actionModeCallback )
            }
        }

        // Loads only when the ViewModel holds nothing yet; the context is read before the
        // coroutine starts because requireContext throws once detached.
        val context = requireContext()
        if( viewModel.genres.value == null ){
            viewModel.viewModelScope.launch { GenreLoadTask( viewModel, context ).run() }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", (mAdapter.actionMode != null))
    }

    override fun clearViewCache(){

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate( R.layout.fragment_fast_recycler, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get( GenreViewModel::class.java )
        // The adapter is built from the ViewModel's ids here, so onViewCreated can attach it.
        mAdapter = ArtistAdapter( activity as AppCompatActivity, viewModel.ids )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(string: String?) {
        super.onMessageEvent(string)
        // A file deletion reloads the genres in viewModelScope, which outlives this view.
        when (string) {
            "filedel" -> { val context = requireContext(); viewModel.viewModelScope.launch { GenreReloadTask( viewModel, context ).run() } }
        }
    }

    /**
     * Claims the back press only while an action mode is open.
     */
    override fun handleBack(): Boolean {
        return (mAdapter.actionMode != null)
    }

}
