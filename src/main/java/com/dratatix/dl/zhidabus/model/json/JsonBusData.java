/*
 * One vehicle position entry from a bus query response: id, stops away, coordinates, distance and
 * GPS time.
 */
package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为车辆信息
 */
public class JsonBusData {
    /**
     * 车辆id
     */
    public String busId;

    /**
     * 距离订阅站点的站数
     */
    public int stationSeq;

    /**
     * 车辆经纬度
     */
    public double busLatitude;
    /**
     * Longitude half of the coordinate pair under the comment above.
     */
    public double busLongitude;

    /**
     * 预计到站距离(米)
     */
    public int busDistance;

    /**
     * 定位时间
     */
    public long busGpsTime;
}
