/*
 * Walks a SortedArrayMap's entries, first those in entryList by position, then those in
 * overflowEntries through that map's own entry iterator. remove deletes the entry last returned by
 * next, from whichever of the two stores it came.
 */
package cast.internal;

import java.util.Iterator;

public final class EntryIterator implements Iterator {
    public final SortedArrayMap owner;
    public boolean canRemove;
    public int index;
    public Iterator mapIterator;

    public EntryIterator(SortedArrayMap owner, MapAccess access) {
        this.owner = owner;
        // Starting at -1 lets the first next() advance to position 0.
        index = -1;
    }

    /**
     * The overflow iterator is created lazily, only once the array entries run out or hasNext
     * needs it.
     */
    public final Iterator getEntryIterator() {
        if (mapIterator == null) {
            mapIterator = owner.overflowEntries.entrySet().iterator();
        }
        return mapIterator;
    }

    @Override
    public final boolean hasNext() {
        return index + 1 < owner.entryList.size() ||
            !owner.overflowEntries.isEmpty() && getEntryIterator().hasNext();
    }

    @Override
    public final Object next() {
        canRemove = true;
        // Past the end of entryList, index keeps growing, so remove knows the last entry came from
        // the overflow map.
        if (++index < owner.entryList.size()) {
            return owner.entryList.get(index);
        }
        return getEntryIterator().next();
    }

    @Override
    public final void remove() {
        if (!canRemove) {
            throw new IllegalStateException("remove() was called before next()");
        }
        canRemove = false;
        owner.checkMutable();
        if (index < owner.entryList.size()) {
            // Decrementing index makes the next ++index land on the entry that shifted into the
            // removed slot; for example, removing position 2 leaves index at 1, and the next call
            // returns the new position 2.
            owner.removeArrayEntryAt(index--);
        } else {
            getEntryIterator().remove();
        }
    }
}
