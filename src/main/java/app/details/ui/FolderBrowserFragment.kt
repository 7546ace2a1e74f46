/*
 * A fragment that browses folders under external storage, showing the view model's folder list in
 * a fast-scroll list and following a path bar for navigation. When the path bar reports a new
 * directory, the fragment points the view model's folder source at it, saves the path in
 * preferences and reloads; each list delivered by the view model is shown and the stored scroll
 * offset is reapplied. A long press opens a multi-select action mode whose menu actions collect
 * videos from the selected folders. A plain tap opens a directory, or plays the videos of a file's
 * parent folder starting at that file. onCreate must build the view model and adapter before
 * onViewCreated wires them to views.
 */
package app.details.ui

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
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.FileLoader
import app.files.FileUtils
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.media.model.ScrollPosition
import app.playlist.menu.VideoFolderBrowserAdapter
import app.playlist.menu.VideoFolderBrowserAdapter.SelectionListener
import app.util.debug
import app.util.runInBackground
import app.util.runOnMainThread
import app.video.viewmodel.VideoFolderLoadCoroutine
import app.video.viewmodel.VideoFolderViewModel
import com.android.newmusic.widgets.folderPath
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R
import java.io.File
import java.util.HashMap

/**
 * Implements SelectionListener, so the adapter reports taps and long presses back through
 * onItemOpened and onItemLongPressed.
 */
class FolderBrowserFragment : BaseEventFragment(), SelectionListener {

    protected lateinit var viewModel: VideoFolderViewModel
    /**
     * Created in onCreate from the view model's selection ids and details, so it is non-null by
     * the time any view callback runs.
     */
    var adapter: VideoFolderBrowserAdapter? = null
    private var rootPath: String? = null
    /**
     * Starts as the saved preference path if that path still exists, otherwise rootPath; the path
     * bar listener compares new directories against it.
     */
    private var currentPath: String? = null
    /**
     * Set by the path bar on each navigation and applied every time a new folder list arrives.
     */
    private var scrollPosition: ScrollPosition? = null
    private var currentFile: File? = null
    private var actionMode: ActionMode? = null
    /**
     * Mirrors the select-all checkbox; it is cleared when action mode ends or when a toggle
     * returns false during select-all.
     */
    private var allSelected: Boolean = false
    private val actionModeCallback = object : ActionMode.Callback {
        // Returning false tells the framework the menu itself was not changed; only the checkbox
        // state is synced here.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {

            try {
                val aSwitch = menu.findItem(R.id.action_selectall).actionView as CheckBox
                // The listener is detached before isChecked is set, so syncing the box does not
                // rebuild the selection.
                aSwitch.setOnCheckedChangeListener(null)
                aSwitch.isChecked = allSelected
                aSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    allSelected = isChecked
                    adapter?.let {
                        it.selectedPositions.clear()
                        if (isChecked)
                            // Selects every row, e.g. itemCount 4 adds positions 0 to 3.
                            for (index in 0..it.itemCount - 1) {
                                it.selectedPositions.add(index)
                            }
                        it.notifyDataSetChanged()
                    }
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }
            return false
        }

