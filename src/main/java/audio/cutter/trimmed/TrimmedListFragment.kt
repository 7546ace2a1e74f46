/*
 * Screen listing trimmed audio files, backed by MusicTrimmedFragViewModel and TrackListAdapter.
 * onCreate builds the adapter and observes the view model's list. onViewCreated wires the
 * RecyclerView and starts the first scan. A "filedel" string posted on the EventBus triggers a
 * rescan, and the EventBus registration lasts from onAttach to onDestroy.
 */
package audio.cutter.trimmed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheet.BaseFragment
import app.ui.ids.ViewIds
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

@Suppress("LocalVariableName")
class TrimmedListFragment : BaseFragment(true) {

    /**
     * This is assigned in onCreate, so onViewCreated and the event handler depend on onCreate
     * having run.
     */
    private lateinit var musicViewModel: MusicTrimmedFragViewModel
    private var adapter: TrackListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mLayoutManager = LinearLayoutManager(context)
        val recyclerView: RecyclerView =this.requireView().findViewById(ViewIds.recyclerview)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = mLayoutManager
        // The scan runs only when no list has been posted yet, so a recreated view with a retained
        // view model reuses the current list.
        if (musicViewModel.trimmedFiles.value == null) {
            musicViewModel.load()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = TrackListAdapter(this)
        musicViewModel = ViewModelProviders.of(this).get(MusicTrimmedFragViewModel::class.java)
        // The observer is tied to the fragment's lifecycle, not the view's, and each posted list
        // replaces the adapter's paths.
        musicViewModel.trimmedFiles.observe(this, Observer<ArrayList<String>> {
            if (adapter != null) {
                adapter!!.paths = it
                adapter!!.notifyDataSetChanged()
            }
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.frag_audio_cutter_list, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(s: String?) {
        // Other strings are ignored, and the handler runs on the main thread.
        when(s){
            "filedel" -> {
                musicViewModel.reload()
            }

        }
    }
}
