/*
 * Stand-in for Realm (io.realm). Realm's Android library is served, but its core is native code
 * built for Android alone and does not load on the JVM. This is an in-memory Realm with just the
 * members the app calls: one default instance for the process, whose objects live until deleted.
 * As in Realm, writes need an open transaction, and copyToRealm returns the stored object, whose
 * setters are then called inside a transaction. Cancelling a transaction puts back the stored rows
 * and their field values as they were when it began.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the very objects passed to copyToRealm, so their setters change the store at once and
 * never check for a transaction, unlike Realm's managed objects. beginTransaction saves each row's
 * own non-static fields by reflection, and cancelTransaction restores them. where copies the list,
 * so its query does not follow later writes as Realm's live results do.
 */
public class Realm {

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;
    private final Map<Class<?>, List<RealmObject>> tablesBefore = new HashMap<>();
    private final Map<RealmObject, Map<Field, Object>> fieldsBefore = new IdentityHashMap<>();

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return defaultInstance;
    }

    /** Every reader shares the one in-memory store, so there is never an older version to leave. */
    public void refresh() {
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        tablesBefore.clear();
        fieldsBefore.clear();
        tables.forEach((clazz, rows) -> {
            tablesBefore.put(clazz, new ArrayList<>(rows));
            for (RealmObject row : rows) {
                Map<Field, Object> values = new HashMap<>();
                for (Field field : row.getClass().getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        values.put(field, read(field, row));
                    }
                }
                fieldsBefore.put(row, values);
            }
        });
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void cancelTransaction() {
        checkInTransaction();
        tables.clear();
        tables.putAll(tablesBefore);
        fieldsBefore.forEach((row, values) -> values.forEach((field, value) -> {
            try {
                field.set(row, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        inTransaction = false;
    }

    private static Object read(Field field, RealmObject row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        tables.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = (List<E>) tables.getOrDefault(clazz, new ArrayList<>());
        return new RealmQuery<>(new ArrayList<>(rows));
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }
}
