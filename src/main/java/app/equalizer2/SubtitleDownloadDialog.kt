/*
 * Runs a full-screen dialog that searches the OpenSubtitles XML-RPC service for subtitles matching
 * the shared companion videoPath, lists the hits in a SubtitleAdapter, and downloads the one the
 * user picks. A spinner selection or the OK button calls runSearch, which checks connectivity and
 * starts a SearchTask. That task creates and logs in the client on first use, then searches either
 * by the typed name or by the video file, depending on hasValidName. The adapter calls back into
 * downloadSubtitle, whose DownloadTask deletes older subtitle files, downloads, posts an EventBus
 * event, shows a toast and removes the dialog. The UI listeners write languageCode and
 * hasValidName on the main thread, and the background search reads them.
 */
package app.equalizer2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.wtekiela.opensub4j.api.OpenSubtitlesClient
import com.github.wtekiela.opensub4j.impl.OpenSubtitlesClientImpl
import com.github.wtekiela.opensub4j.response.SubtitleInfo

import app.playlist.menu.SubtitleAdapter
import app.files.FileUtils

import java.io.File
import java.net.URL
import java.util.Locale

import androidx.fragment.app.DialogFragment
import org.greenrobot.eventbus.EventBus
import app.media.util.MediaUtils
import video.player.vqplayer.R

/**
 * Acts as the adapter's SubtitleListener, so tapping a result in the list starts a download
 * through downloadSubtitle.
 */
class SubtitleDownloadDialog: DialogFragment(), SubtitleAdapter.SubtitleListener {
    /**
     * Stays null until the first SearchTask builds and logs in a client; later searches and
     * DownloadTask reuse it, so a download needs a search to have run first.
     */
    @JvmField var client: OpenSubtitlesClient? = null
    private var adapter: SubtitleAdapter? = null
    private var warningText: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Holds the latest task of each kind so a new request or teardown can cancel one that is still
     * running.
     */
    private var searchTask: SearchTask? = null
    private var downloadTask: DownloadTask? = null
    private lateinit var nameInput: EditText
    /**
     * Holds a three-letter ISO 639-2 code; each spinner selection replaces it, and it becomes ""
     * when the mapping finds no locale.
     */
    private  var languageCode = "eng"
    /**
     * Is true only while the name field holds more than three characters; it decides between a
     * name search and a file search.
     */
    private var hasValidName = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps the client, the adapter and any running tasks across
        // configuration changes.
        setRetainInstance(true)
        // Builds the adapter here, not in onCreateView, so it and its results outlive view
        // recreation.
        adapter = SubtitleAdapter(null)
        adapter!!.setListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        if (dialog != null) {
            // Stretches the dialog window to fill the screen on each start.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Only unfinished tasks are cancelled and cleared; a finished task keeps its reference, which
     * does no harm.
     */
    private fun cancelTasks() {
        if (searchTask != null &&
            searchTask!!.status != AsyncTask.Status.FINISHED
        ) {
            searchTask!!.cancel(true)
            searchTask = null
        }
        if (downloadTask != null &&
            downloadTask!!.status != AsyncTask.Status.FINISHED
        ) {
            downloadTask!!.cancel(true)
            downloadTask = null
        }
    }

    // Maps a two-letter language code to its ISO 639-2 code, or "" if no locale matches.
    private fun getISO3CodeFromCountryCode(code: String?): String {
        // Returns on the first match, for example "fr" gives "fra"; a null code matches no locale.
        for (locale in Locale.getAvailableLocales()) {
            if (code == locale.language) {
                return locale.isO3Language
            }
        }
        return ""
    }


    /**
     * Takes the video path as its only argument and yields the result list, or null on any error.
     */
    inner class SearchTask : AsyncTask<String?, Any?, List<SubtitleInfo>?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar!!.visibility = View.VISIBLE
            // Clears old results so a stale list is not shown while the new search runs.
            adapter!!.setSubtitles(null)
        }

