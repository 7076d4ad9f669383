/*
 * Wraps the lines serving a stop. Its elements are JsonStationData.JsonLineData, so that nested
 * class must be Serializable for this list to serialize.
 */
package com.dratatix.dl.zhidabus.model.db;

import com.dratatix.dl.zhidabus.model.json.JsonStationData;

import java.io.Serializable;
import java.util.List;

/**
 * 该类为站点所有线路信息
 */
public class StationLineList implements Serializable {
    private static final long serialVersionUID = -8678125292448039966L;

    /**
     * 站点所在线路列表
     */
    public List<JsonStationData.JsonLineData> datas;
}
