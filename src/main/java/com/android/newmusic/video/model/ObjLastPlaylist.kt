/*
 * Holds a nullable list of path strings for a playlist.
 */
package com.android.newmusic.video.model

class ObjLastPlaylist (  val paths: java.util.ArrayList<String>?)
