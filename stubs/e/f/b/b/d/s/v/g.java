// Stand-in for the Cast framework's NotificationOptions (obfuscated; Google Play services are not
// served), under the name its builder and parcel reader use: the same options as
// app.cast.notification.internal.g.
package e.f.b.b.d.s.v;

import android.os.IBinder;

import java.util.Arrays;
import java.util.List;

public class g extends app.cast.notification.internal.g {
    public g(List<String> actions, int[] compatActionIndices, long skipStepMs, String targetActivityClassName,
             int f6, int f7, int f8, int f9, int f10, int f11, int f12, int f13, int f14, int f15, int f16,
             int f17, int f18, int f19, int f20, int f21, int f22, int f23, int f24, int f25, int f26, int f27,
             int f28, int f29, int f30, int f31, int f32, IBinder actionsProvider) {
        super(actions, compatActionIndices, skipStepMs, targetActivityClassName, f6, f7, f8, f9, f10, f11, f12,
                f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23, f24, f25, f26, f27, f28, f29, f30, f31,
                f32, actionsProvider);
    }

    /** NotificationOptions.Builder */
    public static class a {
        /** The target activity class name. */
        public String a;
        /** The actions. */
        public List<String> b = Arrays.asList("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");
        /** The compact-view action indices. */
        public int[] c = {0, 1};
        /** The skip step, in milliseconds. */
        public long d = 30000L;

        /** build */
        public g a() {
            // Every resource id here is 0 and there is no actions provider; the Cast builder fills
            // in its own default icons and strings.
            return new g(b, c, d, a, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, null);
        }
    }
}
