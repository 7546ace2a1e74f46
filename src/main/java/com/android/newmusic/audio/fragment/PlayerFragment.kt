/*
 * Drives the full-screen and mini music player: a horizontal snapping pager of queue songs, a
 * sliding queue list with drag and multi-select, the seek bar, the transport buttons and the
 * favourite heart, all fed from MusicPlayerRemote. Playback callbacks such as onMetaChanged,
 * onQueueChanged and onPlayStateChanged do not move the lists themselves; they post delayed
 * messages to mHandler, first removing any pending message of the same kind. mHandler then
 * scrolls, copies the queue, switches songs and runs the self-rescheduling progress tick on the
 * main thread. The flags pagerReady, scrollPending, isTracking and isQueueDragging are shared
 * between these paths so that programmatic scrolls, user snaps, seek drags and queue drags do not
 * undo each other. The bottom-sheet callback and the progress loop are attached in onStart and
 * removed in onStop, while the activity callback is added in onCreateView and removed in
 * onDestroyView.
 */
package com.android.newmusic.audio.fragment

import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.extensions.isFavorite
import app.common.extensions.setVisible
import app.util.AppUtils
import com.android.newmusic.activity.MainActivity
import app.config.MediaUtils
import app.config.SongActions
import media.browser.carousel.VisiblePageState as PageState
import media.browser.carousel.PageListener as PagerListener
import media.browser.carousel.VisiblePageTracker as PagerScrollBehavior
import media.browser.carousel.CenterSnapHelper as PagerSnapHelper
import media.browser.carousel.ScrollEvent as PagerState
import app.host.BottomSheetProvider as HasSlidingPanel
import app.lock.ui.SettingsStore
import app.music.adapter.PagerAdapter
import app.music.adapter.PlayingQueueAdapter
import app.library.browse.BaseFragment
import com.android.newmusic.music.fragments.viewmodels.PlayerViewModel
import app.player.playback2.AppSettings as MusicPlayerRemote
import app.media.model.Song2
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.touch.HolderStateListener
import app.touch.SwipeDragCallback
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.math.abs
import video.player.vqplayer.R

/**
 * Besides the lifecycle and playback callbacks overridden from BaseFragment, it receives the start
 * and end of queue row drags through HolderStateListener and queue row clicks through
 * QueueActionListener.
 */
