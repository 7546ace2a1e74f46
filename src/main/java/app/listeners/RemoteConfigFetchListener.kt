/*
 * Copies fetched remote config values into preferences, on a background thread, when task.k() is
 * true. Four rating and ad settings are each written with their own edit. A promo JSON blob is
 * parsed, and its three strings go through one shared editor that is applied at the end.
 */
package app.listeners

import app.lock.ui.SettingsStore
import app.util.AppUtils
import com.android.newmusic.activity.MainActivity
import e.f.b.b.e.q.d
import e.f.b.b.l.c
import e.f.b.b.l.h
import e.f.c.o.g
import e.f.c.o.q.l
import org.json.JSONObject
import video.player.vqplayer.R

class RemoteConfigFetchListener(private val activity: MainActivity, private val remoteConfig: g) : c<Boolean> {

    override fun a(task: h<Boolean>) {
        try {
            if (task.k()) {
                AppUtils.runInBackground {
                    // This editor is applied even when parsing fails, but it only ever receives
                    // the promo strings.
                    val editor = SettingsStore.getInstance(activity).editor
                    try {
                        // Each setting is saved as soon as it is read, so a failure on a later one
                        // keeps the earlier ones.
                        val minRate = d.z0(remoteConfig, "min_rate").b()
                        SettingsStore.getInstance(activity).preferences
                                .edit()
                                .putLong("min_rate", minRate)
                                .apply()

                        val showInterstitial = d.z0(remoteConfig, "show_interstitial").a()
                        SettingsStore.getInstance(activity).preferences.edit().putBoolean("show_interstitial", showInterstitial).apply()

                        // This value is stored under "inter_delay", not under its remote key name.
                        val interDelaySec = d.z0(remoteConfig, "inter_delay_sec").b()
                        SettingsStore.getInstance(activity).preferences.edit().putLong("inter_delay", interDelaySec).apply()

                        val showAd = d.z0(remoteConfig, "show_ad").a()
                        SettingsStore.getInstance(activity).preferences.edit().putBoolean("show_ad", showAd).apply()

                        // falls back to the default configs, then to an empty string
                        val handler = remoteConfig.h
                        var jsonString = l.a(handler.c, "promojson")
                        if (jsonString == null) {
                            jsonString = l.a(handler.d, "promojson")
                            if (jsonString == null) {
                                String.format("No value of type '%s' exists for parameter key '%s'.", "String", "promojson")
                                // An empty string makes the JSONObject constructor throw, so the
                                // catch below skips every promo value.
                                jsonString = ""
                            }
                        }

                        // expected format: {"promo_pkg":"...","intent_pkg":"...","langs":{"<locale>":{"intent_t":"..."}}}

                        val `object` = JSONObject(jsonString)

                        val promo_pkg = `object`.getString("promo_pkg")

                        val intent_pkg = `object`.getString("intent_pkg")

                        val langs = `object`.getJSONObject("langs")

                        val locale = activity.getString(R.string.key_locale)

                        // A locale with no entry in "langs" also throws, which leaves the promo
                        // values unset.
                        val localeObject = langs.getJSONObject(locale)

                        val intent_t = localeObject.getString("intent_t")

                        // These puts come after every lookup, so either all three promo strings
                        // are stored or none are.
                        editor.putString("intent_t", intent_t)

                        editor.putString("promo_pkg", promo_pkg)

                        editor.putString("intent_pkg", intent_pkg)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    editor.apply()
                }
            }
        } catch (ignored: Exception) {
        }

    }
}
