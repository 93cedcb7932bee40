package cn.evledex.dm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SharedPreferencesUtils {

    /**
     * Private constructor, because the class holds only static helpers.
     */
    private SharedPreferencesUtils() {
    }

    /**
     * 获取sharedPreferences
     *
     * @param mContext Group上下文
     * @param name     文件名
     * @param mode     模式
     */
    public static SharedPreferences getSharedPreferences(Context mContext,
                                                         String name, int mode) {
        // Callers choose the mode here, while the value helpers below always use MODE_PRIVATE.
        return mContext.getSharedPreferences(name, mode);
    }

    /**
     * 清除sharedPreferences中的内容
     *
     * @param mContext Group上下文
     * @param name     文件名
     * @param mode     模式
     */
    public static void clearSharedPreferences(Context mContext, String name,
                                              int mode) {
        // Removes every key in the named file, not just one.
        getSharedPreferences(mContext, name, mode).edit().clear().commit();
    }

    /**
     * 清除sharedPreferences中key对应的内容
     *
     * @param mContext Group上下文
     * @param name     文件名
     * @param mode     模式
     * @param key      key
     */
    public static void clearSharedPreferences(Context mContext, String name,
                                              int mode, String key) {
        getSharedPreferences(mContext, name, mode).edit().remove(key).commit();
    }

    /**
     * 将String值存储到sharedPreferences文件中
     *
     * @param mContext    Group上下文
     * @param key         键
     * @param value       值
     * @param sharedPrefs 文件名
     */
    public static void setValueInPrivateMode(Context mContext, String key,
                                             String value, String sharedPrefs) {
        // commit blocks until the write finishes. Its success flag is dropped, so callers cannot
        // tell whether the value was stored.
        getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 将int值存储到sharedPreferences文件中
     *
     * @param mContext    Group上下文
     * @param key         键
     * @param value       值
     * @param sharedPrefs 文件名
     */
    public static void setValueInPrivateMode(Context mContext, String key,
                                             int value, String sharedPrefs) {
        getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /**
     * 将long值存储到sharedPreferences文件中
     *
     * @param mContext    Group上下文
     * @param key         键
     * @param value       值
     * @param sharedPrefs 文件名
     */
    public static void setValueInPrivateMode(Context mContext, String key,
                                             long value, String sharedPrefs) {
        getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    /**
     * 将float值存储到sharedPreferences文件中
     *
     * @param mContext    Group上下文
     * @param key         键
     * @param value       值
     * @param sharedPrefs 文件名
     */
    public static void setValueInPrivateMode(Context mContext, String key,
                                             float value, String sharedPrefs) {
        getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .edit().putFloat(key, value).commit();
    }

    /**
     * 将boolean值存储到sharedPreferences文件中
     *
     * @param mContext    Group上下文
     * @param key         键
     * @param value       值
     * @param sharedPrefs 文件名
     */
    public static void setValueInPrivateMode(Context mContext, String key,
                                             boolean value, String sharedPrefs) {
        getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * 从sharedPreferences文件中获取String值
     *
     * @param mContext    Group上下文
     * @param sharedPrefs 文件名
     * @param key         键
     * @param defValue    默认值
     * @return 返回获取到的值
     */
    public static String getValueInPrivateMode(Context mContext,
                                               String sharedPrefs, String key, String defValue) {
        // A null default selects this overload, because every other defValue type is a primitive.
        return getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    /**
     * 从sharedPreferences文件中获取int值
     *
     * @param mContext    Group上下文
     * @param sharedPrefs 文件名
     * @param key         键
     * @param defValue    默认值
     * @return 返回获取到的值
     */
    public static int getValueInPrivateMode(Context mContext,
                                            String sharedPrefs, String key, int defValue) {
        // The overload is chosen by the type of the default: 0 gives getInt and 0L gives getLong.
        // Reading a key with a type other than the one it was stored with throws
        // ClassCastException.
        return getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    /**
     * 从sharedPreferences文件中获取long值
     *
     * @param mContext    Group上下文
     * @param sharedPrefs 文件名
     * @param key         键
     * @param defValue    默认值
     * @return 返回获取到的值
     */
    public static long getValueInPrivateMode(Context mContext,
                                             String sharedPrefs, String key, long defValue) {
        return getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    /**
     * 从sharedPreferences文件中获取float值
     *
     * @param mContext    Group上下文
     * @param sharedPrefs 文件名
     * @param key         键
     * @param defValue    默认值
     * @return 返回获取到的值
     */
    public static float getValueInPrivateMode(Context mContext,
                                              String sharedPrefs, String key, float defValue) {
        return getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .getFloat(key, defValue);
    }

    /**
     * 从sharedPreferences文件中获取boolean值
     *
     * @param mContext    Group上下文
     * @param sharedPrefs 文件名
     * @param key         键
     * @param defValue    默认值
     * @return 返回获取到的值
     */
    public static boolean getValueInPrivateMode(Context mContext,
                                                String sharedPrefs, String key, boolean defValue) {
        return getSharedPreferences(mContext, sharedPrefs, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }
}
