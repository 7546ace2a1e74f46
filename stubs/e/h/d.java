// Adapter for android-rate's (hotchemi.android.rate) "no, thanks" button listener, which the
// library keeps package-private: stops further prompts and tells the app's button listener.
package e.h;

import android.app.Activity;
import android.content.DialogInterface;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class d implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final OnClickButtonListener listener;

    public d(Activity activity, OnClickButtonListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRate.with(activity).setAgreeShowDialog(false);
        if (listener != null) {
            listener.onClickButton(which);
        }
    }
}
