/*
 * Shows the host VideoActivity's play queue and edits its playback state. The fragment reads and
 * writes the activity's playlist, currentIndex, playMode and shuffleEnabled directly, so the host
 * must be a VideoActivity. onCreate looks up video details once into a map shared with
 * QueueAdapter. onViewCreated marks and scrolls to the current item, attaches an ItemTouchHelper
 * driven by SwipeDragCallback, and wires the close, shuffle and repeat buttons. Picking a row, or
 * pressing close, removes the fragment from the activity's fragment manager.
 */
package app.details.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playlist.menu.QueueAdapter
import app.touch.SwipeDragCallback
import app.ui.ids.ViewIds
import app.util.ToastUtil
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import video.player.vqplayer.R

class VideoQueueFragment : app.ui.sheet.BaseFragment(true), app.touch.HolderStateListener, View.OnClickListener,
    QueueAdapter.PositionListener {

    private lateinit var adapter: QueueAdapter
    private lateinit var touchHelper: androidx.recyclerview.widget.ItemTouchHelper
    private var currentIndex: Int = 0
    /**
     * Filled once in onCreate and handed to QueueAdapter as this same map, so its entries are what
     * the rows see.
     */
    private val videoDetailsMap =
        HashMap<Int, videodet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vActivity = context as VideoActivity
        val playlist = vActivity.playlist

        try {
            // a null playlist fails the cast and is only logged
            videoDetailsMap.putAll(app.lock.ui.VideoUtils.instance!!.getVideoDetails(requireContext(), playlist?.map { MediaWrapper(it) } as ArrayList<MediaWrapper>))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        adapter = QueueAdapter(requireContext(), playlist, videoDetailsMap, this)
        // The fragment goes to the adapter twice: as the holder-state listener in the constructor
        // and as positionListener, which routes row picks to onPositionChanged.
        adapter.positionListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vid_queue, container, false)
    }

    override fun onDestroyView() {
        val loader: app.media.thumb.ThumbnailLoader2? =
            app.media.thumb.ThumbnailLoader2.getInstance()
        loader?.cancelAll()
        super.onDestroyView()
    }

    override fun onHolderBound(viewHolder: RecyclerView.ViewHolder) {
        // Starts a drag through the helper created in onViewCreated, which must have run before
        // any holder is bound.
        touchHelper.startDrag(viewHolder)
    }

    override fun onHolderReset() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val videoActivity = context as VideoActivity
        currentIndex = videoActivity.currentIndex
        // The playing item is marked before the list is attached, and scrollToPosition below
        // brings it into view.
        adapter.selectedIndex = currentIndex
        adapter.notifyDataSetChanged()

        val recycler_view =
            requireView().findViewById<RecyclerView>(ViewIds.recyclerview)
        recycler_view.setLayoutManager(LinearLayoutManager(activity))
        recycler_view.setAdapter(adapter)
        recycler_view.scrollToPosition(currentIndex)
        val callback =
            SwipeDragCallback(
                adapter
            )
        // Created per view and kept in a field so onHolderBound can start drags on it.
        touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recycler_view)

        val img_close =
            requireView().findViewById<ImageView>(ViewIds.img_close)
        img_close.setOnClickListener(this)

        val btn_shuffle =
            requireView().findViewById<ImageView>(ViewIds.btn_shuffle)
        btn_shuffle.setOnClickListener(this)

        val btn_repeat =
            requireView().findViewById<ImageView>(ViewIds.btn_repeat)
        btn_repeat.setOnClickListener(this)

        // The icons start out matching the activity's current repeat and shuffle state.
        updateRepeatIcon()
        updateShuffleIcon()
    }

    private fun updateRepeatIcon() {
        val videoActivity: VideoActivity = activity as VideoActivity
        val playMode = videoActivity.playMode
        val btn_repeat: ImageView =
            requireView().findViewById<View?>(ViewIds.btn_repeat) as ImageView
        // Modes map as in onClick's toasts: 0 off shows the plain icon in white, 1 single shows
        // the repeat-one icon in accent, 2 all shows the plain icon in accent. Any other value
        // leaves the icon unchanged.
        if (playMode == 0) {
            btn_repeat.setImageResource(R.drawable.ic_repeat_black_24dp)
            btn_repeat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        } else if (playMode == 1) {
            btn_repeat.setImageResource(R.drawable.ic_repeat_one_black_24dp)
            btn_repeat.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN
            )
        } else if (playMode == 2) {
            btn_repeat.setImageResource(R.drawable.ic_repeat_black_24dp)
            btn_repeat.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Shuffle is held in the activity's shuffleEnabled flag; accent colour when it is set, white
     * when it is not.
     */
    private fun updateShuffleIcon() {
        val videoActivity: VideoActivity = activity as VideoActivity
        val btn_shuffle: ImageView =
            requireView().findViewById<View?>(ViewIds.btn_shuffle) as ImageView
        if (videoActivity.shuffleEnabled) {
            btn_shuffle.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            btn_shuffle.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onClick(v: View?) {
        val id: Int = v!!.getId()
        val videoActivity: VideoActivity = activity as VideoActivity
        // Repeat cycles 0 to 2 to 1 and back to 0, and any other stored value falls to 0. For
        // example, off (0) becomes all (2), which toasts repeat_all and draws the plain icon in
        // accent.
        if (id == R.id.btn_repeat) {
            val playMode: Int = videoActivity.playMode
            if (playMode == 0) {
                videoActivity.playMode = 2
                ToastUtil.makeText(videoActivity, videoActivity.getString(R.string.repeat_all), Toast.LENGTH_SHORT, true).show()
            } else if (playMode == 2) {
                videoActivity.playMode = 1
                ToastUtil.makeText(videoActivity, videoActivity.getString(R.string.repeat_single), Toast.LENGTH_SHORT, true).show()
            } else {
                videoActivity.playMode = 0
                ToastUtil.makeText(videoActivity, videoActivity.getString(R.string.repeat_off), Toast.LENGTH_SHORT, true).show()
            }
            // The activity recomputes its next index after every mode change, before the icon is
            // redrawn.
            videoActivity.computeNextIndex()
            updateRepeatIcon()
        } else if (id == R.id.btn_shuffle) {
            if (videoActivity.shuffleEnabled) {
                // The play history is cleared only when shuffle is being turned off; playHistory
                // must be non-null then.
                videoActivity.playHistory!!.clear()
            }
            videoActivity.shuffleEnabled = !videoActivity.shuffleEnabled
            // Flipping the flag happens before the recompute, so the next index is derived under
            // the new shuffle state.
            videoActivity.computeNextIndex()
            if (videoActivity.shuffleEnabled) {
                ToastUtil.makeText(
                    videoActivity,
                    videoActivity.getString(R.string.shuffle_on),
                    Toast.LENGTH_SHORT,
                    true
                ).show()
            } else {
                ToastUtil.makeText(
                    videoActivity,
                    videoActivity.getString(R.string.shuffle_off),
                    Toast.LENGTH_SHORT,
                    true
                ).show()
            }
            updateShuffleIcon()
        } else if (id == R.id.img_close) {
            // Closing removes the fragment only while it still has an activity.
            val fm = activity?.supportFragmentManager
            if (fm != null) {
                val transaction = fm.beginTransaction().apply {
                    remove(this@VideoQueueFragment)
                }
                transaction.commit()
            }
        }
    }

    override fun onPositionChanged(position: Int) {
        val vActivity = (context as VideoActivity)
        try {
            // Points the activity at the picked entry, releases the current player and retitles.
            // Playback is resumed only if it was not already playing.
            vActivity.currentIndex = position
            vActivity.videoPath = vActivity.playlist!!.get(position)
            vActivity.releasePlayer()
            vActivity.setTitleFromPath(vActivity.videoPath)
            if (!vActivity.isPlaying) {
                vActivity.onPlaybackResumed()
            }
        } catch (e: Exception) {
            // A failure, such as a null playlist or an out-of-range position, is only logged; the
            // fragment is removed either way.
            e.printStackTrace()
        }
        // Unlike the close button, this removal does not check for an activity; the cast throws if
        // the context is not an AppCompatActivity.
        val fm = (context as AppCompatActivity).supportFragmentManager
        val transaction = fm.beginTransaction().apply {
            remove(this@VideoQueueFragment)
        }
        transaction.commit()
    }
}
