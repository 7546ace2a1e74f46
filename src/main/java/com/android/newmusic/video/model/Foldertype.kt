/*
 * List item whose type comes with one payload chosen by constructor: a folder, a last-played entry
 * or a list of new videos. The other two payloads stay null.
 */
package com.android.newmusic.video.model

import java.util.ArrayList

class Foldertype{
    var type: Int = 0
    var folder: Folder? = null
    var last_played_video: ObjLastPlayed? = null
    var newVideos: ArrayList<MediaWrapper>? = null
constructor(type: Int, folder: Folder?){
    this.folder = folder
    this.type = type
}
    constructor(type: Int, last_played_video: ObjLastPlayed?){
        this.last_played_video = last_played_video
        this.type = type
    }
    constructor(type: Int, newVideos: ArrayList<MediaWrapper>?){
        this.newVideos = newVideos
        this.type = type
    }
}
