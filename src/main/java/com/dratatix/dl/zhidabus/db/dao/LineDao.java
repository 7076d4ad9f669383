/*
 * Contract for stored bus-line rows, fetched singly by bdid or as every row that shares one uuid.
 */
package com.dratatix.dl.zhidabus.db.dao;

import com.dratatix.dl.zhidabus.model.db.DBLineModel;

import java.util.List;

/**
 * 线路表操作
 */
public interface LineDao {

    void addLine(DBLineModel lineModel);

    /**
     * 按百度线路bdid查询一条，没有时返回null
     */
    DBLineModel queryByBdid(String bdid);

    /**
     * 按线路uuid查询所有方向
     */
    List<DBLineModel> queryByUuid(String uuid);
}
