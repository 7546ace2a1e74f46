/*
 * Shows the songs of one playlist, taken from the "playlist" argument, and lets rows be dragged to
 * reorder them. onCreate must run first: it reads the playlist, gets the view model, and builds
 * the adapter from the view model's ids with this fragment as the holder listener. onViewCreated
 * attaches the adapter and an ItemTouchHelper, observes the view model's details, restores an open
 * action mode and asks for a load. Each load result replaces the adapter's songs. Two event-bus
 * messages trigger a fresh load of the same playlist.
 */
package app.library.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.model.Playlist
import app.music.adapter.PlaylistDetailsAdapter
import app.music.viewmodels.PlayListDetailsViewModel
import app.media.model.Song
import app.touch.HolderStateListener
import app.touch.SwipeDragCallback
import app.util.log
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class PlaylistDetailsFragment : BaseFragment(), HolderStateListener {

    lateinit var viewModel: PlayListDetailsViewModel
    lateinit var mAdapter: PlaylistDetailsAdapter
    /**
     * Stays null if the arguments carry no "playlist", and the later playlist!! uses then throw.
     */
    private var playlist: Playlist? = null
    /**
     * Set in onViewCreated; onHolderBound depends on it and fails if it is called earlier.
     */
    var touchHelper: ItemTouchHelper? = null

    companion object {
        val TAG = PlaylistDetailsFragment::class.java.name
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only whether an action mode is open, so onViewCreated can reopen it after
        // recreation. The selection itself is not saved here.
        outState.putBoolean("actnmd", mAdapter.actionMode != null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llm = LinearLayoutManager(context)

        this.requireView().findViewById<FastScrollRecyclerView>(R.id.list).apply {
            adapter = mAdapter
            layoutManager = llm
            setHasFixedSize(true)
        }

        // Runs on every new song list, and only while the view's lifecycle is active.
        viewModel.details.observe(viewLifecycleOwner, Observer { songs ->
            log(this, "playlist id is aby ${playlist!!.id}")
            initAdapter(playlist!!.name, songs)
        })

//region item drag
        val callback = SwipeDragCallback(mAdapter)
        val helper = ItemTouchHelper(callback)
        this.touchHelper = helper
        // The helper is attached to the same list that shows mAdapter, so drag gestures act on its
        // rows.
        helper.attachToRecyclerView(this.requireView().findViewById<FastScrollRecyclerView>(R.id.list))

//endregion
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("actnmd", false)) {
                // Reopens the action mode through the adapter's activity and callback, and stores
                // the handle back on the adapter.
                mAdapter.actionMode = mAdapter.activity!!.startSupportActionMode(mAdapter.actionModeCallback)
            }
        }
        // A load is requested every time the view is created, after the observer is registered, so
        // its result reaches the adapter.
        viewModel.load(requireContext(), playlist!!)
    }

    override fun onHolderBound(holder: RecyclerView.ViewHolder?) {
        // Starts a drag for the given holder right away; a null holder or a helper that is not yet
        // set throws.
        touchHelper!!.startDrag(holder!!)
    }


    override fun onHolderReset() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        playlist = arguments?.getParcelable("playlist")
        this.viewModel = ViewModelProviders.of(this).get(PlayListDetailsViewModel::class.java)
        mAdapter = PlaylistDetailsAdapter(activity as AppCompatActivity, viewModel.ids, this)
    }

    private fun initAdapter(name: String, items: ArrayList<Song>) {
        // Replaces the whole list and redraws every row rather than applying individual changes.
        mAdapter.songs = items
        mAdapter.playlist = playlist
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(s: String?) {
        super.onMessageEvent(s)
        when (s) {
            "plylstcgd", "filedel" -> {
                // Both messages reload the same playlist; any other message is handled only by the
                // superclass.
                viewModel.load(requireContext(), playlist!!)
            }
        }
    }

    override fun handleBack(): Boolean {
        // Returns true while the adapter's action mode is open, and false otherwise.
        return mAdapter.actionMode != null
    }

}
