package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为线路gps信息
 */
public class JsonLineGpsData {
    /**
     * 坐标纬度
     */
    public double latitude;

    /**
     * 坐标经度
     */
    public double longitude;

    /**
     * 坐标序号
     */
    public int seq;

    /**
     * 线路方向(单程)
     */
    public int lineDir;
}
