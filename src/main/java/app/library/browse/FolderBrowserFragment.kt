/*
 * Shows a browsable listing of the device's external storage, where tapping a folder opens it
 * through the path bar, tapping a file plays it, and a long press starts multi-select for song
 * actions. The view model's folders LiveData feeds the adapter, and path bar changes update
 * currentPath, the view model's mediaSource directory and a stored preference before asking the
 * view model to reload. Selection lives in the adapter's selectedPositions, and allSelected
 * mirrors the select-all checkbox. onCreate must build the view model and adapter before
 * onViewCreated wires them to the views and starts the first load.
 */
package app.library.browse

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.FileLoader
import app.config.SongActions
import app.files.FileUtils
import app.lock.ui.SettingsStore
import app.player.playback2.AppSettings
import app.media.model.ScrollPosition
import app.media.model.Song2
import app.music.adapter.MusicFolderBrowserAdapter
import app.music.viewmodels.load
import app.music.viewmodels.MusicFolderViewModel
import app.util.ThreadUtils
import app.media.util.MediaUtils
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.widgets.folderPath
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.io.File
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class FolderBrowserFragment : BaseFragment(), MusicFolderBrowserAdapter.PositionListener {

    /**
     * Drives the contextual selection bar: it is started by a long press or reopened after
     * recreation, and it acts on the rows held in adapter.selectedPositions.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {

            try {
                val selectAll = menu.findItem(R.id.action_selectall)
                val cb = selectAll.actionView as CheckBox
                // The old listener is removed before isChecked is set, so syncing the box to
                // allSelected does not clear or refill the selection as a side effect.
                cb.setOnCheckedChangeListener(null) // disable listener
                cb.isChecked = allSelected
                cb.setOnCheckedChangeListener { _, isChecked ->
                    allSelected = isChecked
                    adapter?.let {
                        it.selectedPositions.clear()
                        if (isChecked) {
                            // Select-all adds every index from 0 to itemCount minus 1, so with 5
                            // rows the set becomes 0, 1, 2, 3 and 4.
                            for (i in 0 until it.itemCount) {
                                it.selectedPositions.add(i)
                            }
                        }
                        it.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            // The selected paths are copied on the main thread before the background work starts.
            // A position with no folder entry leaves a null in the array.
            var strings: Array<String?>? = null
            adapter?.let {
                strings = arrayOfNulls(it.selectedPositions.size)
                try {
                    it.selectedPositions.forEachIndexed { i, pos ->
                        strings!![i] = it.folders?.getOrNull(pos)?.path
                    }
                } catch (ignored: Exception) {

                }

            }

            val selected = strings
            ThreadUtils.runInBackground {
                val context = requireContext()
                val songs = ArrayList<Song2>()
                if (!selected.isNullOrEmpty()) {
                    // directories and single files are loaded separately
                    val folders = selected.filter { it != null && File(it).isDirectory }.toTypedArray()
                    val files = selected.filter { it != null && !File(it).isDirectory }.toTypedArray()
                    // The filters drop nulls, so requireNoNulls succeeds. For example, a selection
                    // of /a (a directory) and /a/x.mp3 gives folders [/a] and files [/a/x.mp3].
                    songs.addAll(SongActions.queryByFolders(context, folders.requireNoNulls()))
                    songs.addAll(SongActions.getSongsByPaths(context, files.requireNoNulls()))
                }

                // The chosen action runs on the main thread, and only when at least one song was
                // found, so an empty selection leaves playback untouched.
                ThreadUtils.runOnMainThread {
                    if (songs.isNotEmpty()) {
                        SongActions.performAction(context, item.itemId, songs)
                    }
                }

            }
            // Finishing here runs onDestroyActionMode, which clears the adapter's selection. The
            // background query is unaffected because it reads the copied paths in selected.
            mode.finish()

            return true
        }

        // Resets every piece of selection state when the bar closes for any reason, so the next
        // action mode starts empty.
        override fun onDestroyActionMode(mode: ActionMode) {
            this@FolderBrowserFragment.actionMode = null
            adapter?.let {
                it.selectedPositions.clear()
                it.notifyDataSetChanged()
            }
            allSelected = false

        }
    }

    /**
     * Mirrors the select-all checkbox. It becomes false when the mode ends or when a row is
     * deselected in onItemClick.
     */
    private var allSelected: Boolean = false


    /**
     * Set by the path bar on each directory change and reapplied each time a new folder list
     * arrives.
     */
    private var scrollPosition: ScrollPosition? = null

    private var currentPath: String? = null
    private var rootPath: String? = null

    protected lateinit var viewModel: MusicFolderViewModel

    private var adapter: MusicFolderBrowserAdapter? = null

    private var actionMode: ActionMode? = null

    var  currentDirectory: File? = null


    /**
     * Stores only whether an action mode is open. onViewCreated reads the flag back to reopen the
     * bar, but it restores no selected positions.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            "actnmd",
            actionMode?.let { true } ?: false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<FastScrollRecyclerView>(R.id.list)
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)
        recyclerView?.adapter = adapter
        adapter?.listener = this




        // Every emitted list replaces the adapter data and redraws it. If the path bar supplied a
        // scroll position, that position is then restored.
        viewModel.folders.observe(getViewLifecycleOwner()) {
            adapter?.let { adpt ->
                adpt.folders = it
                adpt.notifyDataSetChanged()

                if (scrollPosition != null) {

                    // scrollToPositionWithOffset puts the row at firstVisiblePosition at offset
                    // pixels from the top. For example, (12, -30) shows row 12 partly scrolled out
                    // of view.
                    val layoutManager =  view.findViewById<FastScrollRecyclerView>(R.id.list)!!.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(scrollPosition!!.firstVisiblePosition, scrollPosition!!.offset)

                }
            }


        }


        // Restore last directory
        val savedPath = SettingsStore.getInstance(requireContext()).preferences.getString(
            "auddpathdir",
            null
        )

        //if exist restore
        if (savedPath != null && File(
                savedPath
            ).exists()
        ) {
                 // A saved path is used only when it still exists on disk; otherwise currentPath
                 // stays null and falls back to rootPath below.
                 this.currentPath = savedPath
        }



        rootPath = Environment.getExternalStorageDirectory().absolutePath
        // With no usable saved path, browsing starts at the external storage root.
        currentPath = this.currentPath ?: rootPath

        val pathBar = view.findViewById<folderPath>(R.id.pathbar)

        pathBar?.setInitialDirectory(rootPath)
        pathBar?.setmCurrentDirectory(currentPath)
        pathBar?.setOnDirectoryChangedListener(object : folderPath.OnDirectoryChangedListener {
            override fun onDirectoryChanged(file: File, position: ScrollPosition) {

                scrollPosition = position
                FileUtils.getFileExtension(file.name)

                val lastModified = file.lastModified()
                if (file.exists()) {
                    if (file.isDirectory) {
                        // Choosing the directory already shown does nothing, so there is no extra
                        // reload or preference write.
                        if (file.absolutePath != currentPath) {



                            if (file.exists() && file.isDirectory) {
                                currentDirectory = file
                                currentPath = file.absolutePath
                                viewModel.mediaSource?.directory = file
                            }


                            // Persisting the path lets the next onViewCreated reopen this same
                            // directory.
                            SettingsStore.getInstance(requireContext()).preferences.edit()
                                .putString("auddpathdir", file.absolutePath).apply()



                            viewModel.reload(requireContext())
                        }
                    }
                }
            }
        })
        if (savedInstanceState != null && savedInstanceState.getBoolean(
                "actnmd",
                false
            )
        ) {
            // Reopens the bar after recreation when the saved flag shows it was active.
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }


        val path = currentPath!!
        // The media source is created only while the view model has none. A view model that
        // survives recreation keeps its existing source and directory.
        if(viewModel.mediaSource == null) viewModel.mediaSource = FileLoader(File(path), requireContext(), 110)

        val context = requireContext()
        // Loads only when no list is cached yet, so a recreated view reuses the folders already
        // held by the view model.
        if (viewModel.folders.value == null){
            viewModel.viewModelScope.launch {
                viewModel.load(context)
            }
        }


        val dao = AppDatabase.getInstance(requireContext()).excludeFolderDao()
        // Each change to the excluded-folder table is pushed into the adapter and the list is
        // redrawn.
        dao?.observeExcludedFolders()?.observe(viewLifecycleOwner) {
            adapter?.let {adp->
                adp.excludedFolders = it
                adp.notifyDataSetChanged()
            }
        }
    }

    /**
     * Outside an action mode, a tap opens a folder or plays a file. Inside one, it toggles that
     * row's selection.
     */
    override fun onItemClick(index: Int) {
        if (actionMode == null) {
            val folder = adapter!!.folders!![index]
            val path = folder.file
            if (path.isDirectory) {


                // The list's current scroll position is captured before leaving and handed to the
                // path bar along with the target directory.
                val pos = MediaUtils.getScrollPosition(requireView().findViewById<FastScrollRecyclerView>(R.id.list))

                val pathBar = requireView().findViewById<folderPath>(R.id.pathbar)
                pathBar?.openDirectory(folder.file, pos, true)
            } else {


                // The single file's song is looked up off the main thread. If no song matches,
                // first() throws, the exception is printed and nothing is queued.
                ThreadUtils.runInBackground {
                    try {
                        // load the track of the selected file
                        val song =
                            SongActions.getSongsByPaths(requireContext(), arrayOf(folder.file.absolutePath)).first()
                         // go to main thread
                        ThreadUtils.runOnMainThread {
                            AppSettings.playQueue(arrayListOf(song), 0, true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


            }
        } else {
            // When a toggle deselects a row while everything was selected, the all-selected state
            // ends and the action mode menu is refreshed.
            if (!adapter!!.toggleSelection(index)) {
                if (allSelected) {
                    allSelected = false
                    actionMode?.invalidate()
                }
            }
        }
    }

    /**
     * Starts the selection bar and selects the pressed row. A long press while a mode is already
     * open is ignored.
     */
    override fun onItemLongClick(index: Int) {
        if (actionMode == null) {
            actionMode =
                (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
            adapter?.toggleSelection(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The view model and adapter are created here so they exist before onViewCreated uses
        // them. The adapter starts with null folders until the LiveData emits.
        viewModel = ViewModelProviders.of(this).get(MusicFolderViewModel::class.java)
        adapter =
            MusicFolderBrowserAdapter(
                requireContext(),
                null,
                viewModel.excludedIds,
                AppSettings.getCurrentItem().data
            )


        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.folder_browser, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_folder,
            container,
            false
        )
    }

    /**
     * Updates the adapter's current item from the player's current item and redraws the list.
     */
    override fun onMetaChanged() {
        if (adapter != null) {
            adapter!!.current = AppSettings.getCurrentItem().data
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: String?) {
        super.onMessageEvent(event)
        // The string event is passed to super first. Here only "filedel" triggers extra work.
        when (event) {
            // A rename or delete changes which folders hold songs, so the MediaStore scan runs again.
            "filedel" -> viewModel.load(requireContext())
        }


    }




    /**
     * Each sort option saves its code for type 6 together with the menu id, so
     * onPrepareOptionsMenu can re-check that item, and then the list is reloaded in the new order.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            R.id.action_size, R.id.action_date, R.id.action_title, R.id.action_extention -> {
                // sort order code stored for the folder browser (type 6)
                val sortOrder = when (item.itemId) {
                    R.id.action_date -> 102
                    R.id.action_extention -> 1008
                    R.id.action_size -> 1006
                    else -> 100
                }
                SettingsStore.getInstance(requireContext()).saveSortMenu(sortOrder, 6, item.itemId)
                viewModel.reload(requireContext())
                return true
            }
            R.id.action_asc -> {
                // Flips the stored order setting for type 6; the next reload applies it.
                SettingsStore.getInstance(requireContext()).toggleAudio(activity, 6)
                viewModel.reload(requireContext())
                return true
            }

            else -> {}
        }
        return false
    }

    /**
     * Restores the check marks from stored settings. A missing menu item throws, and the exception
     * is only printed.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {

        try {
            val item = menu.findItem(R.id.action_asc)
            val settings = SettingsStore.getInstance(requireContext())
            val isTrueORDER = settings.isAudioEnabled(6)
            item.setChecked(isTrueORDER)
            val item11 = menu.findItem(SettingsStore.getInstance(requireContext()).getSortMenu(6))
            item11.setChecked(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While a selection bar is open, back is consumed without leaving the folder. Otherwise the
     * path bar's navigateBack decides whether back was handled.
     */
    override fun handleBack(): Boolean {
        return if (actionMode != null) {
            true
        } else requireView()
            .findViewById<folderPath>(R.id.pathbar)!!
            .navigateBack()
    }


}
