/*
 * Checks a drawn pattern against the stored one and, on a match, runs LockLoadCoroutine for the
 * passed paths on a new background thread. The operation comes from an int extra compared with
 * OPERATION_LOCK. The result returns through viewModel.loaded, whose observer clears running and,
 * on success, runs DeleteFinishAction. running is the guard that lets only one background run
 * start until that observer fires. onActivityResult separately stores a granted document tree.
 */
package com.android.newmusic.video.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.lock.ui.SettingsStore
import app.media.util.MediaUtils
import app.ui.widgets.pattern.PatternListener
import app.video.dialog.DeleteFinishAction
import app.video.lock.LockLoadCoroutine
import app.video.lock.LockViewModel
import com.android.newmusic.widgets.patternLock.PatternLockView
import kotlin.jvm.internal.Ref
import video.player.vqplayer.R

/**
 * Lock screen started by LockLauncher with the videos in "lckitms" and the operation in "oprtn"
 * (679 = lock, hide them in the hidden folder; any other value = unlock, move them back). It asks
 * for the saved pattern; once it matches, LockViewModel's run moves the files off the main thread,
 * and a successful run posts "filedel" and closes the screen (DeleteFinishAction).
 */
class LockActivity : AppCompatActivity() {

    private lateinit var viewModel: LockViewModel
    private var items: ArrayList<String?>? = null
    private var lockMode = true
    private var running = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_num_lock)
        // A missing extra leaves items null, and that null is what the background run receives.
        items = intent.getStringArrayListExtra("lckitms")?.let { ArrayList<String?>(it) }
        // A missing extra defaults to OPERATION_LOCK, so without it the screen locks; any other
        // number unlocks.
        lockMode = intent.getIntExtra("oprtn", OPERATION_LOCK) == OPERATION_LOCK
        viewModel = ViewModelProvider(this).get(LockViewModel::class.java)
        // LiveData calls this on the main thread while the activity is at least started; running
        // is cleared on failure too, so a new pattern can start another run.
        viewModel.loaded.observe(this, Observer { success ->
            running = false
            if (success == true) {
                DeleteFinishAction(this).invoke()
            }
        })

        val title = findViewById<TextView>(R.id.txt_lock)!!
        title.setText(R.string.draw_pattern)
        val patternView = findViewById<PatternLockView>(R.id.patternlockView)!!
        patternView.patternListeners.add(object : PatternListener {
            override fun onStarted() {}
            override fun onProgress(progressPattern: List<PatternLockView.Dot>) {}
            override fun onCleared() {}

            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                val entered = MediaUtils.patternToString(patternView, pattern)
                // Cleared before the check, so the view is ready for another attempt whether or
                // not the pattern matched.
                patternView.clearPattern()
                if (entered != SettingsStore.getInstance(this@LockActivity).pass) {
                    Toast.makeText(this@LockActivity, R.string.wrong_pattern, Toast.LENGTH_SHORT).show()
                    return
                }
                // A correct pattern drawn while a run is in progress starts nothing.
                if (running) return
                running = true
                title.setText(if (lockMode) R.string.locking else R.string.unlocking)
                val context = this@LockActivity
                // The thread gets the list that items refers to at the moment the pattern matched.
                val paths = items
                Thread {
                    LockLoadCoroutine(viewModel, lockMode, context, paths, Ref.BooleanRef()).invoke()
                }.start()
            }
        })
    }

    /**
     * The card's tree picked from PermissionDialogFragment (request 818): the grant is kept and the
     * tree's URI stored as "permission" in the "permission" preferences, where PermissionChecker
     * reads it, so the next run goes through the tree.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val tree = data?.data
        // Only a successful result of request 818 that carries a tree URI is kept; a cancel or any
        // other request code changes nothing.
        if (requestCode == 818 && resultCode == RESULT_OK && tree != null) {
            // takePersistableUriPermission keeps the read and write grant across restarts.
            contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            getSharedPreferences("permission", MODE_PRIVATE).edit().putString("permission", tree.toString()).apply()
        }
    }

    companion object {
        const val OPERATION_LOCK = 679
    }
}
