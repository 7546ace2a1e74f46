/*
 * Subclass of e.f.b.b.a.c whose g override makes the wrapped h view visible; NativeAdLoader
 * attaches it to each fallback banner it hides.
 */
package app.ads;

import android.view.View;

import e.f.b.b.a.h;

public final class AdLoadListener extends e.f.b.b.a.c {
    public final h adView;

    public AdLoadListener(h adView) {
        this.adView = adView;
    }

    // Shows the banner once it has loaded.
    @Override
    public void g() {
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }
}
