/*
 * One numbered coordinate point of a line's track, carried inside LineGpsList, which is stored
 * serialized in one database column.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;

/**
 * 该类为路线站点坐标信息
 */
public class LineGpsData implements Serializable {
    private static final long serialVersionUID = 188945945786311713L;

    /**
     * 坐标序号
     */
    public int seq;

    /**
     * 坐标纬度
     */
    public double latitude;

    /**
     * 坐标经度
     */
    public double longitude;
}
