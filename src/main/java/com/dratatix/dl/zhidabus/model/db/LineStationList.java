/*
 * Wraps a line's stops so they serialize into the single DBLineModel.stationList column.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 该类为线路所有站点信息
 */
public class LineStationList implements Serializable {
    private static final long serialVersionUID = -8678125292448039966L;

    public List<LineStationData> datas;
}
