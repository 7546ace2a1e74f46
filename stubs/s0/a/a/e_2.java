// Stand-in for the Toasty library (styled toasts; not served), under the obfuscated name the code
// calls. Each kind shows a plain android.widget.Toast with the message; the icon flag and the
// typeface are not drawn.
package s0.a.a;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

/**
 * Unlike Toasty, no tinted background is drawn, and setting a_4 changes nothing here, while Toasty
 * draws toast text in that typeface.
 */
public class e_2 {
    /** The typeface Toasty would draw with. */
    public static Typeface a_4 = Typeface.DEFAULT;

    /** Error toast. */
    public static Toast b(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Normal toast, short. */
    public static Toast c(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /** Normal toast. */
    public static Toast d(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** Info toast. */
    public static Toast e(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Warning toast. */
    public static Toast f(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
