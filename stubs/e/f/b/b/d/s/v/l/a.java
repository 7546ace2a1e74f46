// Stand-in for the Cast framework's ExpandedControllerActivity (obfuscated; Google Play services
// are not served): a full-screen remote control for the current cast session, showing the
// title of the media on the receiver and a play/pause button.
package e.f.b.b.d.s.v.l;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;

/**
 * Builds only a title and a play/pause button in code, unlike the Cast framework's expanded
 * controller, which also shows artwork, a seek bar and skip and mute buttons.
 */
public class a extends AppCompatActivity implements e.f.b.b.d.s.v.h.b {
    public TextView titleView;
    public Button playPauseButton;
    private e.f.b.b.d.s.v.h client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        playPauseButton = new Button(this);
        playPauseButton.setOnClickListener(v -> {
            if (client != null) {
                if (client.h() == 2) {
                    client.s();
                } else {
                    client.t();
                }
            }
        });
        root.addView(titleView);
        root.addView(playPauseButton);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.cast.session.d session = app.cast.session.b.c(this).b().c();
        client = session != null ? session.k() : null;
        if (client == null) {
            // nothing is being cast any more
            finish();
            return;
        }
        client.b(this);
        d();
    }

    @Override
    protected void onPause() {
        if (client != null) {
            client.w(this);
        }
        super.onPause();
    }

    @Override
    public void a() {
        d();
    }

    @Override
    public void b() {
        d();
    }

    /** onStatusUpdated: shows the receiver's media and state. */
    @Override
    public void d() {
        if (client == null || titleView == null) {
            return;
        }
        MediaInfo media = client.getMediaInfo();
        String title = media != null && media.i != null ? media.i.I("com.google.android.gms.cast.metadata.TITLE") : null;
        titleView.setText(title != null ? title : "");
        playPauseButton.setText(client.h() == 2 ? "Pause" : "Play");
    }

    @Override
    public void e() {
        d();
    }

    @Override
    public void k() {
        d();
    }

    @Override
    public void o() {
        d();
    }
}
