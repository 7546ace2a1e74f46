/*
 * Shows video search results inside SearchActivity, which must be the attaching context because
 * onAttach casts it and registers the fragment as its search listener. onCreate builds the view
 * model and starts loading all videos on IO when none are held. Two observers follow:
 * isAllVideoLoaded reruns the saved query once loading ends, and searchResults replaces the
 * adapter's list. Each query from onQueryChanged is stored and searched at once, so a query typed
 * during the load is searched again when it finishes.
 */
package app.details.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.library.browse.BaseFragment
import app.util.AppUtils
import app.video.adapter.FolderVideosAdapter
import app.video.viewmodel.SearchVideoViewModel
import app.video.viewmodel.loadAllVideos
import app.ui.ids.ViewIds
import com.android.newmusic.audio.activity.SearchActivity
import com.android.newmusic.video.model.MediaWrapper
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import video.player.vqplayer.R

class SearchResultFragment : BaseFragment(), SearchActivity.SearchListener {
    private lateinit var viewModel: SearchVideoViewModel
    private lateinit var mAdapter: FolderVideosAdapter
    private var query: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as SearchActivity).setSearchListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SearchVideoViewModel::class.java)
        // Owned by the fragment rather than its view, so it lives until the fragment is destroyed;
        // null or empty saved queries are not searched.
        viewModel.isAllVideoLoaded.observe(this, Observer<Boolean> { isLoaded ->
            if (isLoaded) {
                query?.let {
                    if (it.length > 0) viewModel.search(it)
                }
            }
        })
        viewModel.searchResults.observe(this, Observer<ArrayList<MediaWrapper>> {
            // Each result list replaces the adapter's list whole and all rows are redrawn.
            mAdapter.videos = it
            mAdapter.notifyDataSetChanged() })

        val context = requireContext()
        // The adapter shares the view model's selectedIds and videoDetails, so selections and
        // details survive a view rebuild.
        mAdapter = FolderVideosAdapter(context, viewModel.selectedIds, viewModel.videoDetails)

        // A retained view model that already holds videos skips the reload.
        if (viewModel.allVideos.isEmpty()) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                loadAllVideos(viewModel, context)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onDestroyView() {
        val loader: app.media.thumb.ThumbnailLoader2? =
            app.media.thumb.ThumbnailLoader2.getInstance()
        // Pending thumbnail loads are cancelled before the list view goes away.
        loader?.cancelAll()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context)
        val recyclerView =
            requireView().findViewById<FastScrollRecyclerView>(ViewIds.list)
        recyclerView.adapter = mAdapter
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    override fun onMessageEvent(s: String?) {
        super.onMessageEvent(s)
        if (s == "filedel") {

        }
    }

    override fun onQueryChanged(query: String?) {
        AppUtils.updateQuery(this, query!!)
        // Stored so the isAllVideoLoaded observer can rerun this query after all videos are
        // loaded.
        this.query = query
        viewModel.search(query)
    }

    companion object {
        val EMPTY: SearchResultFragment? = null
    }
}
