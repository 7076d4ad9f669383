package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为线路信息
 */
public class JsonLineInfoData {
    /**
     * 起始站
     */
    public String lineQdname;

    /**
     * 终点
     */
    public String lineZdname;

    /**
     * 首班车时间
     */
    public String lineStart;

    /**
     * 末班车时间
     */
    public String lineEnd;

    /**
     * 线路方向
     */
    public int lineDir;

    /**
     * 站点总数
     */
    public int lineStatnum;

    /**
     * 线路长度
     */
    public int lineMeter;
}
