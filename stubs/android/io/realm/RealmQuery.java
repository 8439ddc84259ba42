/*
 * Stand-in for Realm's RealmQuery (io.realm): a query over one class of the in-memory Realm in
 * this folder (see Realm.java), with only the call the app makes.
 */
package io.realm;

import java.util.List;

/**
 * Holds a fixed, unfiltered copy of rows.
 */
public class RealmQuery<E extends RealmObject> {

    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    /** The first stored object, or null when none is stored. */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
