/*
 * Wraps one private SharedPreferences file with typed accessors for username, login type and login
 * status. Each setter uses apply, so a read right after a write already sees the new value while
 * the disk write finishes in the background.
 */
package com.jallatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in state kept in SharedPreferences: the Base64 contact sent as username, the login
 * type ("1" borrower, "2" otherwise) and whether the OTP was verified.
 */
public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_LOGIN_STATUS = "loginStatus";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUsername(String username) {
        preferences.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getUsername() {
        // Returns the default when the key is absent, for example after a fresh install, so
        // callers always get a non-null string.
        return preferences.getString(KEY_USERNAME, "");
    }

    public void setLoginType(String loginType) {
        preferences.edit().putString(KEY_LOGIN_TYPE, loginType).apply();
    }

    public String getLoginType() {
        return preferences.getString(KEY_LOGIN_TYPE, "");
    }

    public void setLoginStatus(boolean loginStatus) {
        // MainActivity writes false here alongside clearing the type and username when a reply
        // reports status 99.
        preferences.edit().putBoolean(KEY_LOGIN_STATUS, loginStatus).apply();
    }
}
