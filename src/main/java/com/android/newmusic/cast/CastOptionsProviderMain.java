/*
 * Builds the cast options object returned by getCastOptions. Two action strings are listed, the
 * compat indices {0, 1} are checked against that list, and then the list, a copy of the indices
 * and the ExpandedControlsActivity class name are stored on a builder. The builder's result goes
 * into the object passed to c, together with the receiver and activity class names and the app_id
 * string. Each call builds everything anew, and no state is shared between calls.
 */
package com.android.newmusic.cast;

import android.content.Context;

import app.cast.session.c;
import app.cast.session.g;
import app.cast.session.t;
import app.cast.notification.internal.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import video.player.vqplayer.R;

// the class CastOptionsProviderMain supplies the cast options
// (notification actions and the expanded controls activity)
public class CastOptionsProviderMain implements g {
    
	
	/**
	 * The order matters because the compat indices in getCastOptions refer to it: index 0 is the
	 * toggle-playback action and index 1 is the stop-casting action.
	 */
	private List<String> createButtonActions() {
		String PLAY_PAUSE = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
		String STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";
		return Arrays.asList(PLAY_PAUSE, STOP_CASTING);
	}
	 @Override
	    public c getCastOptions(Context context) {
		 List<String> buttonActions = createButtonActions();
		 int[] compatButtonActionsIndices = {0, 1};
		 
		 e.f.b.b.d.s.v.g.a builder = new e.f.b.b.d.s.v.g.a();
		 // validate the compat indices against the actions before storing them in the builder
		 if (buttonActions == null) {
			 throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
		 }
		 int size = buttonActions.size();
		 // The compat array holds two entries, so the list needs at least two actions; here size
		 // is 2, so the check passes.
		 if (2 > size) {
			 throw new IllegalArgumentException(String.format(Locale.ROOT, "Invalid number of compat actions: %d > %d.",
					 Integer.valueOf(2), Integer.valueOf(size)));
		 }
		 // Each compat index must fall in [0, size - 1]; with size 2, both 0 and 1 pass, while an
		 // index of 2 would throw.
		 for (int i = 0; i < 2; i++) {
			 int index = compatButtonActionsIndices[i];
			 if (index < 0 || index >= size) {
				 throw new IllegalArgumentException(String.format(Locale.ROOT,
						 "Index %d in compatActionIndices out of range: [0, %d]", Integer.valueOf(index),
						 Integer.valueOf(size - 1)));
			 }
		 }
		 // The values are stored only after they pass validation, and both are copies, so later
		 // changes to buttonActions or the local array do not reach the builder.
		 builder.b = new ArrayList<>(buttonActions);
		 builder.c = Arrays.copyOf(compatButtonActionsIndices, 2);
		 builder.a = ExpandedControlsActivity.class.getName();
		 e.f.b.b.d.s.v.g imageHints = builder.a();
		 
		 new e.f.b.b.d.s.v.g.a().a();
		 String targetActivityClassName = ExpandedControlsActivity.class.getName();
		 a loadRequestData = new a("com.google.android.gms.cast.framework.media.MediaIntentReceiver" , targetActivityClassName, null, imageHints, false , true );
		 
	        // The context is used here only to read the app_id string resource.
	        return new c(context.getString(R.string.app_id), 
	        		new ArrayList<String>(),
	        		false,
	        		new e.f.b.b.d.g(),true, loadRequestData, true, 0.05f, false );
	    }

	    @Override
	    public List<t> getAdditionalSessionProviders(Context context) {
	        return null;
	    }

}
