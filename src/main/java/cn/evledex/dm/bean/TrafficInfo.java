package cn.evledex.dm.bean;

/**
 * 应用流量: bytes an app received and sent over Wi-Fi and mobile data.
 */
public class TrafficInfo {
    public String packageName;
    public String appName;
    public long wifiRx;
    public long wifiTx;
    public long mobileRx;
    public long mobileTx;
}
