// Stand-in for Play services' ResolvableApiException (obfuscated; Google Play services are not
// served): a failed call whose Status carries a resolution intent.
package e.f.b.b.e.m;

import com.google.android.gms.common.api.Status;

public class g extends b {
    public g(Status status) {
        super(status);
    }
}
