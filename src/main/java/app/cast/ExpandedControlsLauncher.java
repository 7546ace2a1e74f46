/*
 * Reacts to the d() callback by opening ExpandedControlsActivity from the controller's context and
 * then passing itself to the remote client's w(...). All other callbacks do nothing.
 */
package app.cast;

import android.content.Intent;

import com.android.newmusic.cast.ExpandedControlsActivity;

public class ExpandedControlsLauncher implements e.f.b.b.d.s.v.h.b {
    public final CastControlsHolder controls;

    public ExpandedControlsLauncher(CastControlsHolder controls) {
        this.controls = controls;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void d() {
        // This cast works because BannerController creates its holder with itself as the callback.
        BannerController casty = (BannerController)this.controls.callback;

        try{
            Intent intent = new Intent(casty.activity, ExpandedControlsActivity.class);
            casty.activity.startActivity(intent);
        } catch (Exception pe) {
            pe.printStackTrace();
        }

        // opens the expanded controls only once
        this.controls.remoteClient.w(this);
    }

    @Override
    public void e() {
    }

    @Override
    public void k() {
    }

    @Override
    public void o() {
    }
}
