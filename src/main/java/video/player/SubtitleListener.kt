/*
 * Shows each subtitle's text, parsed as HTML, in subtitleView, skipping it when subtitles are off
 * or data is null.
 */
package video.player

import android.text.Html
import media.player.api.MediaPlayer2
import media.player.api.MediaPlayer2.OnSubtitleDataListener
import media.text.SubtitleData

internal class SubtitleListener(private val owner: PlayerController) : OnSubtitleDataListener {
	override fun onSubtitleData(mp: MediaPlayer2, data: SubtitleData?) {
		if (!owner.subtitlesEnabled || data == null) return
		if (owner.subtitleView != null) owner.subtitleView!!.text = Html.fromHtml(data.text)
	}
}
