/*
 * Names one line that passes a stop, with its direction and line uuid, in serializable form.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;

/**
 * 该类为站点所有线路信息
 */
public class StationLineData implements Serializable {
    private static final long serialVersionUID = -6764466288369716280L;

    /**
     * 站点所在线路名
     */
    public String name;

    /**
     * 站点所在线路方向
     */
    public int direction;

    /**
     * 站点所在线路uuid
     */
    public String lineUuid;
}
