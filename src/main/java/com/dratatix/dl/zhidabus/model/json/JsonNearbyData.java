package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为查询站点返回数据
 */
public class JsonNearbyData {
    /**
     * 站点纬度
     */
    public double latitude;

    /**
     * 站点经度
     */
    public double longitude;

    /**
     * 线路uuid
     */
    public String lineUuid;

    /**
     * 线路方向(单程)
     */
    public int lineDir;

    /**
     * 站点名
     */
    public String name;

    /**
     * 站点序号
     */
    public int seq;
}
