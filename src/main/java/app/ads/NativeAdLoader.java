/*
 * Fills native ad views, either from a cached ad or from a fresh request, and in loadAdIntoLayout
 * inflates one of two layouts into a caller's LinearLayout. Both request paths build a loader
 * through the same chain: a builder from k8, a j.a callback passed through i2 whose a(j) fills the
 * views, options from e.f.b.b.a.u.c.a, then an e.f.b.b.a.d that is sent a request.
 * populateNativeAdView is shared by the cached path and by loadAd's callback. When a native
 * request fails in loadAdIntoLayout, a second listener puts an h banner into the activity instead,
 * hidden until AdLoadListener shows it. Exceptions are printed, not passed to callers.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.config.MediaUtils;
import e.f.b.b.a.f;
import e.f.b.b.a.h;
import e.f.b.b.a.u.j;
import e.f.b.b.e.q.d;
import e.f.b.b.i.a.d3;
import e.f.b.b.i.a.f8;
import e.f.b.b.i.a.i2;
import e.f.b.b.i.a.k8;
import e.f.b.b.i.a.m7;
import e.f.b.b.i.a.o0_2;
import e.f.b.b.i.a.p8;
import e.f.b.b.i.a.y1;
import e.f.b.b.i.a.z8;

import java.util.Objects;


import video.player.vqplayer.R;

public class NativeAdLoader {
    /**
     * adResetTimer is compared with System.currentTimeMillis, so it is a millisecond timestamp:
     * one taken 45000 ms ago reuses ad, and one taken 61000 ms ago starts a new request. The
     * callback is only called on the request path, never when the cached ad is reused.
     */
    public static void loadAd(final Context context, long adResetTimer, j ad, final NativeAdViewHolder holder, final NativeAdCallback callback) {
        try {
            if (holder.adView == null)
                return;
            // Reuse the cached ad while it is at most a minute old.
            if (ad != null && System.currentTimeMillis() - adResetTimer <= 60000) {
                // The holder is cleared before the cached ad is written into its view.
                holder.prepareForNewAd();
                populateNativeAdView(ad, holder.adView);
            } else {
                app.media.util.MediaUtils.checkNotNullWithMessage(context, "context cannot be null");
                // requireNonNull throws if p8.a.c is null, and the outer catch prints that instead
                // of requesting.
                f8 adFactory = p8.a.c;
                d3 adapterCreator = new d3();
                Objects.requireNonNull(adFactory);
                // The listener and the options below are set on this same builder, so both must be
                // in place before e2() builds the loader from it.
                z8 builder = new k8(adFactory, context, "YOUR_NATIVE_AD_UNIT_ID" /* AD UNIT ID */, adapterCreator).b(context, false);
                try {
                    builder.x0(new i2(new j.a() {
                        @Override
                        public void a(j ad) {
                            // The holder's view is checked again when the ad arrives, since it may
                            // have changed since the check at entry.
                            if (holder.adView == null)
                                return;
                            holder.prepareForNewAd();
                            // The callback sees the ad before the view is filled.
                            if (callback != null)
                                callback.onNativeAdLoaded(ad);
                            populateNativeAdView(ad, holder.adView);
                        }
                    }));
                } catch (RemoteException e) {
                    // Each builder step logs its own RemoteException, so a failing step does not
                    // stop the later ones.
                    d.f5("Failed to add google native ad listener", e);
                }
                try {
                    e.f.b.b.a.u.c.a optionsBuilder = new e.f.b.b.a.u.c.a();
                    optionsBuilder.e = 0;
                    builder.D1(new o0_2(optionsBuilder.a()));
                } catch (RemoteException e) {
                    d.f5("Failed to specify native ad options", e);
                }
                e.f.b.b.a.d adLoader= null;
                try {
                    adLoader = new e.f.b.b.a.d(context, builder.e2());
                } catch (RemoteException e) {
                    d.d5("Failed to build AdLoader.", e);
                }
                // Only this call starts the request; the callback above has nothing to handle
                // until an ad is delivered.
                adLoader.a(new e.f.b.b.a.e_2.a().a());
            }
        } catch (Exception e) {
            // Any exception, including the null checks above, is printed and loadAd returns
            // normally.
            e.printStackTrace();
        }
    }
    public interface AdDisplayCallback{
        public void onAdDisplayed();
    }
    /**
     * context must be an Activity because both callbacks cast it. isOnlyAdNeeded picks the large
     * layout with a media view over the row layout. isAdEnabled, isLandscape and adView are only
     * read by the fallback banner listener.
     */
    public static void loadAdIntoLayout(final Context context, final LinearLayout layout,
                                        final boolean isOnlyAdNeeded, final boolean isAdEnabled, final boolean isLandscape, final h adView,
                                        final AdDisplayCallback callback){
        if (layout==null)
            return;
        try {
            app.media.util.MediaUtils.checkNotNullWithMessage(context, "context cannot be null");
            f8 adFactory = p8.a.c;
            d3 adapterCreator = new d3();
            Objects.requireNonNull(adFactory);
            z8 builder = new k8(adFactory, context, "YOUR_NATIVE_AD_UNIT_ID" /* AD UNIT ID */, adapterCreator).b(context, false);
            try {
                builder.x0(new i2(new j.a() {
                    @Override
                    public void a(j nativeAd) {
                        // Checked again at delivery, inside the callback.
                        if (layout==null)
                            return;
                        UnifiedNativeAdView adView;
                        if (isOnlyAdNeeded){
                            // Inflating with a null parent drops the root's layout parameters;
                            // addView below gives the view the LinearLayout's defaults.
                            adView = (UnifiedNativeAdView) ((Activity)context).getLayoutInflater()
                                    .inflate(R.layout.ad_big_unified, null);
                            adView.setMediaView(adView.findViewById(R.id.ad_media));
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.ad_icon));
                            ((TextView)adView.getHeadlineView()).setText(nativeAd.c());
                            ((TextView)adView.getBodyView()).setText(nativeAd.a());
                            ((Button)adView.getCallToActionView()).setText(nativeAd.b());
                            // The ad must be a y1 for this cast. When its field c is null the icon
                            // is made INVISIBLE, so it still takes up its space.
                            y1 nativeAdImpl = (y1)nativeAd;
                            if (nativeAdImpl.c == null) {
                                adView.getIconView().setVisibility(View.INVISIBLE);
                            } else {
                                ((ImageView)adView.getIconView()).setImageDrawable(nativeAdImpl.c.b_4);
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }



                            adView.setNativeAd(nativeAd);
                            // Clearing first means a second load replaces the earlier ad instead
                            // of stacking below it.
                            layout.removeAllViews();
                            layout.addView(adView);
                        } else {
                            // The row layout registers no media view, and its call-to-action is
                            // made visible explicitly.
                            adView = (UnifiedNativeAdView) ((Activity)context).getLayoutInflater()
                                    .inflate(R.layout.ad_row_big_unified, null);
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.ad_icon));
                            ((TextView)adView.getHeadlineView()).setText(nativeAd.c());
                            ((TextView)adView.getBodyView()).setText(nativeAd.a());
                            ((Button)adView.getCallToActionView()).setText(nativeAd.b());
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            y1 nativeAdImpl = (y1)nativeAd;
                            if (nativeAdImpl.c == null) {
                                adView.getIconView().setVisibility(View.INVISIBLE);
                            } else {
                                ((ImageView)adView.getIconView()).setImageDrawable(nativeAdImpl.c.b_4);
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }
                            adView.setNativeAd(nativeAd);
                            layout.removeAllViews();
                            layout.addView(adView);
                        }
                        // Called after either layout has been added.
                        if (callback!=null)callback.onAdDisplayed();
                    }
                }));
            } catch (RemoteException e) {
                d.f5("Failed to add google native ad listener", e);
            }
            e.f.b.b.a.c adListener = new e.f.b.b.a.c() {
                // On a failed native load, fall back to a banner in R.id.linearlayout_ad.
                @Override
                public void c(int i) {
                    // No banner is created when ads are disabled or the activity is finishing.
                    if(!isAdEnabled || ((Activity)context).isFinishing())return;
                    Context mContext = context;
                    // The new h is assigned only to this local, so the adView argument keeps
                    // referring to the old view.
                    h mAdview = adView;
                    boolean mIsLandscape = isLandscape;

                    try {
                        // a() is called on the old view before a replacement is built.
                        if (mAdview != null)
                            mAdview.a();
                        mAdview  = new h(mContext);
                        // The f.g size needs both the isLandscape flag and a landscape reading
                        // from MediaUtils; either one false gives f.a.
                        if (mIsLandscape && MediaUtils.INSTANCE.isLandscape(mContext))
                            mAdview.setAdSize(f.g);
                        else
                            mAdview.setAdSize(f.a);
                        mAdview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                        final LinearLayout  adContainer = (LinearLayout) ((Activity)context).findViewById(R.id.linearlayout_ad);

                        // Without a linearlayout_ad view in the activity, the new banner is never
                        // attached and never sent a request.
                        if(adContainer != null) {

                            adContainer.removeAllViews();
                            adContainer.addView(mAdview);
                            mAdview.b(new e.f.b.b.a.e_2.a().a());
                            // The banner stays GONE until AdLoadListener's g sets it to VISIBLE.
                            mAdview.setVisibility(View.GONE);
                            mAdview.setAdListener(new AdLoadListener(mAdview));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            };
            try {
                // The fallback listener is wrapped in m7 and set on the same builder as the native
                // callback.
                builder.V0(new m7(adListener));
            } catch (RemoteException e) {
                d.f5("Failed to set AdListener.", e);
            }
            try {
                e.f.b.b.a.u.c.a optionsBuilder = new e.f.b.b.a.u.c.a();
                optionsBuilder.e = 0;
                // The options are built fresh for this request, with the same value as in loadAd.
                builder.D1(new o0_2(optionsBuilder.a()));
            } catch (RemoteException e) {
                d.f5("Failed to specify native ad options", e);
            }
            e.f.b.b.a.d adLoader= null;
            try {
                adLoader = new e.f.b.b.a.d(context, builder.e2());
            } catch (RemoteException e) {
                d.d5("Failed to build AdLoader.", e);
            }
            adLoader.a(new e.f.b.b.a.e_2.a().a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface NativeAdCallback{
        void onNativeAdLoaded(j nativeAd);}
    /**
     * The view must already have headline, body, call-to-action and icon views registered, of
     * types TextView, TextView, Button and ImageView, and the ad must be a y1. Unlike the row
     * branch of loadAdIntoLayout, no media view is set here.
     */
    public static  void populateNativeAdView(j nativeAd, UnifiedNativeAdView adView) {
        ((TextView)adView.getHeadlineView()).setText(nativeAd.c());
        ((TextView)adView.getBodyView()).setText(nativeAd.a());
        ((Button)adView.getCallToActionView()).setText(nativeAd.b());
        y1 nativeAdImpl = (y1)nativeAd;
        if (nativeAdImpl.c == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAdImpl.c.b_4);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        // The ad is handed to the view only after all of its text and the icon have been written.
        adView.setNativeAd(nativeAd);
    }
}
