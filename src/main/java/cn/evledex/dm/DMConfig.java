package cn.evledex.dm;

import cn.evledex.dm.bean.AppConfigMsg;
import cn.evledex.dm.bean.AppDetectiveInfoMsg;
import cn.evledex.dm.bean.BusinessConfigMsg;
import cn.evledex.dm.bean.ConfigLogMsg;
import cn.evledex.dm.bean.HeartbeatMsg;
import cn.evledex.dm.bean.PostApplyMsg;
import cn.evledex.dm.bean.PostConfigLogMsg;
import cn.evledex.dm.bean.RegisiterMsg;

/**
 * 类描述：DM相关配置
 */
public class DMConfig {
    /*****************************版本信息********************************/
    public static final String SDK_VERSION = "1.0.53.2";

    public static final String PROTOCAL_VERSION = "v1";

    /***********************************Action************************************/
    public static final String DM_ACTION = "dmAction";

    /**
     * These actions are matched as exact strings, so changing a value breaks any sender or
     * receiver still using the old one. Each _RETRY action sits next to the action it repeats.
     */
    public static final String DM_ACTION_REGISITER = "cn.evledex.dmyk.action.REGISITER";

    public static final String DM_ACTION_REGISITER_RETRY = "cn.evledex.dmyk.action.REGISITER_RETRY";

    public static final String DM_ACTION_HEARTBEAT_CHECK = "cn.evledex.dmyk.action.HEARTBEAT_CHECK";

    public static final String DM_ACTION_HEARTBEAT = "cn.evledex.dmyk.action.HEARTBEAT";

    public static final String DM_ACTION_HEARTBEAT_RETRY = "cn.evledex.dmyk.action.HEARTBEAT_RETRY";

    public static final String DM_ACTION_APN_HEARTBEAT = "cn.evledex.dmyk.action.APN";

    public static final String DM_ACTION_APN_HEARTBEAT_RETRY = "cn.evledex.dmyk.action.APN_RETRY";

    public static final String DM_ACTION_APPINFO = "cn.evledex.dmyk.action.APPINFO";

    public static final String DM_ACTION_APPINFO_RETRY = "cn.evledex.dmyk.action.APPINFO_RETRY";

    public static final String DM_ACTION_POSTAPPLYLOG_RETRY = "cn.evledex.dmyk.action.POSTAPPLYLOG_RETRY";

    public static final String DM_ACTION_APN_CONFIG_CHANGED = "cn.evledex.dmyk.action.APN_CONFIG_CHANGED";

    public static final String DM_ACTION_VOLTE_CONFIG_CHANGED = "cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED";

    public static final String DM_ACTION_APN_CONFIG_CHANGED_REPORT = "cn.evledex.dmyk.action.APN_CONFIG_CHANGED_REPORT";

    public static final String DM_ACTION_VOLTE_CONFIG_CHANGED_REPORT = "cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED_REPORT";

    public static final String DM_ACTION_CHANGED_TO_DEBUG  = "cn.evledex.dmyk.action.DM_ACTION_CHANGED_TO_DEBUG";
    public static final String DM_ACTION_CHANGED_TO_RELEASE  = "cn.evledex.dmyk.action.DM_ACTION_CHANGED_TO_RELEASE";

    public static final String DM_ACTION_QUERY_DM_MODEL = "cn.evledex.dmyk.action.DM_ACTION_QUERY_DM_MODEL";

    public static final String DM_ACTION_REPORT_MODEL = "cn.evledex.dmyk.action.DM_ACTION_REPORT_MODEL";


    /***********************************TIME************************************/
    public static final int HOUR = 3600 * 1000;
    /**
     * HOUR and MINUTE are in milliseconds: 3,600,000 and 60,000, both well inside int range.
     */
    public static final int MINUTE = 60 * 1000;

    /***********************************REPODEAD_STATE_CHANGED************************************/

