/*
 * Creates one shared controller on the first with call, initializing Realm with the application
 * context and opening the default Realm once; later calls ignore their context. That Realm
 * instance stays open for the life of the process and serves getUser and clearAll.
 */
package com.jallatix.utils;

import android.content.Context;

import com.jallatix.model.User;

import io.realm.Realm;

/**
 * One Realm for the whole app, holding the user stored at login.
 */
public class RealmController {

    private static RealmController instance;
    private final Realm realm;

    private RealmController(Context context) {
        // The application context, so the singleton does not keep the first activity alive.
        Realm.init(context.getApplicationContext());
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Context context) {
        if (instance == null) {
            instance = new RealmController(context);
        }
        return instance;
    }

    public void refresh() {
        realm.refresh();
    }

    public Realm getRealm() {
        return realm;
    }

    public User getUser() {
        return realm.where(User.class).findFirst();
    }

    public void clearAll() {
        // The delete runs inside a write transaction, as Realm requires for any change.
        realm.beginTransaction();
        realm.delete(User.class);
        realm.commitTransaction();
    }
}
