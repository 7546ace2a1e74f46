// Stand-in for the Cast framework's ImageHints (Google Play services, not served): the kind and
// size of image a notification or widget wants, as ActionIndicesCreator reads it from a parcel.
package app.cast.notification.internal;

public class b {
    public final int type;
    public final int widthInPixels;
    public final int heightInPixels;

    public b(int type, int widthInPixels, int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }
}
