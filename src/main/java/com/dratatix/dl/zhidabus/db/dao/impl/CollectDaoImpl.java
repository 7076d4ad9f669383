/*
 * Implements the favourites contract on the ORMLite Dao that CollectDaoImpl_.init_ assigns to
 * collectDao. Each method is one query or write on tb_collect. The column names used in the
 * queries must equal the columnName values in DBCollectModel. Otherwise the statement fails with
 * SQLException and the query methods return null.
 */
package com.dratatix.dl.zhidabus.db.dao.impl;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.db.dao.CollectDao;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * Every method catches SQLException and only prints the stack trace. Callers get null, or nothing
 * happens, on a database error instead of an exception.
 */
@EBean
public class CollectDaoImpl implements CollectDao {

    @OrmLiteDao(helper = DatabaseHelper.class, model = DBCollectModel.class)
    Dao<DBCollectModel, Integer> collectDao;

    @Override
    public void addCollect(DBCollectModel collectModel) {
        try {
            collectDao.create(collectModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteById(int id) {
        try {
            collectDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBCollectModel queryByAddress(String start, String end, String type, String title) {
        DBCollectModel collectModel = null;
        try {
            // The four eq conditions are joined with and, so a row matches only when start, end,
            // type and title are all equal. queryForFirst returns the first match, or null when
            // there is none.
            collectModel = collectDao.queryBuilder().where().eq("start_address", start)
                    .and().eq("end_address", end)
                    .and().eq("route_type", type)
                    .and().eq("title", title).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return collectModel;
    }

    @Override
    public List<DBCollectModel> queryAll() {
        List<DBCollectModel> collectModels = null;
        try {
            // false means descending order, so the largest create_time, which is the most recently
            // saved route, comes first.
            collectModels = collectDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return collectModels;
    }
}
