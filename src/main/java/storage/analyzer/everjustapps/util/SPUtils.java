/*
 * Typed read and write helpers over one private SharedPreferences file named SETTING_INFO. Every
 * getter returns the caller's default when the context is null or TextUtils.isEmptyString rejects
 * the key. A getter also returns the default when the read throws, after first removing that key.
 * Writers apply the same argument check and return false when it fails; otherwise they commit
 * synchronously and return the commit result. remove deletes a single key the same way.
 */
package storage.analyzer.everjustapps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPUtils {

    /**
     * Opened with MODE_PRIVATE, so only this app's uid can read the file.
     */
    private static final String FILE_NAME = "SETTING_INFO";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defValue;
        }
        try {
            // SharedPreferences throws ClassCastException when the stored value has another type.
            // For example, a key holding a String read here fails and is removed, and the next
            // read returns defValue without error.
            return getSharedPreferences(context).getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return defValue;

    }

    /**
     * Returns null for a null context; the helpers here check the context first, so they never get
     * null from it.
     */
    public static Editor getEditor(Context context) {
        if (context == null) {
            return null;
        }
        return getSharedPreferences(context).edit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defValue;
        }
        try {
            return getSharedPreferences(context).getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return defValue;

    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defValue;
        }
        try {
            return getSharedPreferences(context).getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }

        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defValue;
        }
        try {
            return getSharedPreferences(context).getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return defValue;

    }

    /**
     * Each call asks the Context again; the platform keeps one instance per file name, so repeated
     * calls return the same object.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the primitive getters, defValue may be null, and it is then what a missing key
     * returns.
     */
    public static String getString(Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defValue;
        }
        try {
            return getSharedPreferences(context).getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return defValue;

    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        try {
            Editor editor = getEditor(context);
            editor.putBoolean(key, value);
            // commit writes to disk synchronously on the calling thread and returns whether the
            // write succeeded, unlike apply.
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return putBoolean(context, key, value);
    }

    public static boolean putFloat(Context context, String key, float value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }

        try {
            Editor editor = getEditor(context);
            editor.putFloat(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return putFloat(context, key, value);
    }

    public static boolean putInt(Context context, String key, int value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }

        try {
            Editor editor = getEditor(context);
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }

        return putInt(context, key, value);
    }

    public static boolean putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }

        try {
            Editor editor = getEditor(context);
            editor.putLong(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }

        return putLong(context, key, value);
    }

    /**
     * Returns a boxed Boolean, unlike the other writers; the false literal below is autoboxed.
     */
    public static Boolean putString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        try {
            Editor editor = getEditor(context);
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
        }
        return putString(context, key, value);

    }

    /**
     * Every getter and writer also calls this to discard a key whose read or write threw.
     */
    public static boolean remove(Context context, String key) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        Editor editor = getEditor(context);
        editor.remove(key);
        return editor.commit();
    }

}
