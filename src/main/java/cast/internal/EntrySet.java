/*
 * Presents a SortedArrayMap as a set of Map.Entry objects, delegating membership, size, clearing
 * and removal to the map and iteration to EntryIterator.
 */
package cast.internal;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class EntrySet extends AbstractSet {
    public final SortedArrayMap map;

    public EntrySet(SortedArrayMap map, MapAccess access) {
        this.map = map;
    }

    @Override
    public boolean add(Object o) {
        Map.Entry entry = (Map.Entry) o;
        // If the key is present with a different value, contains fails and putValue replaces that
        // value, so add returns true.
        if (!contains(entry)) {
            map.putValue((Comparable) entry.getKey(), entry.getValue());
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object o) {
        Map.Entry entry = (Map.Entry) o;
        Object value = map.get(entry.getKey());
        // Values are compared with ==, then equals. An entry with a null value also matches an
        // absent key, because get returns null for it.
        return value == entry.getValue() || value != null && value.equals(entry.getValue());
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(map, null);
    }

    @Override
    public boolean remove(Object o) {
        Map.Entry entry = (Map.Entry) o;
        if (contains(entry)) {
            map.remove(entry.getKey());
            return true;
        }
        return false;
    }

    @Override
    public int size() {
        return map.size();
    }
}
