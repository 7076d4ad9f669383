/*
 * One stop with its coordinates and the single line entry it belongs to.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.io.Serializable;

/**
 * 该类为站点信息
 */
public class JsonStationData {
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
     * 站点所在线路信息
     */
    public JsonLineData line;

    /**
     * Static and Serializable because StationLineList keeps these in a serialized list. A
     * non-static inner class would hold a hidden reference to the outer JsonStationData, which is
     * not Serializable.
     */
    public static class JsonLineData implements Serializable {
        /**
         * 线路名
         */
        public String name;
        /**
         * 线路uuid
         */
        public String lineUuid;
        /**
         * 线路方向
         */
        public int direction;
    }
}
