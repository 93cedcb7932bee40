/*
 * Offers a static showToast entry point whose body does nothing.
 */
package cn.evledex.dm.util;

import android.content.Context;

public class DMToastUtil {

    public static void showToast(Context pContext, String pMsg) {

    }

}