        override fun doInBackground(vararg android: String?): List<SubtitleInfo>? {
            try {
                val server = URL("https", "api.opensubtitles.org", 443, "/xml-rpc")
                if (client == null) {
                    client = OpenSubtitlesClientImpl(server)
                    // Logs in once, when the client is first created; later runs skip this block
                    // and keep the same session.
                    client!!.login("", "", languageCode, "OPENSUBTITLES_USER_AGENT")
                }

                // A null path throws here; the catch below turns that into a null result.
                val filename: String = android[0]!!
                val videoFile = File(filename)
                val hash = videoFile.hashCode().toString()
                val size = videoFile.length().toString()
                val fn = nameInput.text.toString()
                // Search by the typed name when it is long enough, otherwise by the video file.
                return if (hasValidName) {
                    client!!.searchSubtitles(languageCode, fn, "", "")
                } else {
                    client!!.searchSubtitles(languageCode, videoFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(subtitles: List<SubtitleInfo>?) {
            super.onPostExecute(subtitles)
            try {
                if (progressBar != null) {
                    progressBar!!.visibility = View.INVISIBLE
                }
                if (isCancelled) {
                    return
                }
                warningText!!.visibility = if (subtitles == null) View.VISIBLE else View.GONE
                // Only this second assignment takes effect: the warning shows for a non-null empty
                // list and is hidden otherwise, a null result included.
                warningText!!.visibility =
                    if (subtitles != null && subtitles.size < 1) View.VISIBLE else View.GONE
                // A non-empty list replaces the adapter contents; otherwise the list stays as
                // onPreExecute cleared it.
                if (subtitles != null && subtitles.size > 0) {
                    adapter!!.setSubtitles(subtitles)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_subtle_down, container, false)

        warningText = view.findViewById(R.id.txt_warn)
        progressBar = view.findViewById(R.id.progressBar2)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(
            requireContext()
        )
        rv.adapter = adapter
        nameInput = view.findViewById(R.id.txt_name)
        // Prefills the field from the decoded file name of the shared videoPath, so videoPath must
        // be set before the view is created.
        nameInput.setText(MediaUtils.getDecodedFileName(videoPath))
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example "Dune" (4 characters) sets true and "Up" sets false.
                hasValidName = s != null && s.length > 3
            }
        })
        val imageButton = view.findViewById<ImageView>(R.id.img_cleartxt)
        imageButton.setOnClickListener {
            nameInput.setText("")
            // setText("") also triggers the watcher, which already sets false; this line repeats
            // that.
            hasValidName = false
        }

        // The array's entries line up by position with the spinner entries; each holds a
        // two-letter code.
        val vals = resources.obtainTypedArray(R.array.sub_vals)
        val spinner = view.findViewById<Spinner>(R.id.spinner_lang)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                val isocode = vals.getString(i)
                languageCode = getISO3CodeFromCountryCode(isocode)
                adapter!!.setSubtitles(null)
                // Spinners also report their initial selection, so this starts the first search
                // automatically when the dialog opens.
                runSearch(this@SubtitleDownloadDialog, videoPath)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener{
                // Hides the keyboard only when the typed name will drive the search.
                if (hasValidName) {
                    val context = activity
                    (context!!.getSystemService("input_method") as InputMethodManager)
                        .hideSoftInputFromWindow(nameInput.windowToken, 0)
                }
                runSearch(this@SubtitleDownloadDialog, videoPath)
          }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener{
            val fm9 = requireActivity().supportFragmentManager
            val ft9 = fm9.beginTransaction()
            ft9.remove(this)
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            ft9.commitAllowingStateLoss()
        }
        val dialog = this.dialog
        if (dialog != null) {
            dialog.setTitle(R.string.downsub)
            val window = dialog.window
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // A transparent window background leaves only the inflated layout visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }


    /**
     * Receives the chosen subtitle and the video path whose base name places the saved file.
     */
    inner class DownloadTask(
        var subtitle: SubtitleInfo?,
        var filePath: String?
    ) : AsyncTask<String?, Any?, Boolean?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar!!.visibility = View.VISIBLE
            // Removes any earlier subtitle with the same base name in each of these seven
            // extensions under the external-storage "subtitle" folder.
            val subs = arrayOf(".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt")
            try {
                for (sub in subs) {
                    val fpa = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/subtitle/" + FileUtils.getFileNameFromPath(
                            filePath
                        ) + sub
                    )
                    if (fpa.exists()) fpa.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg android: String?): Boolean? {
            try {
                // Checks for cancellation before and after the network call, so a replaced task
                // stops without touching its result.
                if (isCancelled) return null
                val subtitleList =
                    client!!.downloadSubtitles(subtitle!!.subtitleFileId)
                if (isCancelled) return null
                // Only the first downloaded file is used; its video path and format are set before
                // its content is read as the task result.
                subtitleList[0].setVideoPath(filePath)
                subtitleList[0].setSubtitleFormat(subtitle!!.format)
                return subtitleList[0].content.content
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(downloaded: Boolean?) {
            super.onPostExecute(downloaded)
            try {
                if (progressBar != null) {
                    progressBar!!.visibility = View.INVISIBLE
                }
                if (isCancelled) {
                    return
                }
                // Posts the event whatever the outcome, so listeners refresh even after a failure.
                EventBus.getDefault().post("subtitle_dwmld")
                // A null or false result shows the no-service toast.
                if (downloaded==true)
                    Toast.makeText(requireContext(), R.string.subtle_downlded, Toast.LENGTH_LONG)
                        .show()
                else
                    Toast.makeText(requireContext(), R.string.no_service, Toast.LENGTH_LONG)
                        .show()
                val fm9 = requireActivity().supportFragmentManager
                val ft9 = fm9.beginTransaction()
                // Closes the dialog after every completed download attempt.
                ft9.remove(this@SubtitleDownloadDialog);
                ft9.commitAllowingStateLoss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing but show a toast when offline; otherwise cancels any unfinished download and
     * starts a new task.
     */
    override fun downloadSubtitle(subtitle: SubtitleInfo, videoFilePath: String) {
        if (!checkConnect(requireContext())) {
            Toast.makeText(requireContext(), R.string.no_connetn, Toast.LENGTH_LONG).show()
            return
        }
        if (downloadTask != null && downloadTask!!.status != AsyncTask.Status.FINISHED) {
            downloadTask!!.cancel(true)
        }
        downloadTask = DownloadTask(subtitle, videoFilePath)
        downloadTask!!.execute()
    }

    override fun onDestroy() {
        // Cancels the tasks before starting CleanupTask with this fragment.
        cancelTasks()
        CleanupTask(this).execute()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs the same cancel-then-cleanup sequence when only the view is torn down, as with a
        // retained instance.
        cancelTasks()
        CleanupTask(this).execute()
        super.onDestroyView()
    }
    companion object {
        /**
         * Shared across all instances; callers set it before showing the dialog, and the listeners
         * read it at each search.
         */
        @JvmField
        var videoPath: String? = null

        // Reports a connection when any network is connected; a failing check also counts as connected.
        private fun checkConnect(context: Context?): Boolean {
            println()
            try {
                val manager = context!!.getSystemService("connectivity") as ConnectivityManager
                // Stops at the first connected network; if none are connected it returns false.
                for (network in manager.allNetworks) {
                    if (manager.getNetworkInfo(network)!!.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Starts a search for the given dialog after the connectivity check; an unfinished earlier
         * search is cancelled, so AsyncTask skips its onPostExecute and its results are never
         * shown.
         */
        fun runSearch(dialog: SubtitleDownloadDialog, orig_path: String?) {
            if (!checkConnect(dialog.requireContext())) {
                Toast.makeText(dialog.requireContext(), R.string.no_connetn, Toast.LENGTH_LONG)
                    .show()
                return
            }
            if (dialog.searchTask != null && dialog.searchTask!!.status
                != AsyncTask.Status.FINISHED
            ) {
                dialog.searchTask!!.cancel(true)
            }
            dialog.searchTask = dialog.SearchTask()
            dialog.searchTask!!.execute(orig_path)
        }
    }
}
