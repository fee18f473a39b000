// Stand-in for the unavailable Hawk library: a key-value store keeping each value Java-serialized
// and Base64-encoded in the SharedPreferences file "Hawk". Written from this app's callers.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Hawk {
    private static SharedPreferences prefs;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    public static class HawkBuilder {
        private final Context context;

        HawkBuilder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void build() {
            prefs = context.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (prefs == null) throw new IllegalStateException("Hawk.init(context).build() was not called");
        return prefs;
    }

    /** A null value deletes the key. False when the value cannot be serialized. */
    public static <T> boolean put(String key, T value) {
        if (value == null) return delete(key);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            return prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    /** The default when the key is missing or its value cannot be read back. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = prefs().getString(key, null);
        if (stored == null) return defaultValue;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return (T) in.readObject();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean delete(String key) {
        return prefs().edit().remove(key).commit();
    }
}