class PlayerFragment : BaseFragment(),
    HolderStateListener,
    PlayingQueueAdapter.QueueActionListener{

    private final val tag = "PlayerFragment"
    /**
     * Gate for pager snaps: while false, onPageSnapped ignores them, so the pager settling after a
     * programmatic jump in the UPDATEQUEUE path is not taken as the user picking a song. It turns
     * true only pagerReadyDelay ms after each queue copy, and false again in onDestroyView.
     */
    var pagerReady = false
    /**
     * Target of a seek in milliseconds, or -1 when no seek is in progress; while it is 0 or more,
     * updateProgress shows it instead of the service position, so the time label does not jump
     * back during a drag.
     */
    var seekPosition = -1
    /**
     * Queue index of the page the user last snapped to; the seekMsg handler plays or opens it once
     * the 400 ms debounce runs out.
     */
    var pendingPosition = -1
    /**
     * True between a user snap and the seekMsg that acts on it; SETQUEUEPOS and SETQUEUEPOSSMOOTH
     * are dropped meanwhile, so the pager is not pulled back to the old song.
     */
    var scrollPending = false
    lateinit var viewModel: PlayerViewModel
    /**
     * True while the finger is on the seek bar; updateProgress then leaves both bars alone, and
     * throttledSeek keeps seekPosition instead of clearing it.
     */
    var isTracking = false
    /**
     * Time of the last seek sent, in SystemClock.elapsedRealtime milliseconds; it is reset to 0 on
     * touch start, so the first move of each drag seeks at once.
     */
    var lastSeekTime = 0L
    /**
     * Handed to the queue adapter at creation as its initial selection list.
     */
    var initialSelection = ArrayList<Int>()
    /**
     * The favourite lookup still in flight, kept so that the next loadFavoriteState can cancel it
     * before starting another.
     */
    private var favoriteTask: AsyncTask<*, *, *>? = null
    lateinit var mLayoutManagerViewpager: LinearLayoutManager
    lateinit var queueLayoutManager: LinearLayoutManager
    lateinit var motion_root: MotionLayout
    lateinit var mViewpagerNowPlayingAdapter: PagerAdapter
    internal lateinit var playingQueueAdapter: PlayingQueueAdapter
    var actionMode : ActionMode? = null
    /**
     * Message kinds handled by mHandler; each sender removes pending messages of its kind before
     * sending, so at most one of each is queued.
     */
    private final val progressMsg = 1
    private final val seekMsg = 43
    private final val SETQUEUEPOS = 44
    private final val SETQUEUEPOSSMOOTH = 45
    private final val UPDATEQUEUE = 46
    /**
     * How long, in ms, pager snaps stay ignored after a queue copy.
     */
    private final val pagerReadyDelay = 300L
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Set while a queue row is being dragged; onQueueChanged skips its refresh then, so the list
     * is not rebuilt under the finger.
     */
    var isQueueDragging = false
    /**
     * Mirrors the select-all checkbox in the action mode bar; onItemClick clears it when a row's
     * selection is toggled off.
     */
    var selectAll = false
    lateinit var sliding_layout_queue: SlidingUpPanelLayout
    val slidingPanelListener = object : SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelSlide(view: View?, f: Float) {
            // Fades the queue list in as the panel opens: slide offset 0 gives alpha 0, and 1
            // gives full opacity.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_queue)
            recyclerView.alpha = 1 * f
        }

        override fun onPanelStateChanged(
            view: View?,
            previousState: SlidingUpPanelLayout.PanelState?,
            newState: SlidingUpPanelLayout.PanelState?
        ) {
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // Only queues longer than 12 rows are scrolled back to the current song when the
                // panel collapses.
                if (playingQueueAdapter.itemCount>12)
                {
                    scrollQueueToCurrent()
                }
            }
        }
    }

    /**
     * Null when the host activity does not implement HasSlidingPanel, which is why most uses go
     * through ?.
     */
    val bottomSheetBehavior get() = (activity as? HasSlidingPanel)?.getBottomSheetBehavior()

    val bottomSheetListener = object : BottomSheetBehavior.BottomSheetCallback() {
        // Maps the sheet's slide offset f onto the motion layout and cross-fades the two headers.
        // The mini player fades three times as fast: f 0.2 gives alpha 0.4, any f from about 0.34
        // gives 0, and it is hidden above 0.8. The top header's alpha equals f, and it is hidden
        // below 0.2.
        override fun onSlide(bottomSheet: View, f: Float) {
            motion_root.progress=f
            view?.findViewById<ConstraintLayout>(R.id.mini_player)?.alpha = (1 - 3 * f).coerceIn(0f, 1f)
            view?.findViewById<ConstraintLayout>(R.id.top_header)?.alpha = ((f)*1f).coerceIn(0f, 1f)
            view?.findViewById<ConstraintLayout>(R.id.mini_player)?.setVisible(!(f > 0.8f),false)
            view?.findViewById<ConstraintLayout>(R.id.top_header)?.setVisible(!(f<0.2f), false)
        }

        override fun onStateChanged(bottomSheet: View, state: Int) {
            // The title is selected only in state 4, which is BottomSheetBehavior.STATE_COLLAPSED;
            // a TextView has to be selected for a marquee to run.
            requireView().findViewById<TextView>(R.id.txt_title).isSelected = state == 4
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PlayerViewModel::class.java)
        val settingsStore: SettingsStore =
            SettingsStore.getInstance(requireContext())
        // isFirstLoad starts true only when the stored library selection is the music action;
        // updatePlayingSongInfo reads it to pick the peek height and container padding.
        viewModel.isFirstLoad = settingsStore.selectedLibrary == R.id.action_music
        mViewpagerNowPlayingAdapter = PagerAdapter(requireContext())
        // Both adapters are built before any view exists, from a snapshot of the current queue and
        // position; the UPDATEQUEUE message brings them up to date later.
        playingQueueAdapter = PlayingQueueAdapter(requireContext(),initialSelection, MusicPlayerRemote.getQueue(), MusicPlayerRemote.getQueuePosition(),this)

        // The pager needs a horizontal LinearLayoutManager, which onViewCreated checks before it
        // attaches the snap helper.
        mLayoutManagerViewpager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        queueLayoutManager = LinearLayoutManager(context)
    }

    /**
     * Registers this fragment with MainActivity for callbacks before inflating; onDestroyView
     * removes the registration.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as MainActivity?)?.addCallback(this)
        return inflater.inflate(R.layout.fragment_player, container, false)
    }


    // main player control callbacks
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // Duration in ms, read when a touch starts; the conversion in onProgressChanged uses it.
        private var trackDuration = 0
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress set by code, as updateProgress does on each tick, must not trigger a seek.
            if (!fromUser) return
            val service = MusicPlayerRemote.service ?: return
            // This maps the 0..1000 seekbar scale back to milliseconds. Progress 250 on a 240,000
            // ms track gives 60,000. trackDuration is captured at touch start, so it is 0 if no
            // drag began and the seek lands at 0. The product is a Long, so long tracks do not
            // overflow.
            seekPosition = ((progress.toLong() * trackDuration) / 1000).toInt()
            // The time label follows the finger only when the duration is known.
            if (seekPosition >= 0 && trackDuration > 0) {
                val currenttime =
                    requireView().findViewById<TextView>(R.id.currenttime)
                currenttime.text =
                    SongActions.formatDuration(requireContext(), seekPosition/1000L)
            }
            // During a drag, seeks go out at most once every 800 ms; the final position is sent on
            // release.
            throttledSeek(false)
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            trackDuration = MusicPlayerRemote.getDuration()
            lastSeekTime = 0L
            // From here on, updateProgress stops moving the bars until the finger lifts.
            isTracking = true
        }
        override fun onStopTrackingTouch(bar: SeekBar) {
            // Release sends the last position under the shorter 200 ms window. isTracking is still
            // true during this call, so throttledSeek does not clear seekPosition; the next line
            // clears it, and then the bars follow playback again.
            throttledSeek(true)
            seekPosition = -1
            isTracking = false
        }
    }

    private val queueMenuListener = View.OnClickListener {
        // Builds an options sheet from the player menu resource, with the current song's title in
        // the header.
        val items = arrayListOf(
            MenuOptionItem(R.menu.menu_music_player, null)
        )
        val queueMenuSheet = OptionsBottomSheet.newInstance(
            items,
            R.layout.bottom_sheet_dialog_fragment_item,
            1,
            MusicPlayerRemote.getCurrentItem().title,
            R.layout.bottom_sheet_dialog_fragment_header,
            object : OptionsBottomSheet.OptionListener {
                override fun onOptionSelected(tag: String?, option: MenuOption) {
                    // The current item is read again when an option is picked, so the action
                    // applies to the song current at that moment, not the one current when the
                    // sheet opened.
                    SongActions.performAction(requireContext(), option.id, arrayListOf(MusicPlayerRemote.getCurrentItem()))
                }
            })
        // The context is cast to AppCompatActivity to reach its fragment manager, so the fragment
        // has to be hosted by one.
        queueMenuSheet.show((requireContext() as AppCompatActivity).supportFragmentManager, "custom")
    }

   private  val mHandler = Handler(object : Handler.Callback {
       override fun handleMessage(msg: Message): Boolean {
       // Debounced user snap, run 400 ms after the last snap. If the snapped page differs from the
       // current queue position, that song is played when playback is on, or only opened when
       // paused, so the play state is kept.
       if (msg.what === seekMsg) {
           try {
               // Cleared first, so that scroll messages are accepted again even if the switch
               // below throws.
               scrollPending = false
               val currentPos = MusicPlayerRemote.getQueuePosition()
               if (pendingPosition != -1 && currentPos != pendingPosition) {
                   val s = MusicPlayerRemote.service
                   if (MusicPlayerRemote.isPlaying()) {
                       s?.playPosition(pendingPosition)
                   } else {
                       s?.openPosition(pendingPosition)
                   }
               }
           } catch (e: Exception) { e.printStackTrace()
           }
           return true
       }
           // Moves the pager to the current queue position after a song change. A negative
           // position means there is nothing to show, and a pending user snap takes priority over
           // the service's position.
           if (msg.what === SETQUEUEPOS || msg.what === SETQUEUEPOSSMOOTH) {
               try {
                   AppUtils.debug(this, "SETQUEUEPOS, SETQUEUEPOSSMOOTH")
                   if (MusicPlayerRemote.getQueuePosition() < 0 || scrollPending) {
                       return true
                   }
                   if (msg.what != SETQUEUEPOSSMOOTH) {
                       scrollPagerTo(false)
                       return true
                   }
                   // smooth scroll only when the pager is already close to the current song
                   if (abs(mLayoutManagerViewpager.findFirstVisibleItemPosition() - MusicPlayerRemote.getQueuePosition()) < 4) {
                       scrollPagerTo(true)
                   } else {
                       scrollPagerTo(false)
                   }
               } catch (e: Exception) {
                   return true
               }
               return true
       }
           if (msg.what === UPDATEQUEUE) {
               try {
                   // Snaps are turned off before the pager's list is replaced and jumped, and
                   // turned on again pagerReadyDelay ms later, after the layout has settled.
                   pagerReady = false
                   val qs = mViewpagerNowPlayingAdapter
                   val songs = MusicPlayerRemote.getQueue()!!
                   val len = songs.size
                   // The lists are compared with equals, so the pager is rebuilt only when the
                   // queue has changed.
                   if(qs.songs !=songs)
                   {
                       qs.songs.clear()
                       qs.songs.addAll(songs)
                       qs.notifyDataSetChanged()
                       qs.songs.size
                   }
                   // The pager is jumped to the current position even when the list is unchanged.
                   scrollPagerTo(false)
                   AppUtils.postDelayed(pagerReadyDelay) {
                      pagerReady = true
                   }
                   playingQueueAdapter.setSongs(MusicPlayerRemote.getQueue())
                   playingQueueAdapter.setPlayingId(MusicPlayerRemote.getCurrentItem().id)


                   // While the queue panel is collapsed, the hidden list is kept scrolled to the
                   // current song.
                   if (sliding_layout_queue.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                   {
                       scrollQueueToCurrent()
                   }
                   val txtCount = requireView().findViewById<TextView>(R.id.txt_count)
                   // One-based counter: queue position 4 in a 20-song queue shows " 5/20 ".
                   val text = " " + (MusicPlayerRemote.getQueuePosition() + 1) + "/" + MusicPlayerRemote.getQueue().size + " "
                   txtCount.text = text
               } catch (e: Exception) {
                   e.printStackTrace()
               }
               return true
           }
           // Progress tick: setProgressUpdates(true) redraws and posts the next progressMsg, so
           // the loop keeps going until that message is removed.
           if (msg.what === progressMsg) { setProgressUpdates(true)
           }
           return true
       }
   })
    /**
     * Event strings are matched exactly, and any other value is ignored. The first two set
     * isFirstLoad and redo the sheet layout through updatePlayingSongInfo; the third schedules a
     * queue refresh.
     */
    override fun onMessageEvent(event: String?) {
        when (event) {
            "shw_sld" -> {
                viewModel.isFirstLoad = true
                updatePlayingSongInfo()
            }
            "hde_sld" -> {
                viewModel.isFirstLoad = false
                updatePlayingSongInfo()
            }
            "filedel"-> {
                queueUpdate(200L)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = mLayoutManagerViewpager
        recyclerView.adapter = mViewpagerNowPlayingAdapter
        recyclerView.setHasFixedSize(true)

        val recyclerView_queue = view.findViewById<RecyclerView>(R.id.recycler_view_queue)
        recyclerView_queue.layoutManager = queueLayoutManager
        recyclerView_queue.adapter = playingQueueAdapter
        recyclerView_queue.setHasFixedSize(true)
        playingQueueAdapter.setQueueActionListener(this)
        // Queue row drags run through an ItemTouchHelper built on SwipeDragCallback; onHolderBound
        // starts a drag and onHolderReset handles its end.
        val swipeDragCallback = SwipeDragCallback(playingQueueAdapter)
        itemTouchHelper = ItemTouchHelper(swipeDragCallback)
        itemTouchHelper?.attachToRecyclerView(this.requireView().findViewById<RecyclerView?>(R.id.recycler_view_queue))

        motion_root = view.findViewById(R.id.motion_root)
        sliding_layout_queue = view.findViewById(R.id.sliding_layout_queue)
        // The panel listener fades the queue list and re-centres it when the panel collapses.
        sliding_layout_queue.addPanelSlideListener(slidingPanelListener)

        val pagerListener = object : PagerListener {
            // Each snap restarts a 400 ms timer, so a fast fling across several pages acts only on
            // the page it settles on. scrollPending is set so that song-change messages do not
            // scroll the pager back in the meantime.
            override fun onPageSnapped(position: Int) {
                try {
                    if (!pagerReady) return
                    pendingPosition = position
                    val msg = mHandler.obtainMessage(seekMsg)
                    mHandler.removeMessages(seekMsg)
                    scrollPending = true
                    mHandler.sendMessageDelayed(msg, 400L)
                } catch (e: Exception) { e.printStackTrace() }
            }

            override fun onVisiblePagesChanged(pagesState: List<PageState>) { }
            override fun onScrollEventChanged(state: PagerState) {
            }
        }
        // The snap helper is set up only on a horizontal LinearLayoutManager; both checks pass
        // because mLayoutManagerViewpager is assigned above.
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            throw IllegalArgumentException("RVPagerSnapHelperListenable can only work with a linear layout manager")
        }
        if ((recyclerView.layoutManager as LinearLayoutManager).orientation != RecyclerView.HORIZONTAL) {
            throw IllegalArgumentException("RVPagerSnapHelperListenable can only work with a horizontal orientation")
        }
        val pagerSnapHelper = PagerSnapHelper(
            recyclerView, pagerListener
        )
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        PagerScrollBehavior(recyclerView, pagerListener, 3)


        var fav = view.findViewById<ImageView>(R.id.img_fav)
        fav.setOnClickListener(PlayerActionListener(4,this))

        view.findViewById<ConstraintLayout>(R.id.mini_player)?.setOnClickListener( PlayerActionListener(5,this))

        view.findViewById<ImageView>(R.id.next).setOnClickListener( PlayerControlListener.NEXT)
        view.findViewById<RepeatingImageButton>(R.id.next_bottom).setOnClickListener( PlayerControlListener.FAST_FORWARD)
        view.findViewById<ImageView>(R.id.playPause).setOnClickListener( PlayerControlListener.TOGGLE_PLAY)
        view.findViewById<PlayPauseView>(R.id.playPause_bottom).setOnClickListener( PlayerControlListener.TOGGLE_PLAY_ALT)
        view.findViewById<ImageView>(R.id.previous).setOnClickListener( PlayerControlListener.PREVIOUS)
        view.findViewById<RepeatingImageButton>(R.id.previous_bottom).setOnClickListener( PlayerControlListener.REWIND)
        view.findViewById<SeekBar>(R.id.seekbarBar_bottom).setOnSeekBarChangeListener(seekBarListener)
        view.findViewById<ImageView>(R.id.img_menu).setOnClickListener( queueMenuListener)
        view.findViewById<ImageView>(R.id.player_back).setOnClickListener( PlayerActionListener(0,this))
        view.findViewById<ImageView>(R.id.btn_shuffle).setOnClickListener( PlayerControlListener.SHUFFLE)
        view.findViewById<ImageView>(R.id.btn_repeat).setOnClickListener( PlayerControlListener.REPEAT)
        view.findViewById<ImageView>(R.id.img_eq).setOnClickListener( PlayerActionListener(1,this))
        view.findViewById<ImageView>(R.id.img_queue).setOnClickListener( PlayerActionListener(2,this))
        view.findViewById<ImageView>(R.id.img_delete).setOnClickListener( PlayerActionListener(3,this))
        // The flag is written under the same key in onSaveInstanceState; when it is true, an
        // action mode open at save time is started again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)){
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }
    }

    override fun onMetaChanged() {
        AppUtils.debug(this,"onPlayingMetaChanged")
        // The new current song is highlighted in the queue before the song info and the heart are
        // redrawn.
        playingQueueAdapter.setPlayingId(MusicPlayerRemote.getCurrentItem().id)
        playingQueueAdapter.notifyDataSetChanged()

        updatePlayingSongInfo()

        loadFavoriteState()
        // When the full player is showing, the pager may glide to the new song; otherwise it
        // jumps. The message runs 300 ms later, and sending again removes an earlier message of
        // the same kind, so quick track changes give one scroll.
        val showingFull = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        AppUtils.debug(this,"updateQueuePosition")
        val msg: Message = if (showingFull) {
            mHandler.obtainMessage(SETQUEUEPOSSMOOTH)
        } else {
            mHandler.obtainMessage(SETQUEUEPOS)
        }
        mHandler.removeMessages(if (showingFull) SETQUEUEPOSSMOOTH else SETQUEUEPOS)
        mHandler.sendMessageDelayed(msg, 300L)

    }

    override fun onQueueChanged() {
        AppUtils.debug(this,"onQueueChanged")
        // Refreshing while a row is dragged would rebuild the list under the finger; onHolderReset
        // refreshes once the drag ends.
        if(!isQueueDragging) {
            AppUtils.debug(this,"onQueueChanged  isQueueDragging= "+isQueueDragging)
            queueUpdate(300L)
        }
    }

    /**
     * Returning true means back was consumed. The checks run in this order: an open action mode
     * consumes back without being closed, then an expanded queue panel collapses, then an expanded
     * player sheet collapses; otherwise false leaves back to the caller.
     */
    override fun handleBack(): Boolean {
        if(actionMode!=null){
            return true
        }
        if (sliding_layout_queue.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout_queue.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return true
        }
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }

        return false
    }

    override fun onStart() {
        // Deferred by 200 ms. The sheet callback only reports changes, so header visibility,
        // motion progress and the time bars are set once here from the current state; the progress
        // loop starts only while playing.
        AppUtils.postDelayed(200L) {
            bottomSheetBehavior?.addBottomSheetCallback(bottomSheetListener)
            val expanded = bottomSheetBehavior?.state==BottomSheetBehavior.STATE_EXPANDED
            view?.findViewById<ConstraintLayout>(R.id.mini_player)?.setVisible(!expanded,false)
            view?.findViewById<ConstraintLayout>(R.id.top_header)?.setVisible(expanded,false)
            motion_root.progress=if(expanded)1f else 0f
            val delay = updateProgress()
            if(MusicPlayerRemote.isPlaying()){
                scheduleProgress(delay)
            }
        }
        super.onStart()
    }

    override fun onPlayStateChanged() {
        AppUtils.debug(this,"onPlayStateChanged")
        updatePlayPauseButton()
    }

    override fun onPlaybackServiceConnected() {
        AppUtils.debug(this,"onServiceConnected")
            updatePlayingSongInfo()
            updatePlayPauseButton()
            updateRepeatButton()
            updateShuffleButton()
            loadFavoriteState()
            // A full refresh once the service is bound; the queue copy goes through the debounced
            // UPDATEQUEUE 200 ms later.
            queueUpdate(200L)
            val delay = updateProgress()
            if(MusicPlayerRemote.isPlaying()){
                scheduleProgress(delay)
            }

    }

    override fun onShuffleModeChanged() {
        updateShuffleButton()
    }




    override fun onDestroyView() {
        super.onDestroyView()
        (activity as MainActivity?)?.removeCallback(this)
        // Snaps stay ignored until the next queue copy turns them back on.
        pagerReady = false
    }

    override fun onRepeatModeChanged() {
        updateRepeatButton()
    }

    override fun onHolderBound(holder: RecyclerView.ViewHolder?) {
        // isQueueDragging is set before the drag starts, so queue callbacks during the drag are
        // skipped; the panel is disabled so that its slide gesture does not take over the drag.
        isQueueDragging = true
        itemTouchHelper!!.startDrag(holder!!)
        sliding_layout_queue.isEnabled  = false
    }

    override fun onHolderReset() {
        isQueueDragging = false
        // One refresh 100 ms after the drag brings the pager and the queue in line with the
        // reordered queue.
        queueUpdate(100L)
        sliding_layout_queue.isEnabled = true
    }

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        // Called when the action mode is created; startActionMode() was called
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate a menu resource providing context menu items
            mode.menuInflater.inflate(R.menu.frag_action_mod_queue, menu)
            return true
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val selAll: MenuItem = menu.findItem(R.id.action_selectall)
                val abOptionView: CheckBox = selAll.actionView as CheckBox
                // The listener is removed before isChecked is set, so restoring the checkbox does
                // not run the select-all code; it is attached again right after.
                abOptionView.setOnCheckedChangeListener(null)
                abOptionView.isChecked = selectAll
                abOptionView.setOnCheckedChangeListener { _, isChecked ->
                    selectAll = isChecked
                    // Toggling either way clears the selection first; checking then selects every
                    // index from 0 to itemCount - 1, so five rows give 0 to 4.
                    playingQueueAdapter.selectedPositions.clear()
                    if (selectAll) {
                        var i = 0
                        val l = playingQueueAdapter.itemCount
                        while (i < l) {
                            playingQueueAdapter.selectedPositions.add(i++)
                        }
                    }
                    playingQueueAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            val title = item.title.toString()

            // Songs are picked by index from the adapter's list, so selectedPositions has to refer
            // to positions in that list.
            val selectedSongs: ArrayList<Song2> =
                playingQueueAdapter.songs.filterIndexed { index: Int, song: Song2 -> playingQueueAdapter.selectedPositions.contains(index) }.toMutableList() as ArrayList<Song2>
            SongActions.performAction(requireContext(),item.itemId,selectedSongs)
            // Finishing the mode runs onDestroyActionMode, which clears the selection.
            mode?.finish()
            return true
        }

        // Called when the user exits the action mode
        override fun onDestroyActionMode(mode: ActionMode) {
            // All selection state is reset, so the next action mode starts empty.
            actionMode= null
            playingQueueAdapter.selectedPositions.clear()
            playingQueueAdapter.notifyDataSetChanged()
            selectAll = false
        }
    }

    override fun onStop() {
        super.onStop()
        mHandler.removeMessages(progressMsg)
        // Pairs with onStart: the sheet callback and the progress ticks are removed while the
        // fragment is stopped.
        bottomSheetBehavior!!.removeBottomSheetCallback(bottomSheetListener)
        setProgressUpdates(false)
    }

    /**
     * Sends a seek only when more than throttleMs have passed since the last one: 800 ms during a
     * drag and 200 ms when forceNow is true. For moves at 0, 300 and 900 ms after the last seek,
     * only the one at 900 goes out. When not tracking, the bars are redrawn at once and
     * seekPosition is cleared, so updateProgress follows the service again.
     */
    internal fun throttledSeek(forceNow: Boolean) {
        val now = SystemClock.elapsedRealtime()
        val throttleMs = if (forceNow) 200 else 800
        if (now - lastSeekTime > throttleMs) {
            lastSeekTime = now
            MusicPlayerRemote.service?.seek(seekPosition)
            if(!isTracking) {
                updateProgress()
                seekPosition = -1
            }
        }
    }

    fun loadFavoriteState() {
        // cancel(false) lets a running lookup finish, but AsyncTask then skips onPostExecute; a
        // new task checks the current item.
        favoriteTask?.cancel(false)

        favoriteTask = object : AsyncTask<Song2, Void, Boolean>() {
            override fun doInBackground(vararg params: Song2?): Boolean {
                // Runs on a background thread; with no activity the task cancels itself and
                // returns false.
                if (activity != null) {
                    return isFavorite(requireContext(), params[0]!!)
                } else {
                    cancel(false)
                }
                return false
            }

            override fun onPostExecute(fav: Boolean) {
                // The heart is redrawn only while an activity is attached.
                if(activity!=null) {
                    val resid = if (fav) {
                        R.drawable.ic_favorite_black_24dp
                    } else {
                        R.drawable.ic_favorite_border_black_24dp
                    }
                    requireView().findViewById<ImageView>(R.id.img_fav).setImageResource(resid)
                }
            }
        }.execute(MusicPlayerRemote.getCurrentItem())
    }

    internal fun scrollPagerTo(smooth : Boolean) {
        // requireView throws when the view is gone, and the catch turns that into a printed trace.
        try {
            val rv = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            if(smooth) {
                rv.smoothScrollToPosition(MusicPlayerRemote.getQueuePosition())
            }else{
                rv.scrollToPosition(MusicPlayerRemote.getQueuePosition())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateRepeatButton() {
        val service = MusicPlayerRemote.service
        // No service counts as mode 0. Modes 1 and 2 tint the button with the accent colour, 2
        // with the repeat-one icon, while 0 gets the plain icon colour; any other value leaves the
        // button as it is.
        val repeatMode = service?.repeatMode ?: 0

        when (repeatMode) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.btn_repeat).setImageResource(
                    R.drawable.ic_repeat_black_24dp
                )
                requireView().findViewById<ImageView>(R.id.btn_repeat).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN
                )
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.btn_repeat).setImageResource(
                    R.drawable.ic_repeat_one_black_24dp
                )
                requireView().findViewById<ImageView>(R.id.btn_repeat).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN
                )
            }
            0 -> {
                requireView().findViewById<ImageView>(R.id.btn_repeat).setImageResource(
                    R.drawable.ic_repeat_black_24dp
                )
                requireView().findViewById<ImageView>(R.id.btn_repeat).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.iconcolor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    fun updateShuffleButton() {
        val s = MusicPlayerRemote.service
        // Only mode 1 is shown as active; every other value, including no service, gets the plain
        // colour.
        val shuffleMode = s?.shuffleMode ?: 0
        when (shuffleMode) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.btn_shuffle).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.btn_shuffle).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.iconcolor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }



    internal fun scrollQueueToCurrent() {
        try {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view_queue)
            // Any running fling is stopped first so it cannot carry the list past the jump; the
            // current song is then put at the top with offset 0.
            recyclerView?.stopScroll()
            queueLayoutManager.scrollToPositionWithOffset(MusicPlayerRemote.getQueuePosition(), 0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The queue panel, which the queue button opens and closes. */
    fun slidingPanel(): SlidingUpPanelLayout = sliding_layout_queue

    /** The back arrow (PlayerActionListener 0): lowers the full player back to the mini player. */
    fun showQueue() {
        // Collapses the player sheet; the queue panel is not touched.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /** After a favourites change: redraws the heart and tells the playlist screens to reload. */
    fun refreshPlaylists() {
        loadFavoriteState()
        // Other screens receive this string through the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post("plylstcgd")
    }

    override fun onItemClick(position: Int, mSong: Song2) {
        // In action mode a click toggles the row. When toggleSelection returns false while
        // select-all is on, the flag is cleared and the mode is invalidated, so
        // onPrepareActionMode unchecks the box.
        if (actionMode != null) {
            if (!playingQueueAdapter.toggleSelection(position)) {
                if (selectAll) {
                    selectAll = false
                    actionMode?.invalidate()
                }
            }
        }else{
            // Outside action mode the adapter's song list is handed to the player, starting at the
            // clicked row.
            MusicPlayerRemote.playQueue(playingQueueAdapter.songs,position,true)
        }
    }

    override fun onItemLongClick(position: Int, mSong: Song2) {
        // Multi-select starts only from an expanded queue panel and only once; the long-pressed
        // row becomes the first selected.
        if (sliding_layout_queue.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (actionMode == null) {
                actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
                playingQueueAdapter.toggleSelection(position)
            }
        }
    }

    private  final fun updatePlayingSongInfo() {
        AppUtils.debug(this,"updatePlayingSongInfo() called")
        val s = MusicPlayerRemote.getCurrentItem()
        // Landscape decides whether the sheet keeps a peek of mini player height below the
        // content.
        val showBottomSpace = MediaUtils.isLandscape(requireContext())
        val appPos = MusicPlayerRemote.getQueuePosition()
        requireView().findViewById<TextView>(R.id.txt_count).text =" "+ (appPos + 1)+"/"+MusicPlayerRemote.getQueue().size+" "
        requireView().findViewById<TextView>(R.id.txt_title).text = s.title
        requireView().findViewById<TextView>(R.id.txt_title_bottom).text = s.title
        requireView().findViewById<TextView>(R.id.txt_reso).text = s.resolution
        requireView().findViewById<TextView>(R.id.txt_subtitle_bottom).text = s.resolution

        // The duration comes in milliseconds and is shown in whole seconds.
        var totalTime: Long = 0
        var total = ""
        val duration = MusicPlayerRemote.getDuration()
        totalTime = (duration / 1000).toLong()
        total = SongActions.formatDuration(requireContext(), totalTime)
        val endtime = requireView().findViewById<TextView>(R.id.txt_endtime)
        endtime.text = total
        // For a valid song (id not -1) with isFirstLoad set or in landscape, the sheet peeks at
        // mini player height in landscape, or at mini player plus bottom navigation height
        // otherwise, animated, and the content gets bottom padding of mini player height.
        // Otherwise the peek drops to 0 when the id is -1, or else to the landscape height or 0.
        if ((viewModel.isFirstLoad || showBottomSpace) && s.id != -1) {
            var bottomMargin = 0
            if (showBottomSpace) {
                bottomMargin = resources.getDimension(R.dimen.mini_player_height).toInt()
            }
            val b = requireMainActivity().getBottomSheetBehavior()
            if (!showBottomSpace) {
                b!!.setPeekHeight(
                    resources.getDimension(R.dimen.mini_player_height_plus_bottom_navigation)
                        .toInt(), true
                )
            } else {
                b!!.setPeekHeight(bottomMargin, true)
            }
            requireMainActivity().fragmentContainer.setPadding(
                0,
                0,
                0,
                resources.getDimension(R.dimen.mini_player_height).toInt()
            )
        } else {
            if (s.id == -1) {
                bottomSheetBehavior?.setPeekHeight(0, false)
            } else {
                bottomSheetBehavior?.setPeekHeight(
                    if (showBottomSpace) resources.getDimension(R.dimen.mini_player_height).toInt() else 0,
                    false
                )
            }
            if (showBottomSpace) {
                requireMainActivity().fragmentContainer
                    .setPadding(
                        0,
                        0,
                        0,
                        resources.getDimension(R.dimen.mini_player_height).toInt()
                    )
            } else {
                requireMainActivity().fragmentContainer
                    .setPadding(0, 0, 0, 0)
            }
            val b = bottomSheetBehavior
            // Outside the first branch an expanded sheet is collapsed to the peek just set.
            if (b?.state == BottomSheetBehavior.STATE_EXPANDED) {
                b.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Removing the pending UPDATEQUEUE first means a burst of calls gives one update, delay ms
     * after the last call.
     */
    fun queueUpdate(delay: Long)
    {
        AppUtils.debug(this,"updateQueue1")
        mHandler.removeMessages(UPDATEQUEUE)
        val msg: Message = mHandler.obtainMessage(UPDATEQUEUE)
        mHandler.sendMessageDelayed(msg,delay)
    }

    /**
     * true redraws now and schedules the next tick with the delay that updateProgress returns;
     * false removes pending ticks, which ends the loop.
     */
    fun setProgressUpdates(runit: Boolean) {
        if (runit) {
            val delay = updateProgress()
            scheduleProgress(delay)
        } else {
            mHandler.removeMessages(progressMsg)
        }
    }

    fun scheduleProgress(delay: Int) {
        val msg = mHandler.obtainMessage(progressMsg)
        // Only one tick may be pending; an earlier one is dropped.
        mHandler.removeMessages(progressMsg)
        mHandler.sendMessageDelayed(msg, delay.toLong())
    }

    fun updatePlayPauseButton() {
        if (MusicPlayerRemote.isPlaying()) {
            requireView().findViewById<PlayPauseView>(R.id.playPause_bottom).toPause()
            requireView().findViewById<ImageView>(R.id.playPause).setImageResource(R.drawable.ic_pause_white)
            setProgressUpdates(true) // start progress update while playing
        } else {
            requireView().findViewById<PlayPauseView>(R.id.playPause_bottom).toPlay()
            requireView().findViewById<ImageView>(R.id.playPause).setImageResource(R.drawable.ic_play_arrow_black_24dp)
            setProgressUpdates(false) // stop updating progress while not playing
        }
    }

    /**
     * Returns the ms to wait until the next tick. During a seek it shows seekPosition; with no
     * service the position is -1. The bars use a 0 to 1000 scale, so position 60,000 of 240,000
     * gives 250.
     */
    fun updateProgress(): Int {
        try {
            var pos = if (seekPosition >= 0) seekPosition
            else  MusicPlayerRemote.service?.position ?: -1
            val dur = MusicPlayerRemote.getDuration()
            if (pos < 0 || dur <= 0) {
                requireView().findViewById<TextView>(R.id.currenttime).text = "0:00"
                if (!isTracking){
                    requireView().findViewById<SeekBar>(R.id.seekbarBar_bottom).progress = 0
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = 0
                }
            } else {
                val timestr = SongActions.formatDuration(requireContext(), (pos / 1000).toLong())
                requireView().findViewById<TextView>(R.id.currenttime).text = timestr
                val progress = ((1000L * pos) / dur).toInt()
                if(!isTracking) {
                    requireView().findViewById<SeekBar>(R.id.seekbarBar_bottom).progress = progress
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = progress
                }
                if (!MusicPlayerRemote.isPlaying()) {
                    // Paused: a tick every 500 ms.
                    return 500
                }
            }
            // Playing: the wait is the duration divided by the bar width in pixels, capped at the
            // time left to the next whole second and raised to at least 20. With 240,000 ms over
            // 600 px that gives 400; at position 61,250 the remaining time is 750, so 400 is
            // returned. 3,000 ms over 600 px gives 5, which is raised to 20.
            val remaining = 1000 - (pos % 1000)
            var width = requireView().findViewById<SeekBar>(R.id.seekbarBar_bottom).width
            // A bar that has not been laid out has width 0; 320 keeps the division below from
            // dividing by zero.
            if (width == 0) width = 320
            var pixelsPerSecond = dur / width
            if (pixelsPerSecond > remaining) {
                return remaining
            }
            if (pixelsPerSecond < 20) {
                return 20
            }
            return pixelsPerSecond
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception falls back to a 500 ms tick.
        return 500
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onViewCreated reads this back to start the action mode again.
        outState.putBoolean("actnmd", actionMode!=null)
    }
}
