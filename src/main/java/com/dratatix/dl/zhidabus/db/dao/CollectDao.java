/*
 * Contract for saved routes: add one, delete one by id, find one by its four search columns, or
 * list all of them newest first.
 */
package com.dratatix.dl.zhidabus.db.dao;

import com.dratatix.dl.zhidabus.model.db.DBCollectModel;

import java.util.List;

/**
 * 收藏表操作
 */
public interface CollectDao {

    void addCollect(DBCollectModel collectModel);

    void deleteById(int id);

    /**
     * 按起点、终点、类型和标题查询一条收藏，没有时返回null
     */
    DBCollectModel queryByAddress(String start, String end, String type, String title);

    /**
     * 所有收藏，最新的在前
     */
    List<DBCollectModel> queryAll();
}
