package com.mitador.photoeditor.utils;

import android.content.Context;

/**
 * Int settings of the app, kept in one SharedPreferences file; an unset key reads as 0.
 */
public class Prefs {
    private static final String FILE = "photoeditor";

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
