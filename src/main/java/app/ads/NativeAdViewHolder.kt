package app.ads

import android.view.View
import app.playlist.menu.ResizableViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import video.player.vqplayer.R

/**
 * Binds the ad's headline, body, call-to-action and icon views once per holder, so the ad's assets
 * can be placed into these views when the holder is reused.
 */
class NativeAdViewHolder(itemView: View) : ResizableViewHolder(itemView) {
    val adView: UnifiedNativeAdView = itemView.findViewById(R.id.ad_view) as UnifiedNativeAdView

    init {
        // Assign the component views.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
    }
}
