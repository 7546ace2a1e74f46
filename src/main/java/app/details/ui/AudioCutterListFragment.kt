/*
 * Lists the trimmed videos from the configured video output folder. onCreate builds the view model
 * and an adapter that shares the view model's videoDetails. onViewCreated attaches the
 * RecyclerView and observes mediaList, sorting each new list and pushing it to the adapter. The
 * first load runs only while mediaList holds no value. While attached, the fragment sits on the
 * default EventBus, and each String event reloads the list from the same folder.
 */
package app.details.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheet.BaseFragment
import app.trimmed.adapter.TrimmedVideoAdapter
import app.ui.ids.ViewIds
import app.util.AppUtils
import app.video.viewmodel.VideoTrimmedViewModel
import app.video.viewmodel.loadTrimmedVideos
import app.video.viewmodel.reloadTrimmedVideos
import com.android.newmusic.video.model.MediaWrapper
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R

class AudioCutterListFragment : BaseFragment(true) {
    private lateinit var viewModel: VideoTrimmedViewModel
    private lateinit var mAdapter: TrimmedVideoAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration lasts from here to onDetach, so reload events arrive even while no view
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel =
            ViewModelProviders.of(this).get(VideoTrimmedViewModel::class.java)

        val appCompatActivity: AppCompatActivity = activity as AppCompatActivity
        // The adapter takes the view model's videoDetails, so it is built after the view model;
        // the cast throws unless the host is an AppCompatActivity.
        mAdapter = TrimmedVideoAdapter(appCompatActivity, viewModel.videoDetails)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_audio_cutter_list, container, false)
    }

    override fun onDestroyView() {
        val loader: app.media.thumb.ThumbnailLoader2? =
            app.media.thumb.ThumbnailLoader2.getInstance()
        // Pending thumbnail loads are cancelled before the rows go away; getInstance may return
        // null, hence the safe call.
        loader?.cancelAll()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        val recycler_view =
            requireView().findViewById<RecyclerView>(ViewIds.recyclerview)
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = layoutManager
        recycler_view.setHasFixedSize(true)
        // Binding to the view lifecycle drops this observer with the view, so a rebuilt view does
        // not pile up observers.
        viewModel.mediaList.observe(getViewLifecycleOwner(), Observer<ArrayList<MediaWrapper>> {
            // Newest first, then hand the list to the adapter.
            try {
                // Lists of zero or one item skip the sort, since their order cannot change.
                if (it.size > 1) AppUtils.sortWithComparator(it, ModifiedDateComparator())
                mAdapter.setItems(it)
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        val context = requireContext()
        val mediaUtils = app.config.MediaUtils
        val outputFolder = mediaUtils.videoFolderPath
        // A retained view model already holds a list, and the observer above delivers it again, so
        // only the first creation loads.
        if (viewModel.mediaList.getValue() == null) {
            viewModel.viewModelScope.launch() {
                viewModel.loadTrimmedVideos(context, outputFolder)
            }
        }
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onMessageEvent(s: String?) {
        val context = requireContext()
        val mediaUtils = app.config.MediaUtils
        val outputFolder = mediaUtils.videoFolderPath
        // The event text is ignored; the reload runs on the IO dispatcher in the view model's
        // scope.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.reloadTrimmedVideos(
                context,
                outputFolder
            )

        }
    }
}
