package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为符合查询条件的线路名和uuid
 */
public class JsonUuidData {
    /**
     * 线路名
     */
    public String lineName;

    /**
     * 线路uuid
     */
    public String lineUuid;
}
