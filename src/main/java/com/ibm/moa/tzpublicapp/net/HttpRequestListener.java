/*
 * Callback for HttpManage: type is EVENT_GET_DATA_FAIL or EVENT_GET_DATA_SUCCESS, msg is the
 * response body on success or null, and flag is the caller's tag.
 */
package com.ibm.moa.tzpublicapp.net;

public interface HttpRequestListener
{
    public static final int EVENT_BASE = 0x200;

    //网络请求状态
    /** 网络请求状态失败 */
    public static final int EVENT_GET_DATA_FAIL = EVENT_BASE + 1;
    /** 网络请求状态成功 */
    public static final int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 2;

    /** 网络请求监听 */
    public void action(int type, String msg, int flag);
}
