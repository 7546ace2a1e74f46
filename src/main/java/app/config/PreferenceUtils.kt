/*
 * Reads user settings from the app's default SharedPreferences, each with the default it has
 * before the user changes it. Every getInstance call builds a new wrapper, but all the wrappers
 * read the one preferences object the platform keeps, so they see the same values. Several members
 * are second names for the same reading.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The app's default SharedPreferences (the settings screen's values) with the readings the
 * screens and services share.
 */
class PreferenceUtils private constructor(context: Context) {

    /**
     * Uses the application context, so a wrapper kept past a screen does not hold on to that
     * screen.
     */
    @JvmField
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    val prefs: SharedPreferences
        get() = preferences

    /** Shortest song the music lists show, in milliseconds; 0 shows every song. */
    fun minDuration(context: Context): Int = preferences.getInt("key_minduration", 0)

    /**
     * Same value as minDuration; neither method reads the context argument.
     */
    fun getMinDuration(context: Context): Int = minDuration(context)

    /** Songs added after this time (milliseconds) are "recently added": the last key_recentdays days. */
    fun recentCutoffMillis(): Long =
        System.currentTimeMillis() - preferences.getInt("key_recentdays", 28) * 24L * 60 * 60 * 1000

    /**
     * On unless the user turned it off.
     */
    fun isLastPlayedEnabled(): Boolean = preferences.getBoolean("key_showlastplayed", true)

    /**
     * Reads the key eq_enbled, as spelled; off by default.
     */
    fun isEqualizerEnabled(): Boolean = preferences.getBoolean("eq_enbled", false)

    /**
     * On by default; autoPlayNextVideo reads this same key.
     */
    fun isAutoPlayNext(): Boolean = preferences.getBoolean("key_autoplaynext", true)

    val autoPlayNextVideo: Boolean
        get() = isAutoPlayNext()

    /**
     * Each call makes a new PreferenceUtils; get and preferences are other names for getInstance.
     */
    companion object {
        /** A light wrapper: the preferences object itself is the one the context keeps. */
        @JvmStatic
        fun getInstance(context: Context): PreferenceUtils = PreferenceUtils(context)

        @JvmStatic
        fun get(context: Context): PreferenceUtils = getInstance(context)

        @JvmStatic
        fun preferences(context: Context): PreferenceUtils = getInstance(context)
    }
}

/** The same helper under the second spelling some screens use. */
typealias PreferanceUtilsDefault = PreferenceUtils
