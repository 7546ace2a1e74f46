/*
 * Provides a read-only Collection base: every mutator throws UnsupportedOperationException, and
 * iteration comes from the subclass's createIterator. toArray copies elements with copyInto. A
 * subclass may instead expose a backing array through getBackingArray, getOffset and getLength, so
 * that toArray can copy a range directly.
 */
package cast.internal;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ImmutableCollectionBase<E> extends AbstractCollection<E> implements Serializable {

    /**
     * This shared zero-length array is what toArray() passes, so an empty collection returns this
     * same array.
     */
    public static final Object[] EMPTY_ARRAY = {};

    @Deprecated
    @Override
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean addAll(Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract boolean contains(@NullableDecl Object object);

    /**
     * Writes each element from offset onward and returns the index after the last one written. The
     * caller must supply room for size() elements.
     */
    public int copyInto(Object[] dst, int offset) {
        for (E e : this) {
            dst[offset++] = e;
        }
        return offset;
    }

    public abstract ReadOnlyIterator<E> createIterator();

    @Override
    public Iterator<E> iterator() {
        return createIterator();
    }

    /**
     * Only subclasses that return a non-null backing array need to override this and getLength;
     * with the default null, toArray never calls them.
     */
    public int getOffset() {
        throw new UnsupportedOperationException();
    }

    @NullableDecl
    public Object[] getBackingArray() {
        return null;
    }

    public int getLength() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean removeAll(Collection<?> oldElements) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean retainAll(Collection<?> elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final <T> T[] toArray(T[] other) {
        Objects.requireNonNull(other);
        int size = size();
        // When the given array is too small, for example size 3 and length 1, a new array of the
        // same component type and length 3 is filled.
        if (other.length < size) {
            Object[] internal = getBackingArray();
            if (internal != null) {
                // A backing array is copied straight into an array of the caller's runtime type,
                // skipping iteration.
                return Arrays.copyOfRange(
                    internal, getOffset(), getLength(), (Class<? extends T[]>) other.getClass());
            }
            other = (T[]) Array.newInstance(other.getClass().getComponentType(), size);
        } else if (other.length > size) {
            // When the array is larger, for example size 2 and length 5, slot 2 is set to null to
            // mark the end, and later slots keep their contents.
            other[size] = null;
        }
        copyInto(other, 0);
        return other;
    }
}
