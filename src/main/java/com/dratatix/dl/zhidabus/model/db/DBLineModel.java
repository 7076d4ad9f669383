/*
 * Maps one bus line to a row of the ORMLite table tb_line, with _id generated by the database. The
 * station list and the GPS track are not split into child tables. Each goes into a single column
 * as a Java-serialized object (DataType.SERIALIZABLE), so LineStationList, LineGpsList and their
 * element types must stay Serializable to be written and read back. The direction column defaults
 * to -1 when no value is given.
 */
package com.dratatix.dl.zhidabus.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 该类为数据库表结构
 */
@DatabaseTable(tableName = "tb_line")
public class DBLineModel {
    /**
     * 线路uuid
     */
    @DatabaseField(defaultValue = "")
    public String uuid;

    /**
     * 百度线路bdid
     */
    @DatabaseField(defaultValue = "")
    public String bdid;

    /**
     * 主键id
     */
    @DatabaseField(generatedId = true)
    public int _id;

    /**
     * 线路名
     */
    @DatabaseField
    public String name;

    /**
     * 线路方向 -1:往返;0:单程,1,单程反向
     */
    @DatabaseField(defaultValue = "-1")
    public int direction;

    /**
     * 起始站
     */
    @DatabaseField
    public String start;

    /**
     * 终点站
     */
    @DatabaseField
    public String end;

    /**
     * 运营时间
     */
    @DatabaseField
    public String firstBus;
    /**
     * Last-bus time, kept as text next to firstBus under the operating-time comment above.
     */
    @DatabaseField
    public String lastBus;

    /**
     * 运营公司名
     */
    @DatabaseField
    public String company;

    /**
     * 运营者
     */
    @DatabaseField
    public String content;

    /**
     * 总站数
     */
    @DatabaseField
    public int statnum;

    /**
     * 线路长度
     */
    @DatabaseField
    public int meter;

    /**
     * 所在地
     */
    @DatabaseField
    public String city;

    /**
     * 站点gps坐标
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LineStationList stationList;

    /**
     * 线路gps坐标
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LineGpsList gpsList;

    /**
     * 全票价格
     */
    @DatabaseField
    public int price;

    /**
     * 单段票价格
     */
    @DatabaseField
    public int single;
}
