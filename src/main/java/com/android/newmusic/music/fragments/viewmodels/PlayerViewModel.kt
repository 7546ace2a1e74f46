/*
 * Holds one mutable flag, isFirstLoad, which starts false; as a ViewModel it keeps its value
 * across configuration changes of its owner.
 */
package com.android.newmusic.music.fragments.viewmodels

import androidx.lifecycle.ViewModel

/**
 * State of the now-playing sheet that outlives a configuration change: whether the music library
 * is the shown tab, which decides if the mini player peeks above the bottom navigation.
 */
class PlayerViewModel : ViewModel() {
    var isFirstLoad = false
}
