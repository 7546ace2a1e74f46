/*
 * Computes once, when the class loads, a public flag that is true unless the device's model string
 * exactly equals one of four listed HTC names.
 */
package app.lock.ui;

import android.content.pm.PackageManager;
import android.os.Build;

import com.android.newmusic.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class ActionHelper {

    public static final boolean notHtcModel;

    static {
        Set<String> htcModels = new HashSet<>();
        htcModels.add("HTC One V");
        htcModels.add("HTC One S");
        htcModels.add("HTC One X");
        htcModels.add("HTC One XL");
        // The match is exact and case-sensitive, so any other spelling of these models leaves the
        // flag true.
        notHtcModel = !htcModels.contains(Build.MODEL);
        MyApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }


}
