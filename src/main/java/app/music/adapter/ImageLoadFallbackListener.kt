/*
 * Image-loading callback that puts the default music drawable into img_cover of the row it was
 * created for when loading fails. Start, completion and cancellation are ignored. It uses the
 * stored row view, not the view passed to the callback.
 */
package app.music.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.ui.ids.ViewIds
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import video.player.vqplayer.R

class ImageLoadFallbackListener(private val view: View): ImageLoadingListener {

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        this.view.findViewById<ImageView>(ViewIds.img_cover).setImageResource(R.drawable.ic_music_defaut_big)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {}

    override fun onLoadingStarted(imageUri: String?, view: View?) {}
    override fun onLoadingCancelled(imageUri: String?, view: View?) {}
}
