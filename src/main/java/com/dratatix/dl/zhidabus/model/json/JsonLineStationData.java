package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为线路站点列表
 */
public class JsonLineStationData {
    /**
     * 站点名
     */
    public String name;

    /**
     * 站点纬度
     */
    public double latitude;

    /**
     * 站点经度
     */
    public double longitude;

    /**
     * 站点序号
     */
    public int seq;

    /**
     * 站点所在单程
     */
    public int lineDir;

    /**
     * 站点距离
     */
    public int meter;
}
