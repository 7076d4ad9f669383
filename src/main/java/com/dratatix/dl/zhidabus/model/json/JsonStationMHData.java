package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为查询站点返回数据
 */
public class JsonStationMHData {

    /**
     * 线路uuid
     */
    public String lineUuid;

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
}
