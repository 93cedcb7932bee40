/*
 * Keeps a single lazily created UpdateBusiness, created under the class lock on the first
 * getInstance call and bound to that call's Context; every later call returns the same instance
 * and ignores its argument.
 */
package cn.evledex.dm.business;

import android.content.Context;

/**
 * 升级业务
 * 
 */
public class UpdateBusiness {
    public static String TAG = "UpdateBusiness";

    /**
     * Context
     */
    private Context context;

    private static UpdateBusiness instance;

    private UpdateBusiness(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     * 
     * @param context
     *            AndroidContext
     * @return UpdateBusiness对象
     */
    public static final synchronized UpdateBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateBusiness(context);
        }
        return instance;
    }

    /**
     * 升级接口函数
     */
    public void update() {
    }
}
