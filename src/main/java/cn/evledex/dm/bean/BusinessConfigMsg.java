package cn.evledex.dm.bean;

/**
 * Named only as the message class of its DMConfig.MsgType.
 */
public class BusinessConfigMsg {
}
