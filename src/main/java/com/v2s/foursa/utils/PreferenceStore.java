/*
 * Thin wrapper over one private SharedPreferences file. getInstance builds a new wrapper on every
 * call, but every wrapper reads and writes the same file, so a value set through one is seen by
 * the others. A missing key reads as an empty string.
 */
package com.v2s.foursa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceStore keeps the retailer's settings: user id, password and the server's domain.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // Every instance opens the same file in private mode.
        preferences = context.getSharedPreferences("foursa", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getString that follows already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
