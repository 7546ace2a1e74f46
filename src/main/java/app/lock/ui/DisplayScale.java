/*
 * Reads the screen density from the application context once, when the class loads, and converts
 * dp values to pixels with it.
 */
package app.lock.ui;

import android.content.Context;

import com.android.newmusic.MyApplication;

public class DisplayScale {

    /**
     * Stays 1 if reading the display metrics throws, so conversions then treat dp as pixels.
     */
    public static float density = 1;

    static {

        Context context = MyApplication.getInstance().getApplicationContext();

        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int dpToPx(float dp) {
        if (dp == 0) {
            return 0;
        }

        float result = density * dp;

        // Rounds up, so 1.5 dp at density 1.5 gives 2.25 and returns 3.
        return (int) Math.ceil(result);
    }

    public static float dpToPxFloat(float dp) {
        if (dp == 0) {
            return 0;
        }

        return density * dp;
    }


}
