/*
 * Reads the GL maximum texture size once, when the class is first loaded, and exposes it as a
 * square image size.
 */
package app.gl;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class GlLimits {
  public static final ImageSize maxTextureSize;
  
  static {
    // The array starts at zero, so a query that writes nothing still yields 2048 after the floor.
    int[] arrayOfInt = new int[1];
    // 3379 is GL_MAX_TEXTURE_SIZE; the result is never below 2048
    GLES10.glGetIntegerv(3379, arrayOfInt, 0);
    int i = Math.max(arrayOfInt[0], 2048);
    maxTextureSize = new ImageSize(i, i);
  }
}
