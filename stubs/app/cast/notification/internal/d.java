// Stand-in for the Cast framework's MediaQueue (Google Play services, not served): the receiver's
// queue items fetched by id in batches; QueueFetchTask, ItemCache and the queue result callbacks
// are its copied internals.
package app.cast.notification.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
    public final e.f.b.b.d.t.b a_4 = new e.f.b.b.d.t.b("MediaQueue");
    /** The media session the queue belongs to; 0 while none. */
    public long b_4;
    public final h c;
    /** Ids evicted from the cache. */
    public final List<Integer> g = new ArrayList<>();
    /** Ids waiting to be fetched. */
    public final List<Integer> h_3 = new ArrayList<>();
    public final Handler i = new Handler(Looper.getMainLooper());
    /** The fetch run. */
    public final Runnable j = new QueueFetchTask(this);
    /** The items request in flight, or null. */
    public e.f.b.b.e.m.e_2 k;
    /** The item ids request in flight, or null. */
    public e.f.b.b.e.m.e_2 l;
    public final ItemCache cache = new ItemCache(this, 20);

    public d(h client) {
        this.c = client;
    }
}
