/*
 * Shows the excluded folders in a list that follows the folder table live. The observer is
 * registered in onCreate with the fragment as lifecycle owner, so it lasts for the fragment's
 * lifetime rather than the view's. Each delivered list replaces the adapter's items and sets the
 * title to either an empty message or the hidden-folders heading.
 */
package app.equalizer2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.model.TableFolder
import app.playlist.menu.ExcludeDirAdapter
import app.ui.base.BaseFragment
import com.android.newmusic.db.AppDatabase
import kotlinx.android.synthetic.main.dialog_exclude_dir.*
import video.player.vqplayer.R

class ExcludeDirFragment : BaseFragment() {
    private lateinit var adapter: ExcludeDirAdapter
    var titleView: TextView? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is null until this runs; the observer's safe calls skip the title update until
        // then.
        titleView = view.findViewById(R.id.txt_title)

        rv.layoutManager = LinearLayoutManager(requireContext())
        // The adapter already exists here because onCreate, which builds it, runs before
        // onViewCreated.
        rv.adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ExcludeDirAdapter(null)
        val db = AppDatabase.getInstance(context)
        db.folderDao()
            .getTableExcludedFetcher()
            .observe(this, object : Observer<List<TableFolder>?> {
                override fun onChanged(t: List<TableFolder>?) {
                    adapter.items = t
                    adapter.notifyDataSetChanged()
                    // A null list and an empty list both show the no-files text.
                    if (t.isNullOrEmpty()){
                        titleView?.text = getString(R.string.no_files)
                    }else{
                        titleView?.text = getString(R.string.hiden_folders)
                    }

                }
            })

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_exclude_dir, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
