// Stand-in for Play services' ApiException (obfuscated; Google Play services are not served): a
// failed call carrying its Status.
package e.f.b.b.e.m;

import com.google.android.gms.common.api.Status;

public class b extends Exception {
    public final Status a;

    public b(Status status) {
        super(status.j + ": " + (status.k != null ? status.k : ""));
        this.a = status;
    }
}
