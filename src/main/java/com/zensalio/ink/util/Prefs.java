/*
 * Static access to one private SharedPreferences file named by NAME; every getter and setter opens
 * it again through prefs(Context).
 */
package com.zensalio.ink.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

//应用唯一的SharedPreferences文件
public class Prefs {

    private static final String NAME = "idoctor_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    //没有保存过时返回null
    public static String getString(Context context, String key) {
        // The default here is null, while getBoolean defaults to false and getInt to 0.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so each put blocks until the file is
        // written.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored under another type throws ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    //对象以json保存，用getString读回
    public static void putObject(Context context, String key, Object value) {
        // The object is stored as a Gson JSON string; the caller reads it with getString and
        // parses it back.
        putString(context, key, new Gson().toJson(value));
    }
}
