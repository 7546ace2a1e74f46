/*
 * Gathers app-wide media helpers in one object. It holds shared image-loader display options and
 * fixed paths under external storage, and it encodes and decodes strings as Base64 wrapped in URL
 * encoding. It also measures the screen, finds subtitle and audio files by path, and shows dialogs
 * for an activity. The two dialog helpers cast the given Context to AppCompatActivity to reach its
 * fragment manager. The color picker and its listener share the SettingsStore singleton and create
 * it on first use, and the listener reports a pick by posting a string on the default EventBus.
 */
package app.config

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import app.files.FileUtils
import app.lock.ui.SettingsStore
import androidx.appcompat.app.AppCompatActivity
import app.sdcard.access.PermissionDialogFragment
import com.alrivel.colorpick.ColorPickerDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import org.greenrobot.eventbus.EventBus
import ui.color.swatch.ColorSwatch
import video.player.vqplayer.R
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

object MediaUtils {
	/**
	 * Built once and shared by the image loader. Images are cached in memory and on disk,
	 * downsampled by powers of two and decoded as RGB_565, and each view is reset before it loads.
	 * The no-argument Handler() binds to the looper of the thread that first touches this object.
	 */
	@JvmField
	val imageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.handler(Handler())
		.build()

	/**
	 * These storage paths are fixed strings, computed once when the object is first used.
	 */
	@JvmField
	val audioFolderPath: String = Environment.getExternalStorageDirectory().toString() + "/VQPlayer/Audio"
	@JvmField
	val videoFolderPath: String = Environment.getExternalStorageDirectory().toString() + "/VQPlayer/Video"
	@JvmField
	val externalStoragePath: String = Environment.getExternalStorageDirectory().path
	@JvmField
	val hiddenMarkerPath: String = Environment.getExternalStorageDirectory().toString() + "${File.separator}.dont_del"

	@JvmStatic
	fun isInStoragePath(filePath: String): Boolean {
		var filePath = filePath
		if (filePath.startsWith("file://")) {
			filePath = filePath.substring(7)
		}
		if (!filePath.startsWith("/")) {
			return false
		}

		return filePath.startsWith(externalStoragePath)
	}

	/**
	 * Reverses encodeBase64Url by URL-decoding first, then Base64-decoding and reading the bytes
	 * as UTF-8. If only the Base64 step throws, the URL-decoded text is returned. If URL decoding
	 * throws, the original input is returned.
	 */
	@JvmStatic
	fun decodeBase64Url(encoded: String): String {

		var encoded: String? = encoded
		var decoded = ""
		try {
			encoded = URLDecoder.decode(encoded, "UTF-8")
			val text = Base64.decode(encoded, Base64.DEFAULT)
			decoded = String(text, StandardCharsets.UTF_8)
		}
		catch (e: Exception) {
			decoded = encoded.toString()
			try {
				e.printStackTrace()
			}
			catch (ex: Exception) {
				ex.printStackTrace()
				return ""
			}
		}

		return decoded
	}

	/**
	 * Multiplies by the system display density and truncates toward zero; e.g. 10 dp at density
	 * 2.75 gives 27 px. Zero returns early without reading resources.
	 */
	@JvmStatic
	fun dpToPx(dp: Int): Int {
		return if (dp == 0) {
			0
		}
		else (dp.toFloat() * Resources.getSystem().displayMetrics.density).toInt()
	}

	/**
	 * Base64-encodes the UTF-8 bytes, then URL-encodes the result so +, / and = become percent
	 * escapes. Base64.DEFAULT adds line breaks, including one at the end, and URL encoding turns
	 * them into %0A. decodeBase64Url undoes both steps. On failure the input is returned
	 * unchanged.
	 */
	@JvmStatic
	fun encodeBase64Url(input: String): String {

		var encoded = input
		try {
			val base64 = Base64.encodeToString(encoded.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT);
			encoded = URLEncoder.encode(base64, "UTF-8")
		}
		catch (e: Exception) {
			try {
				e.printStackTrace()
			}
			catch (ex: Exception) {
				ex.printStackTrace()
				encoded = ""
			}

		}

		return encoded
	}

	@JvmStatic
	fun getScreenHeight(windowManager: WindowManager): Int {
		val dm = DisplayMetrics()
		windowManager.defaultDisplay.getMetrics(dm)
		return dm.heightPixels
	}

