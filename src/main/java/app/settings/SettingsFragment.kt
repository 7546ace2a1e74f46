/*
 * Builds the settings screen from R.xml.preferences and gives five of its entries a click handler.
 * Each handler is a ClickListener holding this fragment and an index from 0 to 4.
 * onCreatePreferences picks the index for each preference key, and onPreferenceClick branches on
 * it. The branches show ExcludeDirFragment or MusicHideDialog, open a prefilled feedback mail,
 * open a group page, or show a licenses dialog. The fragment also registers itself for shared
 * preference changes in onCreate and removes itself in onDestroy, but its change callback does
 * nothing.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.equalizer2.ExcludeDirFragment
import app.sleeptimer.MusicHideDialog

import java.util.Locale

import video.player.vqplayer.R

/**
 * The fragment also listens to its own preference screen's SharedPreferences, and is registered
 * only between onCreate and onDestroy.
 */
class SettingsFragment : PreferenceFragmentCompat(),SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * One listener type serves all five entries. index selects the branch in onPreferenceClick and
     * must match the value given in onCreatePreferences. fragment supplies the context and the
     * parent FragmentManager that the dialogs are shown with.
     */
    class ClickListener(private val index: Int, private val fragment: SettingsFragment) :Preference.OnPreferenceClickListener{
        override fun onPreferenceClick(preference: Preference): Boolean {
            when(index){
                0->{
                    // A new dialog instance is created on each click and shown with an empty tag.
                    ExcludeDirFragment().show(fragment.parentFragmentManager,"")
                }
                1->{
                    MusicHideDialog().show(fragment.parentFragmentManager,"")
                }
                2->{
                    // Opens a mail draft whose body carries device and app details
                    val context = fragment.requireContext()
                    try {
                        // The body starts with a dot, blank lines and a long run of spaces,
                        // followed by more line breaks, so the details block sits far below the
                        // start of the body.
                        var message = StringBuilder()
                        message.append(".")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.getProperty("line.separator"))
                        // 0..50 includes both ends, so the run of spaces is appended 51 times.
                        for (i in 0..50){
                            message.append("                                             ")
                        }
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        // A dashed separator and the donot_remove string head the details block
                        // that follows.
                        message.append("------------------------------------------")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(context.getString(R.string.donot_remove))
                        message.append(".")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        // Holds Build.MODEL, the device model name.
                        val manufacturer = Build.MODEL
                        message.append("Device : $manufacturer")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        val release = Build.VERSION.SDK_INT
                        message.append("API Level : $release")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        val countryCode = Locale.getDefault()
                        message.append("Language : ${countryCode.displayLanguage}")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        // Looks up the app's own package. Any exception from here up to
                        // startActivity goes to the catch, which only prints it, so no mail screen
                        // opens.
                        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                        val version = pInfo.versionName
                        // release holds Build.VERSION.SDK_INT, so longVersionCode is read only on
                        // API 28 (P) and up, and the int versionCode is widened to Long below
                        // that. The annotation stops lint from flagging the guarded call, because
                        // lint cannot trace the check through the variable.
                        @Suppress("NewApi")
                        val androidVersion = if (release>=Build.VERSION_CODES.P) {
                            pInfo.longVersionCode
                        } else {
                            pInfo.versionCode.toLong()
                        }
                        message.append("App Name  : VQ PLAYER")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append("App Version  : $version")
                        message.append(System.getProperty("line.separator"))
                        message.append(System.lineSeparator())
                        message.append("App Version code  : $androidVersion")
                        // ACTION_VIEW on a mailto URI with subject and body parts hands the draft
                        // to a mail app. If no app can handle it, startActivity throws and the
                        // catch prints the error.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@vqplayer.example?subject=VQ Player feedback&body=$message"))
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                3->{
                    val context = fragment.requireContext()
                    try {
                        // getPackageInfo throws when that package is not installed, which sends
                        // control to the catch. When the package is present, the group opens
                        // through the app's own URI scheme.
                        context.packageManager.getPackageInfo("com.facebook.katana", 0)
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + "123456789012345")))
                    } catch (e: Exception) {
                        // The same group opens as a web page both when the app is missing and when
                        // starting the app URI throws.
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.facebook.com/groups/" + "123456789012345" +"/")
                            )
                        )
                    }
                }
                4->{
                    val context: Context = fragment.requireContext()
                    var dialog: AlertDialog? = null
                    try {
                        // The WebView loads licenses.html from the app's assets and becomes the
                        // dialog's content view.
                        val webView = WebView(context)
                        webView.loadUrl("file:///android_asset/licenses.html")
                        dialog = AlertDialog.Builder(context)
                            .setTitle(R.string.license)
                            .setView(webView)
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                    } catch (e: Exception) {
                    }
                    // If building the WebView or the dialog threw, dialog is still null and
                    // nothing is shown.
                    dialog?.show()

                }
                else -> throw NullPointerException()
            }
            // Returning false reports the click as unhandled, so the Preference still runs its own
            // default action, such as an intent set for it in the XML.
            return false
        }
    }

    /**
     * PreferenceFragmentCompat.onCreate calls this. Each findPreference result is forced non-null
     * with !!, so every key here must exist in R.xml.preferences or opening the screen throws a
     * NullPointerException.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        var preference = findPreference<Preference?>(getString(R.string.key_vid_hide_list))!!
        preference.onPreferenceClickListener = ClickListener(0, this@SettingsFragment)

        preference = findPreference<Preference?>(getString(R.string.key_mus_hide_list))!!
        preference.onPreferenceClickListener = ClickListener(1, this@SettingsFragment)

        preference = findPreference<Preference?>(getString(R.string.key_feedback))!!
        preference.onPreferenceClickListener = ClickListener(2, this@SettingsFragment)

        preference = findPreference<Preference?>(getString(R.string.key_joinfb))!!
        preference.onPreferenceClickListener = ClickListener(3, this@SettingsFragment)

        preference = findPreference<Preference?>(getString(R.string.key_license))!!
        preference.onPreferenceClickListener = ClickListener(4, this@SettingsFragment)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs onCreatePreferences, so the preference screen read below exists only
        // after this call.
        super.onCreate(savedInstanceState)
        preferenceManager
            .preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy undoes the registration made in onCreate on the
        // same SharedPreferences, so they stop calling back into a destroyed fragment.
        preferenceManager
            .preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * The listener interface requires this method; any preference change reaches it and is
     * ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }
}
