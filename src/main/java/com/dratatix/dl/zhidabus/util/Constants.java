/*
 * Holds the server root address and the relative endpoint paths; each endpoint is BASE_URL plus a
 * resource name and a trailing '?', ready for query parameters to be appended.
 */
package com.dratatix.dl.zhidabus.util;

// TODO 接口
public class Constants {

    /**
     * Read once at class load from the zhidabus.rootUrl system property, falling back to the
     * built-in default when that property is unset.
     */
    public static final String ROOT_URL = System.getProperty("zhidabus.rootUrl", "http://203.0.113.1:1060");
    public static final String BASE_URL = "/busQInterface/v1.0";
    public static final String EVALUATE_URL = BASE_URL + "/appEvaluate?";   // 评价
    public static final String NEWS_URL = BASE_URL + "/newsBroadcast?";   // 新闻公告
    public static final String FEEDBACK_URL = BASE_URL + "/appFeedBack?"; // 提出建议
    public static final String LINE_INFO_URL = BASE_URL + "/lineInfo?";   // 公交线路查询
    public static final String BUS_POSITION_URL = BASE_URL + "/oneBusStation?";  //   询问某个站点，车还有多少站
}
