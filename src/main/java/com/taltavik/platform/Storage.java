/*
 * Keeps string settings in one RMS record store, each record written as two writeUTF strings, the
 * key and then its value. Both get and put open the store, find the key's record by scanning every
 * record, read it, or add or overwrite it, and then close the store. Both methods are
 * synchronized, so one thread's lookup and write in this class cannot interleave with another's.
 */
package com.taltavik.platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * String settings kept in one record store, so they outlive the MIDlet. Each record holds one key
 * and its value.
 */
public class Storage {

    private static final String STORE_NAME = "settings";

    /** The value last put under key, or null when there is none or the store cannot be read. */
    public static synchronized String get(final String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // The lookup reads every record, so its cost grows with the number of stored keys.
            final int id = findRecord(store, key);
            if (id == -1) {
                return null;
            }
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            // The first string is the key, which findRecord has already matched; the value is the
            // second.
            in.readUTF();
            return in.readUTF();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorGet->Storage:").append(ex).toString());
            return null;
        } finally {
            close(store);
        }
    }

    /** Stores value under key, replacing any earlier value. */
    public static synchronized void put(final String key, final String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            // A null value makes writeUTF throw; the catch below logs it and nothing is stored.
            out.writeUTF(value);
            final byte[] record = bytes.toByteArray();
            final int id = findRecord(store, key);
            // A key that is already stored gets its record overwritten, so each key has at most
            // one record.
            if (id == -1) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(id, record, 0, record.length);
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorPut->Storage:").append(ex).toString());
        } finally {
            close(store);
        }
    }

    private static int findRecord(final RecordStore store, final String key) throws Exception {
        // No filter or comparator is given, so records come in no fixed order.
        final RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                final int id = records.nextRecordId();
                // Only the key, the first string of each record, is decoded.
                if (key.equals(new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF())) {
                    return id;
                }
            }
            return -1;
        } finally {
            // The enumeration is released even when a match returns early.
            records.destroy();
        }
    }

    /**
     * A failure to close is logged and dropped, so it cannot replace the caller's result.
     */
    private static void close(final RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("errorClose->Storage:").append(ex).toString());
            }
        }
    }
}
