// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: protobuf's SmallSortedMap, a map whose first entries sit in a sorted list and the rest in a
// sorted overflow map.
package cast.internal;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SortedArrayMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {
    public final int maxArraySize;
    public List<Entry<K, V>> entryList = new ArrayList<>();
    public Map<K, V> overflowEntries = new TreeMap<>();
    public boolean immutable;

    public SortedArrayMap(int maxArraySize) {
        this.maxArraySize = maxArraySize;
    }

    public void checkMutable() {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
    }

    public void makeImmutable() {
        // Only sets the flag, where SmallSortedMap also swaps the overflow map for an unmodifiable
        // one; here the map stays writable through overflowEntries.
        immutable = true;
    }

    private int find(K key) {
        int low = 0;
        int high = entryList.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = key.compareTo(entryList.get(mid).getKey());
            if (cmp == 0) {
                return mid;
            } else if (cmp < 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -(low + 1);
    }

    @SuppressWarnings("unchecked")
    public V putValue(Comparable key, V value) {
        checkMutable();
        K k = (K) key;
        int index = find(k);
        if (index >= 0) {
            return entryList.get(index).setValue(value);
        }
        int insertAt = -(index + 1);
        if (insertAt >= maxArraySize) {
            return overflowEntries.put(k, value);
        }
        if (entryList.size() == maxArraySize) {
            Entry<K, V> last = entryList.remove(maxArraySize - 1);
            overflowEntries.put(last.getKey(), last.getValue());
        }
        entryList.add(insertAt, new SimpleEntry<>(k, value));
        return null;
    }

    @Override
    public V put(K key, V value) {
        return putValue(key, value);
    }

    public V removeArrayEntryAt(int index) {
        checkMutable();
        V removed = entryList.remove(index).getValue();
        if (!overflowEntries.isEmpty()) {
            TreeMap<K, V> overflow = (TreeMap<K, V>) overflowEntries;
            Entry<K, V> first = overflow.pollFirstEntry();
            entryList.add(new SimpleEntry<>(first.getKey(), first.getValue()));
        }
        return removed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(Object key) {
        int index = find((K) key);
        return index >= 0 ? entryList.get(index).getValue() : overflowEntries.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public V remove(Object key) {
        checkMutable();
        int index = find((K) key);
        if (index >= 0) {
            return removeArrayEntryAt(index);
        }
        return overflowEntries.remove(key);
    }

    @Override
    public void clear() {
        checkMutable();
        entryList.clear();
        overflowEntries.clear();
    }

    @Override
    public int size() {
        return entryList.size() + overflowEntries.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<Entry<K, V>> entrySet() {
        return new EntrySet(this, null);
    }
}
