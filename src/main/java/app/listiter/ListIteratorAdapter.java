package app.listiter;

import markers.CollectionBase;

import java.util.List;
import java.util.ListIterator;

public final class ListIteratorAdapter implements ListIterator, CollectionBase {
    /**
     * cursor is the index next() returns; previous() returns cursor - 1.
     */
    public int cursor;

    public final Object list;

    public ListIteratorAdapter(int index, List list) {
        this.list = list;
        this.cursor = index;
    }

    @Override
    public final void add(Object element) {
        ((List) list).add(cursor, element);
        // Steps past the inserted element, so next() does not return it.
        cursor++;
    }

    @Override
    public final boolean hasNext() {
        return cursor < ((List) list).size();
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object next() {
        var temp = cursor;
        cursor = cursor + 1;
        return ((List) list).get(temp);
    }

    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        var temp = cursor - 1;
        cursor = temp;
        return ((List) list).get(temp);
    }

    @Override
    public final int previousIndex() {
        return cursor - 1;
    }

    @Override
    public final void remove() {
        // Always removes the element at cursor - 1 and moves cursor back onto that index.
        var temp = cursor - 1;
        cursor = temp;
        ((List) list).remove(temp);
    }

    @Override
    public final void set(Object element) {
        ((List) list).set(cursor, element);
    }
}