	/**
	 * Returns the absolute path of the first subtitle that exists, trying the extensions in array
	 * order. It looks first in a subtitle folder at the storage root under the name
	 * FileUtils.getFileNameFromPath gives, then beside the video with its last extension replaced.
	 * It returns null if nothing is found or anything throws.
	 */
	fun findSubtitleFile(path: String?): String? {

		try {
			val subtitleFileExtensions = arrayOf(".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt")
			// First look in the shared subtitle folder by the video's file name
			for (i in 0 until 7) {
				val ext = subtitleFileExtensions[i]
				val subtitleFile = File(
					Environment.getExternalStorageDirectory().toString()
						.toString() + "/subtitle/" + FileUtils.getFileNameFromPath(path) + ext
				)
				if (subtitleFile.exists()) {
					subtitleFile.absolutePath
					return subtitleFile.absolutePath
				}
			}

			var fileName: String

			fileName = try {
				// A null path, or one lacking a slash or a dot, gives an empty base, so the second
				// loop checks bare extension names. Otherwise the cut is at the last dot, e.g.
				// /x/movie.mp4 becomes /x/movie.
				if (path == null || !path.contains("/") || !path.contains(".")) {
					""
				}
				else {
					path.substring(0, path.lastIndexOf("."))
				}
			}
			catch (e: Exception) {
				e.printStackTrace()
				""
			}

			// Then look next to the video itself
			for (i in 0 until 7) {
				val ext = subtitleFileExtensions[i]
				val subtitleFile = File(fileName + ext)
				if (subtitleFile.exists()) {
					subtitleFile.absolutePath
					return subtitleFile.absolutePath
				}
			}
		}
		catch (e: Exception) {
			e.printStackTrace()
		}

		return null
	}

	/**
	 * After lowercasing, a path matches if it contains any of the six extensions anywhere, not
	 * only at its end; e.g. "/Music/A.MP3" is true.
	 */
	fun isAudioFile(path: String): Boolean {
		val audioFileExtensions = arrayOf(".mp3", ".ogg", ".wav", ".aac", ".amr", ".m4a")
		try {
			val lowerCasePath = path.lowercase(Locale.getDefault())
			for (i in 0 until 6) {
				if (lowerCasePath.contains(audioFileExtensions[i])) {
					return true
				}
			}
		}
		catch (e: Exception) {
			e.printStackTrace()
		}
		return false
	}

	/**
	 * Below Android 6.0 (API 23) there is no runtime overlay permission to query, so true is
	 * returned.
	 */
	fun canDrawOverlays(context: Context): Boolean {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Settings.canDrawOverlays(context)
		}
		else true
	}

	/**
	 * Reads a boolean resource, so the answer follows whichever resource qualifier matches the
	 * current configuration.
	 */
	fun isLandscape(context: Context): Boolean {
		return context.resources.getBoolean(R.bool.islandscape)
	}

	/**
	 * Any Throwable from posting is printed and dropped, so callers never see a failure.
	 */
	fun postMessage(message: String) {
		try {
			EventBus.getDefault().post(message)
		}
		catch (e: Throwable) {
			e.printStackTrace()
		}

	}

	/**
	 * The cast happens before the runnable is queued, so a Context that is not an
	 * AppCompatActivity throws ClassCastException here, in the caller.
	 */
	fun showDialogOnUiThread(context: Context) {
		(context as AppCompatActivity).runOnUiThread(ShowDialogRunnable(context))
	}

	/**
	 * Offers the subtitle_color array, preselecting the value SettingsStore.getFolderSortColumn
	 * returns for the folder. A null folder does nothing. Any failure, including a Context that is
	 * not an activity, is printed.
	 */
	fun showColorPicker(context: Context, folderPath: String?) {

		if (folderPath == null) {
			return
		}
		try {
			val colorsLocal = context.resources.getIntArray(R.array.subtitle_color)
			// The shared SettingsStore is created here on first use; ColorSelectListener does the
			// same, so either may run first.
			if(SettingsStore.instance == null){
				SettingsStore.instance = SettingsStore(context)
			}
			val currentColorLocal = SettingsStore.instance!!.getFolderSortColumn(folderPath,true)
			val dialogLocal = ColorPickerDialog.newInstance(R.string.color, colorsLocal, currentColorLocal, 5, 2)
			dialogLocal.listener = ColorSelectListener(context, folderPath)
			dialogLocal.show((context as AppCompatActivity).supportFragmentManager, "some_tag")
		}
		catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Saves the picked color under the folder path followed by "vidfolcol" and commits it. It then
	 * posts "filedel" on the default EventBus.
	 */
	class ColorSelectListener(private val context: Context, private val folderPath: String) : ColorSwatch.OnSelectListener {

		override fun onColorSelected(i: Int) {
			if(SettingsStore.instance == null){
				SettingsStore.instance = SettingsStore(context)
			}
			val editor = SettingsStore.instance!!.preferences.edit()
			val key = folderPath + "vidfolcol"
			editor.putInt(key, i).commit()
			EventBus.getDefault().post("filedel")

		}
	}

	/**
	 * Shows PermissionDialogFragment through the activity's fragment manager. Exceptions from
	 * casting or showing are printed, not thrown.
	 */
	class ShowDialogRunnable(private val context: Context) : Runnable {

		override fun run() {
			try {
				val permissionDialog = PermissionDialogFragment()
				val fm = (context as AppCompatActivity).supportFragmentManager
				permissionDialog.show(fm, "Dialog Fragment")
			}
			catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}
}
