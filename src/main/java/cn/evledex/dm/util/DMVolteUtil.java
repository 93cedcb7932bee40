/*
 * Stores per-slot VoLTE switches as integers in Settings.System under the lowercased keys
 * volte_dmyk_state_0 and volte_dmyk_state_1. The getters read them back with a default of -1. The
 * int-taking setters write the given value and then broadcast
 * cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED_REPORT. Exceptions such as a SecurityException from
 * Settings are caught and logged rather than thrown.
 */
package cn.evledex.dm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/****************************************************
 * <p>
 * 文件名称: DMVolteUtil
 * </p>
 * <p>
 * 文件描述: Volte相关工具类
 * </p>
 ****************************************************/
public class DMVolteUtil {

    private static DMVolteUtil instance;

    public static synchronized DMVolteUtil getInstance() {
        if (null == instance) {
            instance = new DMVolteUtil();
        }
        return instance;
    }

    @Deprecated
    public void getVolteConfig(Uri uri) {
        DMLog.e("Volte", "Call Wrong Method ,it's Deprecated ");
    }



    public int getVolteConfigBySlot1(Context pContext) {
        String volteConfigKey = "VOLTE_DMYK_STATE_0";
        try {
            String lowerCaseKey = volteConfigKey.toLowerCase();
            // -1 covers both an absent key and a failed read, so callers cannot tell those apart.
            return Settings.System.getInt(pContext.getContentResolver(), lowerCaseKey, -1);

        } catch (Exception pE) {
            DMLog.e("Volte", "Get Slot0 Volte State Error<" + pE.getMessage() + ">");
        }
        return -1;
    }
    public int getVolteConfigBySlot2(Context pContext) {
        String volteConfigKey = "VOLTE_DMYK_STATE_1";
        try {
            String lowerCaseKey = volteConfigKey.toLowerCase();
            return Settings.System.getInt(pContext.getContentResolver(), lowerCaseKey, -1);

        } catch (Exception pE) {
            DMLog.e("Volte", "Get Slot1 Volte State Error<" + pE.getMessage() + ">");
        }
        return -1;
    }



    @Deprecated
    public void setVolteConfigBySlot1(Context pContext) {
        try {
           String volteConfigKey = "VOLTE_DMYK_STATE_0";
            Settings.System.putInt(pContext.getContentResolver(), volteConfigKey, 1);
        } catch (Exception pE) {
            DMLog.e("Volte", "Set Slot0 Volte State Error<" + pE.getMessage() + ">");
        }
    }

    @Deprecated
    public void setVolteConfigBySlot2(Context pContext) {
        try {
            String volteConfigKey = "VOLTE_DMYK_STATE_1";
            Settings.System.putInt(pContext.getContentResolver(), volteConfigKey, 1);
        } catch (Exception pE) {
            DMLog.e("Volte", "Set Slot1 Volte State Error<" + pE.getMessage() + ">");
        }
    }


    /**
     * Returns putInt's result, which stays false if an exception occurs. The broadcast is sent
     * right after the write even when putInt returned false.
     */
    public boolean setVolteConfigBySlot1(Context pContext,int pOn) {
        boolean result = false;
        String volteConfigKey = "VOLTE_DMYK_STATE_0";

        try {
            String lowerCaseKey = volteConfigKey.toLowerCase();
             result = Settings.System.putInt(pContext.getContentResolver(), lowerCaseKey, pOn);
             sendVolteChangeIntent(pContext);
            DMLog.e("Volte", "Set Slot0 Volte State =<" + pOn + ">");
        } catch (Exception pE) {
            DMLog.e("Volte", "Set Slot0 Volte State Error<" + pE.getMessage() + ">");
        }

       return result;
    }

    /**
     * Behaves like the slot 0 setter but returns nothing, so the result of the write is not
     * reported.
     */
    public void setVolteConfigBySlot2(Context pContext,int pOn) {
        String volteConfigKey = "VOLTE_DMYK_STATE_1";

        try {
            String lowerCaseKey = volteConfigKey.toLowerCase();
            Settings.System.putInt(pContext.getContentResolver(), lowerCaseKey, pOn);
             sendVolteChangeIntent(pContext);
            DMLog.e("Volte", "Set Slot2 Volte State =<" + pOn + ">");
        } catch (Exception pE) {
            DMLog.e("Volte", "Set Slot2 Volte State Error<" + pE.getMessage() + ">");
        }
    }

    /**
     * The broadcast carries no extras and no target package, so receivers learn only that a value
     * changed and have to reread both keys.
     */
    private void sendVolteChangeIntent(Context pContext) {
        Intent intent = new Intent();
        intent.setAction("cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED_REPORT");
        pContext.sendBroadcast(intent);
    }
}
