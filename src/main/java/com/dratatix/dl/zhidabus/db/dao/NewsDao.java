/*
 * Contract for stored news items: add, update, list newest first, and report whether any item is
 * still unread.
 */
package com.dratatix.dl.zhidabus.db.dao;

import com.dratatix.dl.zhidabus.model.db.DBNewsModel;

import java.util.List;

/**
 * 资讯表操作
 */
public interface NewsDao {

    void addNews(DBNewsModel newsModel);

    void updateNews(DBNewsModel newsModel);

    /**
     * 所有资讯，最新的在前
     */
    List<DBNewsModel> queryAll();

    /**
     * 是否有未读资讯
     */
    boolean hasUnread();
}
