package com.dratatix.dl.zhidabus.model.db;

/**
 * 该类为网络中对应的表结构
 */
public class LineModel {
    /**
     * 线路Uuid
     */
    public String uid;

    /**
     * 线路名称
     */
    public String name;

    /**
     * 线路信息
     */
    public String detail;
}
