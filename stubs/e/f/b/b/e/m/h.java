// Stand-in for Play services' Result (obfuscated; not served).
package e.f.b.b.e.m;

import com.google.android.gms.common.api.Status;

public interface h {
    /** getStatus */
    Status m();
}
