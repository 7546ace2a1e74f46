/*
 * Declares a single-method contract that maps one bitmap to another.
 */
package app.image.transform;

import android.graphics.Bitmap;

public interface BitmapTransform {
  Bitmap transform(Bitmap original);
}