        // Selection and the select-all flag are reset so the next action mode starts empty.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            adapter?.selectedPositions?.clear()
            adapter?.notifyDataSetChanged()
            allSelected = false
        }

        // Selected positions are mapped to folder paths, videos are collected off the main thread,
        // and SortMenuAction runs on the main thread with the clicked item and mode; true is
        // returned before that work finishes.
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            val selectedPaths = adapter!!.selectedPositions.run {
                val ret = arrayOfNulls<String>(size)
                for ((index, item) in withIndex()) {
                    val folds = adapter!!.folders!!
                    // A position with no folder at that index leaves a null entry in the array.
                    ret[index] = folds.getOrNull(item)?.path()
                }
                return@run ret
            }
            runInBackground {
                val vids = VideoUtils.instance.collectVideos(context,
                        selectedPaths, 6, true)
                val paths = VideoUtils.toPaths(vids)
                runOnMainThread {
                    SortMenuAction(context!!, item, mode).act(paths)
                }
            }


            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.frg_action_mod_v_folder, menu)
            return true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Records whether action mode was open so onViewCreated can start it again.
        outState.putBoolean("actnmd", actionMode != null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView(R.id.list).let {
            it as FastScrollRecyclerView
            it.layoutManager = LinearLayoutManager(it.context)

            it.adapter = adapter
            adapter?.listener = this@FolderBrowserFragment
        }


        // Each list replaces the adapter's data; if a navigation stored a scroll position, the
        // list jumps to that item and offset.
        viewModel.folders.observe(viewLifecycleOwner, Observer {
            adapter?.let { adap ->
                adap.folders = it
                adap.notifyDataSetChanged()
                scrollPosition?.let { scrpos ->
                    ((findCachedView(R.id.list) as RecyclerView).layoutManager as LinearLayoutManager)
                            .scrollToPositionWithOffset(scrpos.pos(), scrpos.offset())
                }
            }
        })

        // The saved directory is reused only if it still exists on disk.
        SettingsStore.instance(requireContext()).preferences.getString("vidpathdir", null)?.let {
            val path = File(it)
            if (path.exists()) {
                this.currentPath = it
            }
        }

        // The root comes from external storage; currentPath falls back to it when no valid saved
        // path was found.
        rootPath = Environment.getExternalStorageDirectory().absolutePath
        if (currentPath == null) {
            currentPath = rootPath
        }

        findCachedView(R.id.pathbar)?.let {
            it as folderPath
            it.initialDirectory = rootPath
            it.setmCurrentDirectory(currentPath)
            it.setOnDirectoryChangedListener { newFile, scrollPos ->
                "directory changed ${scrollPos?.pos()}".debug()
                scrollPosition = scrollPos
                val ext = FileUtils.getFileExtension(newFile.name)
                newFile.lastModified()
                // The listener goes on only when newFile exists, is a directory and differs from
                // currentPath; re-selecting the current directory or picking a plain file returns
                // here without reloading.
                if (newFile.exists()) {
                    if (newFile.isDirectory) {
                        if (newFile.absolutePath != currentPath) {
                            //do nothing
                        } else {
                            return@setOnDirectoryChangedListener
                        }
                    } else {
                        return@setOnDirectoryChangedListener
                    }
                } else {
                    return@setOnDirectoryChangedListener
                }

                if (newFile.exists() && newFile.isDirectory) {
                    currentFile = newFile
                    currentPath = newFile.absolutePath
                    viewModel.folderSource?.directory = newFile
                }
                // The chosen directory is saved so the next time the view is created it opens
                // here.
                SettingsStore.instance(requireContext()).preferences.edit {
                    putString("vidpathdir", newFile.absolutePath)
                }
                viewModel.reload(requireContext())

            }
        }

        // Restarts action mode when the saved state says it was open.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("actnmd", false)) {

                actionMode = (activity as AppCompatActivity)
                        .startSupportActionMode(actionModeCallback)
            }
        }

        val requireContext = requireContext()

        // The folder source is created once per view model, starting at currentPath, which was set
        // to rootPath above if it had no other value.
        if (viewModel.folderSource == null) {
            viewModel.folderSource = FileLoader(File(currentPath!!),
                    requireContext, 111)
        }
        // Loading starts only when no list has been delivered yet, so a recreated view reuses
        // existing data.
        if (viewModel.folders.value == null) {
            viewModel.viewModelScope.launch(
                    block = { VideoFolderLoadCoroutine(viewModel, requireContext).load() })
        }
    }

    /**
     * In action mode a tap toggles selection; otherwise a directory is opened through the path bar
     * together with the current scroll position, and a file starts playback.
     */
    override fun onItemOpened(pos: Int) {


        if (actionMode != null) {

            // When a toggle returns false while everything was selected, the select-all state is
            // cleared and the action mode menu is refreshed.
            if (adapter!!.toggleSelection(pos)) {

            } else {
                if (allSelected) {
                    allSelected = false
                    actionMode?.invalidate()
                }
            }

        } else {

            val item = adapter!!.folders!![pos]

            val file = item.file
            if (file.isDirectory) {
                val rec = findCachedView(R.id.list) as FastScrollRecyclerView

                (findCachedView(
                        R.id.pathbar) as folderPath?)
                        ?.navigateTo(file, app.media.util.MediaUtils.getScrollPosition(rec), true)
            } else {
                runInBackground {
                    val vids = VideoUtils.instance.collectVideos(context,
                            arrayOf(file.parentFile.absolutePath), 6, false)
                    val paths = VideoUtils.toPaths(vids)
                    var lstPos = paths!!.indexOf(file.absolutePath)
                    // A file missing from the collected list starts playback at 0, e.g. indexOf
                    // returning -1 gives 0.
                    lstPos = if (lstPos < 0) 0 else lstPos
                    runOnMainThread {
                        // context is checked because the fragment may have detached while videos
                        // were being collected.
                        context?.let { VideoUtils.instance.playVideos(it, paths, lstPos, true) }
                    }
                }

            }
        }


    }

    /**
     * A long press during action mode does nothing; otherwise it opens action mode and selects the
     * pressed row.
     */
    override fun onItemLongPressed(pos: Int) {
        actionMode?.run {
            return
        }

        actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        adapter?.toggleSelection(pos)
    }

    /**
     * Created lazily and cleared in onDestroyView, so views from an earlier view hierarchy are not
     * returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view of the fragment's layout and caches it by id
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = hashMapOf()
        val viewCache = viewCache!!
        // A cached entry is returned directly; otherwise the lookup runs only while the fragment
        // has a view, caching whatever findViewById returns, and gives null with nothing cached
        // when there is no view.
        return viewCache[id] ?: run {
            view?.run {
                val view = findViewById<View>(id)
                viewCache[id] = view
                return view
            }
            return null
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel and adapter are assigned here because onViewCreated and the action mode
        // callbacks use them.
        viewModel = ViewModelProviders.of(this).get(VideoFolderViewModel::class.java)
        adapter = VideoFolderBrowserAdapter(requireContext(), null, selectedPositions = viewModel.selectedIds,
                videoDetails = viewModel.details)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.folder_browser, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folder, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()

    }

    /**
     * A "filedel" message reloads the folders with the extra flag set to true; any other message
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(action: String?) {
        super.onMessageEvent(action)
        when (action) {
            "filedel" -> {
                viewModel.reload(requireContext(), true)
            }
            else -> {
            }
        }
    }

    override fun handleBack(): Boolean {
        // While action mode is open, back is reported as handled and action mode stays open.
        if (actionMode != null) {
            return true
        }

        // Otherwise the path bar goes up one level, and its result tells the caller whether back
        // was handled.
        return (findCachedView(R.id.pathbar) as folderPath)
                .navigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // action_asc toggles a stored setting; the other ids save a sort choice. Each handled
            // id reloads the folders and returns true.
            R.id.action_asc -> {
                SettingsStore.instance(requireContext())
                        .toggleAudio(activity, 6)
                viewModel.reload(requireContext())
                return true
            }
            R.id.action_size -> {
                SettingsStore.instance(requireContext())
                        .saveSortMenu(activity, 1006, 6, item.itemId)
                viewModel.reload(requireContext())
                return true
            }
            R.id.action_date -> {
                SettingsStore.instance(requireContext())
                        .saveSortMenu(activity, 102, 6, item.itemId)
                viewModel.reload(requireContext())
                return true
            }
            R.id.action_title -> {
                SettingsStore.instance(requireContext())
                        .saveSortMenu(activity, 100, 6, item.itemId)
                viewModel.reload(requireContext())
                return true
            }
            R.id.action_extention -> {
                SettingsStore.instance(requireContext())
                        .saveSortMenu(activity, 1008, 6, item.itemId)
                viewModel.reload(requireContext())
                return true
            }

        }
        return false
    }

    /**
     * Checkmarks are restored from stored settings; getSortMenu gives the id of the menu item to
     * check, and any exception, such as a missing item, is printed instead of thrown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        try {
            val item = menu.findItem(R.id.action_asc)
            with(SettingsStore.instance(requireContext())) {
                item.isChecked = isAudioEnabled(this@FolderBrowserFragment.context, 6)
                val item2 = menu.findItem(getSortMenu(6))
                item2.isChecked = true
            }

        } catch (err: Exception) {
            err.printStackTrace()
        }

    }
}
