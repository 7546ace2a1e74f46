/*
 * Lists the excluded folders from AppDatabase in a RecyclerView and keeps the title in step with
 * whether any exist. The observation starts in onCreate and is tied to the fragment's lifecycle,
 * while the title and list views are found in onViewCreated.
 */
package app.sleeptimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.adapter.ExcludeDirAdapter
import app.ui.sheet.BaseFragment
import com.android.newmusic.db.AppDatabase
import video.player.vqplayer.R

class MusicHideDialog : BaseFragment() {

    lateinit var adapter: ExcludeDirAdapter
    var titleView: TextView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that the observer below and onViewCreated share one adapter.
        adapter = ExcludeDirAdapter(null)
        // Each emission replaces the adapter's data and redraws the whole list. titleView is null
        // until onViewCreated runs, so earlier emissions update only the adapter.
        AppDatabase.getInstance(context).excludeFolderDao().observeExcludedFolders()
            .observe(this, {
                adapter.excludedDirs = it?.toMutableList()
                adapter.notifyDataSetChanged()
                if(it.isNullOrEmpty()){
                    titleView?.setText(getString(R.string.no_files))
                }else{
                    titleView?.setText(getString(R.string.hiden_folders))
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_exclude_dir, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.txt_title)
        val rv: RecyclerView = view.findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
    }
}
