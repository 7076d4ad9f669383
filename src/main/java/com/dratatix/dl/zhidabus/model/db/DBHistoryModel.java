/*
 * Maps one search keyword and the time it was searched to a row of tb_history. HistoryDaoImpl
 * finds rows by keyword and sorts them by createTime.
 */
package com.dratatix.dl.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @class: DBHistoryModel
 * @description: 搜索历史数据库结构
 */
@DatabaseTable(tableName = "tb_history")
public class DBHistoryModel {
    /**
     * 主键_id
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * 搜索关键字
     */
    @DatabaseField(columnName = "keyword")
    private String keyword;
    /**
     * 搜索时间
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * ORMLite uses this to build objects when it reads rows.
     */
    public DBHistoryModel() {

    }

    /**
     * 构造函数
     * @param keyword       搜索关键字
     * @param createTime    搜索时间
     */
    public DBHistoryModel(String keyword, long createTime) {
        this.keyword = keyword;
        this.createTime = createTime;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The new time reaches the stored row only when the model is then passed to updateHistory.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
