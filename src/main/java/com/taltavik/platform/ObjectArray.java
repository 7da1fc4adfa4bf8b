package com.taltavik.platform;

import java.util.Vector;

/**
 * A growable list of objects, in the order they were added.
 */
public class ObjectArray {

    private final Vector items = new Vector();

    public final void addElement(final Object item) {
        this.items.addElement(item);
    }

    public final Object get(final int index) {
        return this.items.elementAt(index);
    }

    public final int size() {
        return this.items.size();
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    /**
     * Removes the first entry that is the given object; later entries move down one place.
     */
    public final boolean remove(final Object item) {
        return this.items.removeElement(item);
    }
}
