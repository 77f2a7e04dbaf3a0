/*
 * A named key-value file: the app's private SharedPreferences of that name.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class KVStorage {

    private final SharedPreferences mPreferences;

    public KVStorage(Context context, String name) {
        // The file is opened in private mode, so only this app reads it; Android hands back the
        // same SharedPreferences object for the same name within the process.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        // Changes land only after the caller commits or applies this editor.
        return mPreferences.edit();
    }
}
