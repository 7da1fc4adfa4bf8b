package com.taltavik.platform;

import java.util.Hashtable;

/**
 * Maps keys to values; putting a key again replaces its value.
 */
public class KeyValueMap {

    private final Hashtable entries = new Hashtable();

    public final void put(final Object key, final Object value) {
        this.entries.put(key, value);
    }

    /** The value stored under key, or null. */
    public final Object get(final Object key) {
        return this.entries.get(key);
    }
}
