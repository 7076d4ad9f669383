package com.dratatix.dl.zhidabus.model.db;

/**
 * 该类为站点数据结构
 */
public class DBStationModel {
    /**
     * 主键id
     */
    public int _id;

    /**
     * 所有线路的Uuid
     */
    public String lineUuids;

    /**
     * 所有线路名
     */
    public String lineNames;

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
     * 站点所有线路信息
     */
    public StationLineList lineList;
}
