/*
 * LRU cache of items keyed by Integer item id, whose removal hook adds each evicted id to the
 * owner's collection g.
 */
package app.cast.notification.internal;

import android.util.LruCache;

import app.cast.notification.internal.d;

public final class ItemCache extends LruCache {

  public final d owner;

  public ItemCache(d queueHelper, int paramInt) {
    super(paramInt);
    owner=queueHelper;

  }

  @Override
  public final void entryRemoved(boolean evicted , Object key, Object oldValue, Object newValue) {
    Integer itemId=(Integer) key;
    e.f.b.b.d.m oldItem=(e.f.b.b.d.m) oldValue;
    e.f.b.b.d.m newItem=(e.f.b.b.d.m) newValue;
    d m=owner;
    // LruCache passes evicted as false for explicit remove or put-replace calls, so only
    // size-driven evictions are recorded.
    if (evicted) {
      m.g.add(itemId);
    }
  }
}
