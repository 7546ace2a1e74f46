/*
 * Shows the songs for one media id and type, both read from the arguments bundle, and lets the
 * user re-sort them from the options menu. onCreate reads the arguments and builds the view model
 * and adapter, which must exist before onViewCreated attaches the adapter and observes the view
 * model's tracks. The first load runs in the view model's scope only when no tracks are held yet.
 * Sort choices are stored in preferences under keys chosen by media type, then the view model
 * reloads; onPrepareOptionsMenu reads the same keys to check the matching items.
 */
package app.library.browse

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.SongActions
import app.music.adapter.DetailsAdapter
import app.music.viewmodels.MusicDetailsLoadTask
import app.music.viewmodels.MusicDetailsViewModel
import app.player.playback2.AppSettings
import app.lock.ui.SettingsStore
import app.util.AppUtils
import kotlinx.android.synthetic.main.fragment_details.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class DetailsFragment : BaseFragment() {
    companion object {
        /**
         * The argument keys below are prefixed with the class name, so they cannot clash with
         * other fragments' extras.
         */
        @JvmField val TAG = DetailsFragment::class.java.name

        val EXTRA_MEDIA_ID = "$TAG.media_id"
        val EXTRA_MEDIA_TYPE = "$TAG.media_type"
        val EXTRA_MEDIA_TITLE = "$TAG.media_title"

        /**
         * Packs id, type and title into the arguments, which onCreate and onViewCreated read back;
         * a null title later shows as an empty header.
         */
        @JvmStatic
        fun newInstance(id: String, mtype: Int, msubt: String?): DetailsFragment {
            val f = DetailsFragment()

            val args = Bundle()
            args.putString(EXTRA_MEDIA_ID, id)
            args.putInt(EXTRA_MEDIA_TYPE, mtype)
            args.putString(EXTRA_MEDIA_TITLE, msubt)
            f.arguments = args

            return f
        }
    }

    /**
     * Built in onCreate, before any view exists, so onViewCreated can attach it straight away.
     */
    private lateinit var adapter: DetailsAdapter
    private lateinit var viewModel: MusicDetailsViewModel

    /**
     * Stays 0 when the argument is missing, and 0 matches no branch of the menu or sort code.
     */
    private var mediaType: Int = 0
    private var mediaId: String? = null

    /**
     * Delivered on the main thread; a "filedel" message reloads the list with the current id and
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: String?) {
        super.onMessageEvent(event)
        when (event) {
            "filedel" -> viewModel.reload(requireContext(), mediaId, mediaType)
        }
    }

    /**
     * Reports whether a contextual action mode is open.
     */
    override fun handleBack(): Boolean {
        return adapter.actionMode != null
    }

    /**
     * Moves the highlight to the current item's id and redraws every row.
     */
    override fun onMetaChanged() {
        adapter.highlightedId = AppSettings.getCurrentItem().id.toLong()
        adapter.notifyDataSetChanged()
    }

    /**
     * Records whether an action mode is open, and onViewCreated reopens it from this flag.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("actnmd", adapter.actionMode != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mediaTitle = requireArguments().getString(DetailsFragment.EXTRA_MEDIA_TITLE)
        val layoutManager = LinearLayoutManager(context)

        val recyclerView = list

        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        // Each new track list replaces the adapter's songs and header, then redraws the whole
        // list.
        viewModel.tracks.observe(viewLifecycleOwner, Observer { songs ->
            adapter.songs = songs
            adapter.headerTitle = mediaTitle ?: ""
            adapter.notifyDataSetChanged()
        })

        // Restore the action mode if it was active before recreation
        if (savedInstanceState?.getBoolean("actnmd", false) == true) {
            // The action mode is started again through the adapter's activity and callback, so the
            // adapter keeps its reference.
            adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback)
        }

        val context = requireContext()
        // The view model outlives recreation, so held tracks skip a second load.
        if (viewModel.tracks.value == null)
            viewModel.viewModelScope.launch {
                // A missing media id is passed to the load task as an empty string.
                MusicDetailsLoadTask(viewModel, context, mediaId ?: "", mediaType).run()
            }
    }

    override fun onPlayStateChanged() {
        adapter.highlightedId = AppSettings.getCurrentItem().id.toLong()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mediaId = requireArguments().getString(DetailsFragment.EXTRA_MEDIA_ID)
        mediaType = requireArguments().getInt(DetailsFragment.EXTRA_MEDIA_TYPE)

        // Scoped to this fragment, so the same instance comes back after a configuration change.
        viewModel = ViewModelProviders.of(this).get(MusicDetailsViewModel::class.java)
        adapter = DetailsAdapter(
                (activity as AppCompatActivity),
                viewModel.trackIds,
                AppSettings.getCurrentItem().id.toLong()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        AppUtils.log(this, "albumType = $mediaType")
        // Each media type inflates its own menu; any other value adds no items.
        when (mediaType) {
            101 -> inflater.inflate(R.menu.menu_album_details, menu)
            100 -> inflater.inflate(R.menu.menu_artist_details, menu)
            110 -> inflater.inflate(R.menu.menu_songs, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_asc -> {
                val context = requireContext()
                val settingsManager = SettingsStore.getInstance(context)
                val currentOption = mediaType
                try {
                    when (currentOption) {
                        // Stores the opposite of the current ascending flag, so each tap flips the
                        // order; the new value is stored before the reload below.
                        101 -> settingsManager.preferences.edit().putBoolean("key_album_detasc", !settingsManager.isDetailAscending(mediaType)).commit()
                        100 -> settingsManager.preferences.edit().putBoolean("key_artist_detasc", !settingsManager.isDetailAscending(mediaType)).commit()
                        110 -> settingsManager.preferences.edit().putBoolean("key_year_detasc", !settingsManager.isDetailAscending(mediaType)).commit()
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }

                val context1 = requireContext()
                viewModel.reload(context1, mediaId, mediaType)
            }
            R.id.action_sort -> { return true}
            R.id.action_equalizer -> {
                val actvt = requireActivity()
                // The fragment manager comes from the context cast to an activity, which then
                // shows the equalizer.
                val fm = (context as AppCompatActivity).supportFragmentManager
                SongActions.showEqualizer(actvt, fm)
            }
            else -> {
                // Every other item is taken as a sort choice for the current media type.
                val context = requireContext()
                val settingsManager = SettingsStore.getInstance(context)
                val currentOption = mediaType
                // Assigned only in a matching type branch; for any other type nothing is written.
                val sortBy: String
                try {
                    val editor = settingsManager.preferences.edit()
                    when (currentOption) {
                        101 -> {
                            sortBy = when (item.itemId) {
                                // COLLATE NOCASE makes the sort ignore letter case, e.g. picking
                                // title stores TITLE plus " COLLATE NOCASE".
                                R.id.action_artist -> MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE"
                                R.id.action_date -> MediaStore.Audio.Media.DATE_ADDED
                                R.id.action_duration -> MediaStore.Audio.Media.DURATION
                                R.id.action_title -> MediaStore.Audio.Media.TITLE + " COLLATE NOCASE"
                                else -> MediaStore.Audio.Media.TRACK
                            }
                            // Both the chosen item id and the sort string are stored: the id
                            // re-checks the item, the string drives the order.
                            editor.putInt("key_albmitmid_det", item.itemId)
                            editor.putString("key_albumsort_det", sortBy)
                        }
                        // Unmatched items here sort by album name and then track number.
                        100 -> {
                            sortBy = when (item.itemId) {
                                R.id.action_date -> MediaStore.Audio.Media.DATE_ADDED
                                R.id.action_duration -> MediaStore.Audio.Media.DURATION
                                R.id.action_title -> MediaStore.Audio.Media.TITLE + " COLLATE NOCASE"
                                else -> MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE, " + MediaStore.Audio.Media.TRACK
                            }

                            editor.putInt("key_artstitmid_det", item.itemId)
                            editor.putString("key_artistsort_det", sortBy)
                        }
                        // Unmatched items here sort by album name alone.
                        110 -> {
                            sortBy = when (item.itemId) {
                                R.id.action_date -> MediaStore.Audio.Media.DATE_ADDED
                                R.id.action_duration -> MediaStore.Audio.Media.DURATION
                                R.id.action_title -> MediaStore.Audio.Media.TITLE + " COLLATE NOCASE"
                                else -> MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE"
                            }
                            editor.putInt("key_yearitmid_det", item.itemId)
                            editor.putString("key_yearsort_det", sortBy)
                        }
                    }
                    // Written in one synchronous commit, before the reload that follows.
                    editor.commit()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }

                viewModel.reload(context, mediaId, mediaType)
            }
        }
        // Every handled item except action_sort reaches this return and reports false.
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        try {

            // The ascending item shows the stored flag for the current media type.
            menu.findItem(R.id.action_asc).isChecked = SettingsStore.getInstance(requireContext()).isDetailAscending(mediaType)
            // The defaults match each type's fallback sort: track for 101, album for 100 and 110.
            val actionId = when (mediaType) {
                101 -> menu.findItem(SettingsStore.getInstance(requireContext()).preferences.getInt("key_albmitmid_det", R.id.action_track))
                100 -> menu.findItem(SettingsStore.getInstance(requireContext()).preferences.getInt("key_artstitmid_det", R.id.action_album))
                110 -> menu.findItem(SettingsStore.getInstance(requireContext()).preferences.getInt("key_yearitmid_det", R.id.action_album))
                else -> menu.findItem(-1)
            }
            // If the stored id or -1 finds no item, this assignment throws, and the catch just
            // logs the error.
            actionId.isChecked = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
