/*
 * Maps one saved route to a row of tb_collect. The whole RouteLineData is stored as a serialized
 * value. Its start, end, type and title are also copied into their own columns so CollectDao can
 * search on them without reading the serialized data.
 */
package com.dratatix.dl.zhidabus.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @class: DBCollectModel
 * @description: 收藏路线数据库结构
 */
@DatabaseTable(tableName = "tb_collect")
public class DBCollectModel {
    /**
     * 主键_id
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * 起点，终点，类型，标题：从data中取出，供查询使用
     */
    @DatabaseField(columnName = "start_address")
    private String startAddress;
    @DatabaseField(columnName = "end_address")
    private String endAddress;
    @DatabaseField(columnName = "route_type")
    private String type;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * 路线数据
     */
    @DatabaseField(columnName = "data", dataType = DataType.SERIALIZABLE)
    private RouteLineData data;
    /**
     * 末班车时间 HHmm
     */
    @DatabaseField(columnName = "stop_time")
    private String stopTime;
    /**
     * 收藏时间
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * ORMLite needs this no-argument constructor to build objects when it reads rows.
     */
    public DBCollectModel() {

    }

    /**
     * 构造函数
     * @param data          路线数据
     * @param stopTime      末班车时间 HHmm
     * @param createTime    收藏时间
     */
    public DBCollectModel(RouteLineData data, String stopTime, long createTime) {
        // data must not be null, because its fields are read right away. The four copied columns
        // are set only here and do not follow later changes to data.
        this.data = data;
        this.startAddress = data.start;
        this.endAddress = data.end;
        this.type = data.type;
        this.title = data.title;
        this.stopTime = stopTime;
        this.createTime = createTime;
    }

    public int getId() {
        return _id;
    }

    public RouteLineData getData() {
        return data;
    }

    public String getStopTime() {
        return stopTime;
    }
}
