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
    @JvmField val adView: UnifiedNativeAdView = itemView.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView

    init {
        // Assign the component views.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        // The row stays collapsed until an ad arrives (prepareForNewAd).
        collapse()
    }

    /** Shows the row only while its ad view holds an ad; without one the row stays collapsed. */
    fun bindAd() {
        if (adView.nativeAd == null) collapse() else expand()
    }

    fun bind() = bindAd()

    /** A new ad is about to be placed: the row opens for it. */
    fun prepareForNewAd() {
        expand()
    }
}
