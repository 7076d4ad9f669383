/*
 * One stop on a line with its position, distance and sequence number, serialized as part of
 * LineStationList.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;

/**
 * 该类为线路站点信息
 */
public class LineStationData implements Serializable {
    /**
     * A fixed UID keeps stored blobs readable after compatible edits to this class.
     */
    private static final long serialVersionUID = -6764466288369716280L;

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
     * 站点距离
     */
    public int meter;

    /**
     * 站点序号
     */
    public int seq;
}
