// Stand-in for Play services' SafeParcelReader.ParseException (obfuscated; Google Play services
// are not served): thrown when a parcel does not hold the layout being read.
package e.f.b.b.e.o.r;

import android.os.Parcel;

public class b extends RuntimeException {
    public b(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
