/*
 * Gives Gson the BassTreble type through a TypeToken subclass, for reading it from JSON.
 */
package app.lock.ui

import com.android.newmusic.video.model.BassTreble
import com.google.gson.reflect.TypeToken

class BassTrebleType : TypeToken<BassTreble>()
