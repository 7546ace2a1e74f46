/*
 * Edits the tags of one audio file. onCreate checks the passed song, loads the current values into
 * the form once, and watches the view model's finished value for the outcome of a save. The form
 * is first filled from the song's own fields, then a background read with jaudiotagger overwrites
 * every field the file's tag has a value for. A picked cover is copied into the cache folder and
 * kept as the view model's artworkFile, which survives a recreation. save gathers the fields into
 * a map and runs TagWriteTask on the view model's scope.
 */
package com.android.newmusic.audio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.media.model.Song2
import app.tagedit.writer.TagEditViewModel
import app.tagedit.writer.TagWriteTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import video.player.vqplayer.R

/**
 * Tag editor for one song (extra "song_key", a Song2): shows the file's tags in text fields and
 * its cover, lets the user pick a new cover image, and writes everything back with TagWriteTask.
 */
class TagEditActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other method uses it; the activity finishes early when the extra
     * is missing.
     */
    private lateinit var song: Song2
    private lateinit var viewModel: TagEditViewModel

    /** The text field of each tag the editor writes. */
    private val fields: Map<FieldKey, Int> = linkedMapOf(
        FieldKey.TITLE to R.id.edt_title,
        FieldKey.ARTIST to R.id.edt_artist,
        FieldKey.ALBUM to R.id.edt_album,
        FieldKey.COMPOSER to R.id.edt_composer,
        FieldKey.GENRE to R.id.edt_genre,
        FieldKey.YEAR to R.id.edt_year,
        FieldKey.TRACK to R.id.edt_track,
        FieldKey.LYRICS to R.id.edt_lyric,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val given: Song2? = intent.getParcelableExtra("song_key")
        // A song without a file path cannot be read or written, so the editor closes before its
        // layout is even set.
        if (given == null || given.filePath.isNullOrEmpty()) {
            Toast.makeText(this, R.string.filenotfound, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        song = given
        setContentView(R.layout.activity_tag_edit)
        title = song.title
        viewModel = ViewModelProvider(this).get(TagEditViewModel::class.java)
        // Null is ignored; true closes the editor, and false re-enables the save button so the
        // user can try again.
        viewModel.finished.observe(this, Observer { done ->
            if (done == true) {
                Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
                finish()
            } else if (done == false) {
                findViewById<View>(R.id.fab_save).isEnabled = true
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<Button>(R.id.btn_editart).setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(Intent.createChooser(pick, getString(R.string.pick_cover)), REQUEST_COVER)
        }
        findViewById<View>(R.id.fab_save).setOnClickListener { save() }
        // On a recreation the EditText views restore their own text, so reading the file again
        // would overwrite the user's edits.
        if (savedInstanceState == null) loadTags()
        // Shows a cover picked before a recreation, since it lives in the view model.
        viewModel.artworkFile?.let { showCover(it) }
    }

    /** Fills the fields from the file's tag (the MediaStore values where the file has none). */
    private fun loadTags() {
        findViewById<EditText>(R.id.edt_title).setText(song.title)
        findViewById<EditText>(R.id.edt_artist).setText(song.artistName)
        findViewById<EditText>(R.id.edt_album).setText(song.albumName)
        findViewById<EditText>(R.id.edt_composer).setText(song.composerName)
        // A year of 0 or less is left blank instead of showing "0".
        if (song.year > 0) findViewById<EditText>(R.id.edt_year).setText(song.year.toString())
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            try {
                // A file whose tag is null keeps the values set above.
                val tag = AudioFileIO.read(File(song.filePath)).tag ?: return@launch
                // The tag is read on the IO thread; only the finished strings and bytes are
                // carried to the main thread.
                val values = fields.mapValues { tag.getFirst(it.key) }
                val art = tag.firstArtwork?.binaryData
                withContext(Dispatchers.Main) {
                    // The user may have left while the file was being read.
                    if (isFinishing) return@withContext
                    for ((key, id) in fields) {
                        val v = values[key]
                        if (!v.isNullOrEmpty()) findViewById<EditText>(id).setText(v)
                    }
                    // A cover the user already picked wins over the one in the file.
                    if (art != null && viewModel.artworkFile == null) {
                        findViewById<ImageView>(R.id.img_cover).setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.size))
                    }
                }
            } catch (e: Exception) {
                // Files jaudiotagger cannot read keep the MediaStore values.
                e.printStackTrace()
            }
        }
    }

    /** Writes the fields: an empty field leaves that tag as it is. */
    private fun save() {
        val tags = HashMap<FieldKey?, String?>()
        for ((key, id) in fields) {
            val text = findViewById<EditText>(id).text.toString().trim()
            tags[key] = text.ifEmpty { null }
        }
        // The button stays disabled until the view model reports the result, so a second press
        // cannot start a second write.
        findViewById<View>(R.id.fab_save).isEnabled = false
        val task = TagWriteTask(viewModel, song, tags, applicationContext)
        // The task is given the coroutine scope it runs in.
        viewModel.viewModelScope.launch(Dispatchers.IO) { task.run(this) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data and ends here.
        val uri: Uri = data?.data ?: return
        if (requestCode != REQUEST_COVER || resultCode != Activity.RESULT_OK) return
        // The picked image is copied to a file, the form TagWriteTask reads artwork from.
        try {
            // The time in the name gives each pick a file of its own.
            val out = File(cacheDir, "tag_cover_" + System.currentTimeMillis())
            contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
            // A copy that is empty or does not decode as a bitmap is deleted and reported instead
            // of becoming the cover.
            if (out.length() > 0 && BitmapFactory.decodeFile(out.path) != null) {
                viewModel.artworkFile = out
                showCover(out)
            } else {
                out.delete()
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showCover(file: File) {
        findViewById<ImageView>(R.id.img_cover).setImageBitmap(BitmapFactory.decodeFile(file.path))
    }

    companion object {
        /**
         * The request code that ties the picker's result back to onActivityResult.
         */
        const val REQUEST_COVER = 7
    }
}
