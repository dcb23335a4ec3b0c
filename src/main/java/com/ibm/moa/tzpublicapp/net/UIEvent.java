/*
 * Defines integer event codes, each an offset from the 0x100 base, grouped in success/failure
 * pairs in which the failure code is always one above the success code.
 */
package com.ibm.moa.tzpublicapp.net;

/**
 * UI事件
 *
 */
public class UIEvent {
    //请求后提交事件
    public static final int UI_EVENT_BASE = 0x100;
    //消息提示-待办事项条数
    public static final int EVENT_GET_TODOCOUNT_SUCCESS = UI_EVENT_BASE + 1;
    /**
     * UI_EVENT_BASE + 2 is 0x102, i.e. 258, one above the success code 257.
     */
    public static final int EVENT_GET_TODOCOUNT_FAILURE = UI_EVENT_BASE + 2;
    
    //获取首页滚动广播数据
    public static final int EVENT_GET_DATA_SUCCESS = UI_EVENT_BASE + 0xf;
    /**
     * The 0xf to 0x14 offsets (15 to 20) sit just past the 1 to 14 used by the other pairs, so
     * every code in the class stays distinct. Here 0x100 + 0x10 = 0x110, i.e. 272.
     */
    public static final int EVENT_GET_DATA_FAILURE = UI_EVENT_BASE + 0x10;
    //获取首页滚动广播数据-图片取不到
    public static final int EVENT_GET_DATA_SECOND_SUCCESS = UI_EVENT_BASE + 0x11;
    public static final int EVENT_GET_DATA_SECOND_FAILURE = UI_EVENT_BASE + 0x12;
    
    public static final int EVENT_GET_DATA_THIRD_SUCCESS = UI_EVENT_BASE + 0x13;
    /**
     * Offsets 0x13 and 0x14 follow the second pair, giving 0x113 and 0x114, i.e. 275 and 276.
     */
    public static final int EVENT_GET_DATA_THIRD_FAILURE = UI_EVENT_BASE + 0x14;
    
    //有检测活动的地址-查询事件
    public static final int EVENT_GET_FIRST_SUCCESS = UI_EVENT_BASE + 3;
    public static final int EVENT_GET_FIRST_FAILURE = UI_EVENT_BASE + 4;
    //市场主体-检测结果查询事件
    public static final int EVENT_GET_FIRST_MORE_SUCCESS = UI_EVENT_BASE + 5;
    public static final int EVENT_GET_FIRST_MORE_FAILURE = UI_EVENT_BASE + 6;
    //市场主体-公共查询事件
    public static final int EVENT_GET_SECOND_SUCCESS = UI_EVENT_BASE + 7;
    public static final int EVENT_GET_SECOND_FAILURE = UI_EVENT_BASE + 8;
    //市场主体-个性化查询事件
    public static final int EVENT_GET_SECOND_MORE_SUCCESS = UI_EVENT_BASE + 9;
    public static final int EVENT_GET_SECOND_MORE_FAILURE = UI_EVENT_BASE + 10;
    
    public static final int EVENT_GET_THIRD_SUCCESS = UI_EVENT_BASE + 11;
    public static final int EVENT_GET_THIRD_FAILURE = UI_EVENT_BASE + 12;
 
    //新闻动态-新闻详情
    public static final int EVENT_GET_THIRD_MORE_SUCCESS = UI_EVENT_BASE + 13;
    /**
     * 0x100 + 14 = 270, the highest of the decimal offsets and still below 0x10F (271), the lowest
     * of the hex offsets.
     */
    public static final int EVENT_GET_THIRD_MORE_FAILURE = UI_EVENT_BASE + 14;
    
}
