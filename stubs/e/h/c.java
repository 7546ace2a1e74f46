// Adapter for android-rate's (hotchemi.android.rate) "later" button listener, which the library
// keeps package-private: starts the remind interval again from now (the library's own
// preference) and tells the app's button listener.
package e.h;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import hotchemi.android.rate.OnClickButtonListener;

public class c implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final OnClickButtonListener listener;

    public c(Activity activity, OnClickButtonListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_remind_interval", System.currentTimeMillis()).apply();
        if (listener != null) {
            listener.onClickButton(which);
        }
    }
}
