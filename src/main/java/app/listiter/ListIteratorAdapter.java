/*
 * List iterator over a caller-supplied list, tracking a cursor between elements and the index last
 * returned; add, remove and set write straight through to that list.
 */
package app.listiter;

import kotlin.jvm.internal.markers.KMutableListIterator;

import java.util.List;
import java.util.ListIterator;

public final class ListIteratorAdapter implements ListIterator, KMutableListIterator {
    public int cursor;

    public final List list;

    /**
     * Index of the element last returned by next() or previous(), which remove() and set() act on.
     */
    public int last = -1;

    public ListIteratorAdapter(int index, List list) {
        this.list = list;
        this.cursor = index;
    }

    @Override
    public final void add(Object element) {
        // Inserting at the cursor and then stepping past it leaves the new element behind the
        // cursor, so next() still returns the element that was at the cursor before.
        list.add(cursor, element);
        last = -1;
        cursor++;
    }

    @Override
    public final boolean hasNext() {
        return cursor < list.size();
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object next() {
        var temp = cursor;
        cursor = cursor + 1;
        last = temp;
        return list.get(temp);
    }

    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        var temp = cursor - 1;
        cursor = temp;
        last = temp;
        return list.get(temp);
    }

    @Override
    public final int previousIndex() {
        return cursor - 1;
    }

    @Override
    public final void remove() {
        // Removes the element last returned; after next() cursor moves back onto its index.
        list.remove(last);
        // Example: with cursor 1, next() returns index 1 and sets cursor to 2; remove() deletes
        // index 1 and sets cursor back to 1. After previous(), last equals cursor, so cursor stays
        // put.
        if (last < cursor) cursor = last;
        last = -1;
    }

    @Override
    public final void set(Object element) {
        list.set(last, element);
    }
}
