/*
 * A Gson TypeToken that SettingsStore.getLastPlayed uses to parse the saved last-played JSON.
 */
package app.lock.ui

import com.android.newmusic.video.model.ObjLastPlayed
import com.google.gson.reflect.TypeToken

class LastPlayedType : TypeToken<ObjLastPlayed>()
