/*
 * Provides static helpers for Kotlin and Java callers: a shared cached thread pool, a main-looper
 * Handler for posting work, a guarded way to show a DialogFragment, debug logging tagged by class
 * name and small sort helpers. The many aliases and top-level functions all route to these same
 * few methods.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.media.model.FolderItem
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Thread, log and small sort helpers shared by the screens. */
object AppUtils {
    /**
     * The cached pool starts threads as needed and reuses idle ones, so tasks run concurrently in
     * no set order.
     */
    private val background: ExecutorService = Executors.newCachedThreadPool()
    /**
     * The Handler is created on first use. Because it is bound to the main looper, it can be built
     * from any thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runAsync(task: () -> Unit) {
        background.execute { task() }
    }

    @JvmStatic
    fun runInBackground(task: () -> Unit) = runAsync(task)

    /** Queues the task on the main thread, also when called from it. */
    @JvmStatic
    fun runOnMain(task: () -> Unit) {
        mainHandler.post { task() }
    }

    @JvmStatic
    fun runOnMainThread(task: () -> Unit) = runOnMain(task)

    @JvmStatic
    fun runOnUiThread(task: () -> Unit) = runOnMain(task)

    @JvmStatic
    fun postDelayed(delayMillis: Long, task: () -> Unit) {
        // The delay is counted from the time of the call.
        mainHandler.postDelayed({ task() }, delayMillis)
    }

    /**
     * Shows the dialog on a live screen. Once the screen has saved its state a plain show would
     * throw, so the dialog is added without that check and shows when the screen comes back.
     */
    @JvmStatic
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String) {
        // A finishing or destroyed activity gets no dialog at all.
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        // Ordinary show is used while the state is live. After onSaveInstanceState, a commit that
        // allows state loss avoids the exception show would raise.
        if (fm.isStateSaved) fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss() else dialog.show(fm, tag)
    }

    /** Debug log tagged with the source's class name. */
    @JvmStatic
    fun log(source: Any, message: String) {
        // The tag comes from getSimpleName, so an anonymous class logs under an empty tag.
        Log.d(source.javaClass.simpleName, message)
    }

    @JvmStatic
    fun debug(source: Any, message: String) = log(source, message)

    @JvmStatic
    fun logCall(source: Any, message: String) = log(source, message)

    @JvmStatic
    fun logClick(view: View, message: String) = log(view, message)

    @JvmStatic
    fun updateQuery(fragment: Fragment, query: String) = log(fragment, "query $query")

    /** Storage roots in name order. */
    @JvmStatic
    fun sortItems(items: List<FolderItem?>?) {
        if (items != null) {
            // Sorts in place and ignores case, with null items and names sorting as "". For
            // example, "b", "A", "c" become A, b, c.
            Collections.sort(items, compareBy(String.CASE_INSENSITIVE_ORDER) { item: FolderItem? -> item?.name ?: "" })
        }
    }

    @JvmStatic
    fun <T> sortWithComparator(list: MutableList<T>, comparator: Comparator<in T>) {
        Collections.sort(list, comparator)
    }

    @JvmStatic
    fun compareLongs(a: Long, b: Long): Int = a.compareTo(b)
}

/**
 * ThreadUtils refers to the same object, so calls made through either name share the same pool and
 * handler.
 */
typealias ThreadUtils = AppUtils

fun runInBackground(task: () -> Unit) = AppUtils.runAsync(task)

fun runOnMainThread(task: () -> Unit) = AppUtils.runOnMain(task)

fun runOnUiThread(task: () -> Unit) = AppUtils.runOnMain(task)

fun log(message: String) {
    // Messages logged without a source all go under the fixed tag "app".
    Log.d("app", message)
}

fun log(source: Any, message: String) = AppUtils.log(source, message)

fun logDebug(message: String) = log(message)

fun String.debug() = log(this)

/** Milliseconds as "h:mm:ss" from one hour on, else "m:ss". */
fun formatDuration(millis: Long): String = TimeUtils.formatDuration(millis)
