// Stand-in for Play services' Preconditions (not served) under the invented name the copied Cast
// library code uses.
package support.core.util;

import android.os.Looper;

public final class Checks {
    private Checks() {
    }

    public static void checkMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
