package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为查询站点返回数据
 */
public class JsonStationJQData {
    /**
     * 线路uuid
     */
    public String v_line_uuid;

    /**
     * 线路方向(单程)
     */
    public int v_line_dir;

    /**
     * 线路名
     */
    public String v_line_name;
}
