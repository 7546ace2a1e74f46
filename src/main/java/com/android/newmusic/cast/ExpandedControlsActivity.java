/*
 * Activity whose options menu inflates casty_discovery and passes itself, the menu and the media
 * route item id to e.f.b.b.d.s.a.a.
 */
package com.android.newmusic.cast;

import android.view.Menu;

import video.player.vqplayer.R;

public class ExpandedControlsActivity extends e.f.b.b.d.s.v.l.a {
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu setup runs first, and returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.casty_discovery, menu);
        e.f.b.b.d.s.a.a(this, menu, R.id.casty_media_route_menu_item);
        return true;
    }
}
