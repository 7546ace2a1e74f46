// Stand-in for the native video engine (an IjkPlayer fork, JNI libraries not served): hands the
// playing on to android.media.MediaPlayer and keeps the engine options it is given.
package com.android.media.video.player;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class abMediaPlayer extends MediaPlayer implements e.a.b.a.a.b.b {

    /** Options by category (1 format, 2 codec, 4 player) and name. */
    public final Map<String, Long> options = new HashMap<>();

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }
}
