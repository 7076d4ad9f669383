/*
 * Maps one news item to a row of tb_news. _id is the local key made by the database, and newsId
 * holds the server's id, which NewsDaoImpl sorts on. The read flag is the column that hasUnread
 * counts.
 */
package com.dratatix.dl.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @class: DBNewsModel
 * @description: 资讯数据库结构
 */
@DatabaseTable(tableName = "tb_news")
public class DBNewsModel {
    /**
     * 主键_id
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * 服务器资讯id
     */
    @DatabaseField(columnName = "news_id")
    private int newsId;
    /**
     * 标题
     */
    @DatabaseField(columnName = "news_title")
    private String newsTitle;
    /**
     * 内容
     */
    @DatabaseField(columnName = "news_content")
    private String newsContent;
    /**
     * 发布时间
     */
    @DatabaseField(columnName = "news_time")
    private String newsTime;
    /**
     * 是否已读
     */
    @DatabaseField(columnName = "is_read")
    private boolean read;

    /**
     * ORMLite uses this to build objects from rows.
     */
    public DBNewsModel() {

    }

    /**
     * 构造函数
     * @param newsId        服务器资讯id
     * @param newsTitle     标题
     * @param newsContent   内容
     * @param newsTime      发布时间
     * @param read          是否已读
     */
    public DBNewsModel(int newsId, String newsTitle, String newsContent, String newsTime, boolean read) {
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.newsContent = newsContent;
        this.newsTime = newsTime;
        this.read = read;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Only the object in memory changes. hasUnread reads the stored column, so the item still
     * counts as unread until the model is saved with updateNews.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
