/*
 * Implements the rating dialog's button callback with two shared instances. Both kinds convert the
 * clicked button value to a string and discard it, and any other kind throws a
 * NullPointerException.
 */
package unnamed;

import hotchemi.android.rate.OnClickButtonListener;

public final class IntLogger implements OnClickButtonListener {
  public static final IntLogger FIRST_INSTANCE = new IntLogger(0);
  
  public static final IntLogger SECOND_INSTANCE = new IntLogger(1);
  
  public final int kind;
  
  public IntLogger(int paramInt) {
    this.kind = paramInt;
  }
  
  @Override
  public final void onClickButton(int paramInt) {
    switch (this.kind) {
        default:
          throw null;
        case 1:
          Integer.toString(paramInt);
          return;
        case 0:
          break;
      } 
    Integer.toString(paramInt);
  }
}
