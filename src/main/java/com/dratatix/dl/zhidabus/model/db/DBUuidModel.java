package com.dratatix.dl.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @class: DBUuidModel
 * @description: UUID数据库结构
 */
@DatabaseTable(tableName = "tb_uuid")
public class DBUuidModel {
    /**
     * 主键_id
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * 线路uuid
     */
    @DatabaseField(columnName = "line_id")
    private String lineId;
    /**
     * 线路名
     */
    @DatabaseField(columnName = "line_name")
    private String lineName;
    /**
     * 更新时间
     */
    @DatabaseField(columnName = "update_time")
    private long updateTime;

    public DBUuidModel() {

    }

    /**
     * 构造函数
     * @param lineId        线路uuid
     * @param lineName      线路名
     * @param updateTime    更新时间
     */
    public DBUuidModel(String lineId, String lineName, long updateTime) {
        this.lineId = lineId;
        this.lineName = lineName;
        this.updateTime = updateTime;
    }

    /**
     * 获取lineId
     * @return
     */
    public String getLineId() {
        return lineId;
    }

    /**
     * 设置lineId
     * @param lineId
     */
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * 获取lineName
     * @return
     */
    public String getLineName() {
        return lineName;
    }

    /**
     * 设置lineName
     * @param lineName
     */
    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * 获取updateTime
     * @return
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 设置updateTime
     * @param updateTime
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
