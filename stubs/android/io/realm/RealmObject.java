/*
 * Stand-in for Realm's RealmObject (io.realm). Realm's Android library is served, but its core is
 * native code built for Android alone and does not load on the JVM, so this project uses a small
 * in-memory Realm (see Realm.java here). Models extend it so that they can be stored.
 */
package io.realm;

/**
 * Declares none of Realm's methods.
 */
public abstract class RealmObject {
}