    public static final String REGISTER_REPORT = "regisiter_report";
    public static final String HEARTBEAT_REPORT = "heartbeat_report";
    public static final String APPDETECTIVEINFO_REPORT = "appdetectiveinfo_report";

    public static final String IS_RETRY = "heartbeat_report";

    /**
     * The status codes start at 1, so a default of 0 matches neither.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = 2;

    /***********************************SDK未开始采集时常量************************************/

    public static final String DM_UNKNOW = "unknown";
    /**
     * Both placeholders are plain strings, so they must not collide with real collected values.
     */
    public static final String DM_UNCOLLECT = "uncollect";

    /***********************************其他************************************/
    public static final int HEARTBEAT_INTERVAL = 24;//心跳间隔
    /**
     * 24 * 7 = 168, which is seven times HEARTBEAT_INTERVAL in the same unit.
     */
    public static final int POSTAPPLYLOG_INTERVAL = 24 * 7;//应用日志上报间隔
    public static final int MAXRETRY = 5;//最大重试次数
    /**
     * DATA_CONNECTING and DATA_CONNECTED must stay distinct, because they are compared as plain
     * ints.
     */
    public static final int DATA_CONNECTING = 1;
    public static final int DATA_CONNECTED = 2;

    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "tb_dm_msg";
    /**
     * id
     */
    public static final String _id = "_id";
    /**
     * 消息的实际内容
     */
    public static final String COL_CONTENT = "content";
    /**
     * 消息的类型
     */
    public static final String COL_MSGTYPE = "msg_type";
    /**
     * 入库时间
     */
    public static final String COL_DATETIME = "datetime";


    /**
     * Each type pairs a key, a numeric code held as a string, and the bean class for its content.
     * getCode is the only public accessor, so outside the enum the code string is what identifies
     * a type. REGISITERRETRYMSG reuses RegisiterMsg.class, so the class alone cannot tell it apart
     * from REGISITERMSG. SDKCONFIGMSG has no class, so any code that reads messageClass has to
     * handle null.
     */
    public static enum MsgType {
        REGISITERMSG("regisitermsg", "1", RegisiterMsg.class),
        HEARTBEATMSG("hearbeatmsg", "2", HeartbeatMsg.class),
        APPDETECTIVEMSG("appdetectivemsg", "3", AppDetectiveInfoMsg.class),
        APPCONFIGMSG("appconfigmsg", "4", AppConfigMsg.class),
        BUSINESSCONFIGMSG("businessconfigmsg", "5", BusinessConfigMsg.class),
        CONFIGLOGMSG("configlogmsg", "6", ConfigLogMsg.class),
        POSTCONFIGLOGMSG("postconfiglogmsg", "7", PostConfigLogMsg.class),
        POSTAPPLYLOGMSG("postapplylogmsg", "8", PostApplyMsg.class),
        REGISITERRETRYMSG("regisiterretrymsg", "9", RegisiterMsg.class),
        SDKCONFIGMSG("sdkconfigmsg", "10", null);

        private String key;
        private String code;
        private Class<?> messageClass;

        private MsgType(String key, String code, Class<?> messageClass) {
            this.key = key;
            this.code = code;
            this.messageClass = messageClass;
        }

        public String getCode() {
            return code;
        }

    }

    /************APN相关常量**************/
    public static class ApnActions {

        /**
         * These use a different prefix from the actions above. They must equal the telephony
         * broadcast action and extra names exactly, or no intent will match.
         */
        public static String apnStateChangeAction = "com.dmyk.android.telephony.action.APN_STATE_CHANGE";
        public static String simPhoneIdExtra = "com.dmyk.android.telephony.action.extra.SIM_PHONEID";
    }

    /**********************VOLTE相关常量*********************************/
    public static class VolteActions {
        public static String volteStateSettingAction = "com.dmyk.android.telephony.action.VOLTE_STATE_SETTING";
    }
}
