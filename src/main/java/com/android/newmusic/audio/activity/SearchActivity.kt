/*
 * Hosts the search screen: a text field whose every change is stored in lastQuery and passed to
 * the single SearchListener, which is either the video results fragment or the inner MusicSearch.
 * setSearchListener may be called before or after typing starts, because it replays the last query
 * to a newly set listener. MusicSearch queries the song library on its own worker thread and posts
 * the result back to the UI thread. There the result is shown only if it still matches the text in
 * the field.
 */
package com.android.newmusic.audio.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.details.ui.SearchResultFragment
import app.media.loader.SongLoader
import app.music.adapter.SongListAdapter
import app.player.playback2.AppSettings
import video.player.vqplayer.R
import java.util.concurrent.Executors

/**
 * Search screen opened from the main screen's search action. The extra "frg_tpe" names the tab it
 * was opened from: 1 (videos) hosts SearchResultFragment, which registers itself as the listener;
 * any other tab searches the music library (title, artist or album) and lists the matching songs,
 * in the music tabs' song rows: a tap plays them as the queue from that song, the row menu offers the song's options.
 */
class SearchActivity : AppCompatActivity() {

    /** Receives every change of the search text. */
    interface SearchListener {
        fun onQueryChanged(query: String?)
    }

    private var searchListener: SearchListener? = null
    /**
     * The untrimmed text of the last change, kept so that a late listener and MusicSearch's
     * stale-result check both see the current query.
     */
    private var lastQuery: String? = null

    fun setSearchListener(listener: SearchListener?) {
        searchListener = listener
        // A query typed before the listener came is handed over at once.
        lastQuery?.let { listener?.onQueryChanged(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Without the extra, the screen behaves as the video search.
        val type = intent.getIntExtra("frg_tpe", 1)
        val field = findViewById<EditText>(R.id.search_field)!!
        findViewById<View>(R.id.search_back)!!.setOnClickListener { finish() }
        if (type == 1) {
            field.setHint(R.string.search_videos)
            // After a recreation the fragment manager restores the fragment itself, so it is added
            // only on a first start; commitNow attaches it before onCreate goes on.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.search_container, SearchResultFragment(), "search_results")
                    .commitNow()
            }
        } else {
            field.setHint(R.string.search_music)
            val list = findViewById<RecyclerView>(R.id.search_list)!!
            list.visibility = View.VISIBLE
            list.layoutManager = LinearLayoutManager(this)
            // The adapter starts empty; MusicSearch fills it once text is typed.
            val adapter = SongListAdapter(this, ArrayList(), AppSettings.getCurrentItem().id.toLong())
            list.adapter = adapter
            setSearchListener(MusicSearch(adapter))
        }
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()
                lastQuery = query
                searchListener?.onQueryChanged(query)
            }
        })
    }

    /** Music search: songs whose title, artist or album contain the query, read off the main thread. */
    private inner class MusicSearch(private val adapter: SongListAdapter) : SearchListener {
        private val worker = Executors.newSingleThreadExecutor()

        override fun onQueryChanged(query: String?) {
            // Blank input (null, empty or only spaces) clears the list at once on the UI thread
            // instead of matching every song.
            val text = query?.trim().orEmpty()
            if (text.isEmpty()) {
                adapter.songs = emptyList()
                adapter.notifyDataSetChanged()
                return
            }
            // The single-thread executor runs the queries one at a time, in the order they were
            // typed.
            worker.execute {
                // Each of the three columns is matched with a contains pattern: typing "love"
                // gives "%love%" for title, artist and album.
                val like = "%$text%"
                val songs = SongLoader.readSongs(
                    SongLoader.makeSongCursor(
                        this@SearchActivity,
                        "(title LIKE ? OR artist LIKE ? OR album LIKE ?)",
                        arrayOf(like, like, like)
                    )
                )
                runOnUiThread {
                    // Results of an outdated query are dropped. If "lo" is still loading when the
                    // text becomes "lov", its songs arrive while lastQuery trims to "lov" and are
                    // ignored, and only the "lov" result is shown.
                    if (text == lastQuery?.trim()) {
                        adapter.songs = songs
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
