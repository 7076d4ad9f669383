/*
 * Contract for the uuid table: add rows, find them by name or id as a list or as one row, fetch
 * any single row, or delete all.
 */
package com.dratatix.dl.zhidabus.db.dao;

import com.dratatix.dl.zhidabus.model.db.DBUuidModel;

import java.util.List;

/**
 * 线路uuid表操作
 */
public interface UuidDao {

    void addUuid(DBUuidModel uuidModel);

    List<DBUuidModel> queryAllByName(String name);

    List<DBUuidModel> queryAllById(String id);

    DBUuidModel queryOneByName(String name);

    DBUuidModel queryOneById(String id);

    void deleteAll();

    DBUuidModel getOne();
}
