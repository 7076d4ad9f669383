/*
 * Contract for the search-keyword history: add or update a row, find one by keyword, list all rows
 * newest first, or delete every row.
 */
package com.dratatix.dl.zhidabus.db.dao;

import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;

import java.util.List;

/**
 * 搜索历史表操作
 */
public interface HistoryDao {

    void addHistory(DBHistoryModel historyModel);

    void updateHistory(DBHistoryModel historyModel);

    /**
     * 按关键字查询一条，没有时返回null
     */
    DBHistoryModel queryByKeyword(String keyword);

    /**
     * 所有历史，最新的在前
     */
    List<DBHistoryModel> queryAll();

    void deleteAll();
}
