package cn.evledex.dm;

/**
 * Most reports pair a send method with a separate retry variant.
 */
public interface DMFunctionImpl {
    void sendRegisterMsg();

    void sendRegisterMsgRetry();

    void sendHeartbeatMsg();

    void sendHeartbeatMsgRetry();

    void sendApplylogMsg();

    void sendApplylogMsgRetry();

    void sendApnInfo();

    void sendApnInfoRetry();

    void sendPostConfigLogMsg();

    void sendConfigLogMsg();

    void sendConfigLogMsg(String packageName, String moduleName, String functionName, String isDefault, String isAble);
}
