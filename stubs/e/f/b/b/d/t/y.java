// Stand-in for the Cast SDK's base of a cast channel (obfuscated; not served): its request
// trackers.
package e.f.b.b.d.t;

import java.util.ArrayList;
import java.util.List;

public class y {
    public final List<t> d_3 = new ArrayList<>();

    protected t tracker() {
        t tracker = new t();
        d_3.add(tracker);
        return tracker;
    }
}
