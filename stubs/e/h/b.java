// Adapter for android-rate's (hotchemi.android.rate) "rate now" button listener, which the library
// keeps package-private: opens the app's store page, then stops further prompts and tells the app's
// button listener as the "no, thanks" button (d) does.
package e.h;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hotchemi.android.rate.OnClickButtonListener;

public class b extends d {
    public b(View titleView, Activity activity, OnClickButtonListener listener) {
        super(activity, listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        super.onClick(dialog, which);
    }
}
