/*
 * Shows a pattern lock over a list of locked video folders and keeps the list hidden until the
 * right pattern is drawn or a new one is saved. onCreate makes the view model, the adapter and the
 * storage folders, and onViewCreated wires the list, the lock text and the pattern listener. The
 * listener walks the state in lockMode and pendingPattern: confirm the current pattern, then draw
 * a new one twice. A correct unlock sets viewModel.loading, which later view creations read to
 * skip the lock, and starts the first load. Sort menu choices and the "filedel" event reload the
 * list through the view model.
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
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.widgets.patternLock.PatternLockView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.config.MediaUtils
import app.lock.ui.SettingsStore
import app.video.viewmodel.VideoLockedViewModel
import app.video.adapter.FolderAdapter2
import app.ui.widgets.pattern.PatternListener
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R
import java.io.File

class LockedFolderFragment constructor() : BaseEventFragment() {

    /**
     * Created in onCreate, so every other callback relies on onCreate having run first.
     */
    lateinit var viewModel: VideoLockedViewModel
    /**
     * Shares viewModel.selectedIds, so a selection kept in the view model is the one the adapter
     * shows after the view is rebuilt.
     */
    lateinit var mAdapter: FolderAdapter2
    // 3 = unlock with the saved pattern, 2 = confirm the current pattern, 1 = set a new pattern
    private var lockMode = 3
    /**
     * Holds the first drawing while a new pattern is being set in lockMode 1; empty means no first
     * drawing yet.
     */
    private var pendingPattern = ""

    /**
     * Returns true while the adapter's action mode is open, false otherwise.
     */
    override fun handleBack(): Boolean {
        return if (mAdapter.actionMode != null) {
            true
        } else false
    }

    /**
     * Each sort choice is saved under key 4 in SettingsStore and then reloads the list; ids not
     * handled here return false.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_asc -> {
            val context = requireContext()
            // Toggles the flag that onPrepareOptionsMenu reads back with isAudioEnabled(4) to set
            // the check on this item.
            SettingsStore.getInstance(context).toggleAudio(this.context, 4)
            viewModel.reload(context)
            true
        }

        R.id.action_date -> {
            val context = requireContext()
            SettingsStore.getInstance(context).saveSortMenu(
                102,
                4,
                item.itemId
            )
            viewModel.reload(context)
            true
        }

        R.id.action_count -> {
            val context = requireContext()
            SettingsStore.getInstance(context).saveSortMenu(
                104,
                4,
                item.itemId
            )
            viewModel.reload(context)
            true
        }

        R.id.action_title -> {
            val context = requireContext()
            SettingsStore.getInstance(context).saveSortMenu(
                100,
                4,
                item.itemId
            )
            viewModel.reload(context)
            true
        }

        else -> false
    }

    /**
     * Restores both checks from SettingsStore each time the menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        try {
            val item = menu.findItem(R.id.action_asc)
            val context = requireContext()
            item.isChecked =
                SettingsStore.getInstance(context).isAudioEnabled(4)
            val context2 = requireContext()
            // If the saved id is not in this menu, findItem returns null and the exception is
            // caught and printed, so the menu still opens.
            menu.findItem(
                SettingsStore.getInstance(context2).getSortMenu(4)
            ).isChecked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_folder, menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so loading, selectedIds and the loaded list survive a
        // configuration change.
        viewModel = ViewModelProviders.of(this)[VideoLockedViewModel::class.java]

        val appCompatActivity: AppCompatActivity = getActivity() as AppCompatActivity
        mAdapter = FolderAdapter2(appCompatActivity, viewModel.selectedIds)
        setHasOptionsMenu(true)
        // Makes the hidden folder root and the brand folder on external storage if they are
        // missing.
        val dr = File(MediaUtils.hiddenMarkerPath)
        if (!dr.exists()) {
            dr.mkdirs()
        }

        val rec = requireContext()
        val destFile =
            File(Environment.getExternalStorageDirectory().toString() + File.separator + "0_" + rec.getString(
                R.string.brand_name
            ))
        if (!destFile.exists()) {
            destFile.mkdirs()
        }

        // Removes every empty subfolder under the hidden root; subfolders that hold files stay.
        try {
            val lockRoot = File(MediaUtils.hiddenMarkerPath)
            if (lockRoot.exists()) {
                val lc = lockRoot.listFiles()
                // listFiles returns null when the path can't be listed, and the catch below
                // handles the resulting exception.
                for (itm in lc) {
                    if (itm.isDirectory) {
                        if (itm.listFiles().isEmpty()) {
                            itm.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_locked, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves whether the action mode is open; onViewCreated reads the flag back under the same
        // key.
        val needsSelectionRetainer = mAdapter.actionMode != null
        outState.putBoolean("actnmd", needsSelectionRetainer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread, so the reload and the view work it causes happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: String?) {
        super.onMessageEvent(event)
        if (event != null) {
            when (event) {
                "filedel" -> {
                    val context = requireContext()
                    viewModel.reload(context)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lm = LinearLayoutManager(this.context)
        val context = requireContext()
        // Fills the adapter from the stored folders right away; the observer below replaces them
        // once the view model has data.
        val sharedPref = SettingsStore.getInstance(context).getFolders(true)
        val recyclerView = view.findViewById<FastScrollRecyclerView>(R.id.list)
        mAdapter.rowAdjustment = 0
        mAdapter.folders = sharedPref
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = lm

        viewModel.videoList.observe(viewLifecycleOwner,
            Observer { folderList ->
                val folders: ArrayList<Foldertype>? = folderList
                val warnings = requireView().findViewById<TextView>(R.id.txt_warning)
                // The warning shows when the list is null or empty and is hidden as soon as one
                // folder exists.
                warnings.visibility = if (folders != null && !folders.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mAdapter.rowAdjustment = 0
                mAdapter.folders = folders
                mAdapter.notifyDataSetChanged()
            })

        // Opens the action mode again after the view is rebuilt if it was open when the state was
        // saved.
        if (savedInstanceState != null) {
            val needsSelectionRetainer = savedInstanceState.getBoolean("actnmd", false)
            if (needsSelectionRetainer) {
                mAdapter.actionMode = mAdapter.activity.startSupportActionMode(mAdapter.actionModeCallback)
            }
        }

        val context2 = requireContext()
        // With no stored pattern the user must set one, so lockMode 1 is used instead of the
        // default unlock mode.
        if (SettingsStore.getInstance(context2).getPass().contains("nopass")) {
            lockMode = 1
        }
        val txtLock = requireView().findViewById<TextView>(R.id.txt_lock)

        txtLock.text =
            when (lockMode) {
                3 -> {
                    getString(R.string.draw_pattern)
                }
                2 -> {
                    getString(R.string.enter_cur_patt)
                }
                else -> {
                    getString(R.string.set_pattern)
                }
            }
        // Starts a pattern change: the current pattern must be drawn first, any half-set new
        // pattern is dropped, and the link hides until the view is rebuilt.
        requireView().findViewById<TextView>(R.id.txt_changelock).setOnClickListener {
            lockMode = 2
            val tvLock = requireView().findViewById<TextView>(R.id.txt_lock)
            tvLock.text = getString(R.string.enter_cur_patt)
            pendingPattern = ""
            val txtCh = requireView().findViewById<TextView>(R.id.txt_changelock)
            txtCh.visibility = View.GONE
            requireView().findViewById<PatternLockView>(R.id.patternlockView).clearPattern()
        }

        // loading is only set to true after a correct unlock, so a view rebuilt after that skips
        // the lock screen.
        if (viewModel.loading) {
            val lockholder = requireView().findViewById<ScrollView>(R.id.lockholder)
            lockholder.visibility = View.GONE
        }
        val mPatternLockView = requireView().findViewById<View>(R.id.patternlockView) as PatternLockView

        @Suppress("NAME_SHADOWING")
        mPatternLockView.patternListeners.add(object : PatternListener {
            override fun onStarted() {}
            override fun onProgress(progressPattern: List<PatternLockView.Dot>) {}
            override fun onCleared() {}
            // Handles every finished drawing according to lockMode and clears the dots afterward.
            override fun onComplete(pattern: List<PatternLockView.Dot>) {

                val context = this@LockedFolderFragment.context!!
                val pass = SettingsStore.getInstance(context).getPass()
                val enteredPassword = app.media.util.MediaUtils.patternToString(mPatternLockView, pattern)
                // A pattern string shorter than 3 is rejected before any compare; in unlock mode
                // it gets the same "no match" message as a wrong pattern.
                if (enteredPassword.length < 3) {

                    if (lockMode == 3) {
                        s0.a.a.e_2.f(
                            context,
                            context.getString(R.string.notmatch),
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    } else {
                        s0.a.a.e_2.f(
                            context,
                            context.getString(R.string.pattern_short),
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    }
                    mPatternLockView.clearPattern()
                    return
                }
                var patternview = false

                // Mode 3 compares with the stored pattern, mode 1 sets a new one in two drawings,
                // and mode 2 confirms the current one before moving to mode 1.
                when (lockMode) {
                    3 -> {
                        if (enteredPassword != pass) {
                            s0.a.a.e_2.b(
                                context,
                                context.getString(R.string.notmatch),
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                        } else {
                            val lockholder = requireView().findViewById<ScrollView>(R.id.lockholder)
                            lockholder.visibility = View.GONE
                            patternview = true
                        }
                    }
                    1 -> {
                        // First drawing, for example a four-character string, goes into the empty
                        // pendingPattern with a prompt to redraw; the same string next time is
                        // saved, while a different one clears pendingPattern and starts over.
                        if (pendingPattern != enteredPassword) {

                            // Only a stored first drawing longer than 3 counts as a mismatch; a
                            // stored one of exactly 3 is simply replaced by the new drawing.
                            if (pendingPattern.length > 3
                            ) {
                                s0.a.a.e_2.b(
                                    context,
                                    context.getString(R.string.notmatch),
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()
                                pendingPattern = ""
                                val tvLock =
                                    requireView().findViewById<TextView>(R.id.txt_lock)
                                tvLock.text = getString(R.string.set_pattern)
                            } else {
                                pendingPattern = enteredPassword
                                val tvLock =
                                    requireView().findViewById<TextView>(R.id.txt_lock)
                                tvLock.text = getString(R.string.redraw)
                            }

                        } else {
                            // Saving the new pattern also unlocks the list, so the user doesn't
                            // have to draw it a third time.
                            SettingsStore.getInstance(context).setPass(enteredPassword)
                            pendingPattern = ""
                            val lockholder = requireView().findViewById<ScrollView>(R.id.lockholder)
                            lockholder.visibility = View.GONE
                            patternview = true
                        }
                    }
                    2 -> {

                        if (enteredPassword != pass) {
                            s0.a.a.e_2.f(
                                context,
                                context.getString(R.string.notmatch),
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                        } else {
                            // The current pattern was confirmed, so the next two drawings set the
                            // new one through the mode 1 branch.
                            lockMode = 1
                            val tvLock = requireView().findViewById<TextView>(R.id.txt_lock)
                            tvLock.text = getString(R.string.set_pattern)
                        }
                    }
                }
                mPatternLockView.clearPattern()
                // Loads only when nothing is loaded yet; a list already held by the view model is
                // just shown by the existing observer.
                if (patternview) {
                    viewModel.loading = true
                    val loadContext = this@LockedFolderFragment.context!!

                    if (viewModel.videoList.value == null) {

                        viewModel.viewModelScope.launch {
                            viewModel.reload(loadContext)
                        }
                    }
                }
            }
        })

    }


}
