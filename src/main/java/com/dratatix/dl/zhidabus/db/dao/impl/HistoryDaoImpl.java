/*
 * Implements the history contract on the ORMLite Dao that HistoryDaoImpl_.init_ assigns to
 * historyDao. Each method runs one statement on tb_history, using the keyword and create_time
 * columns declared in DBHistoryModel.
 */
package com.dratatix.dl.zhidabus.db.dao.impl;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.db.dao.HistoryDao;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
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
public class HistoryDaoImpl implements HistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class, model = DBHistoryModel.class)
    Dao<DBHistoryModel, Integer> historyDao;

    @Override
    public void addHistory(DBHistoryModel historyModel) {
        try {
            historyDao.create(historyModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHistory(DBHistoryModel historyModel) {
        try {
            // update rewrites every column of the row whose _id equals the model's id. The model
            // should therefore come from a query, not be newly built with _id still 0.
            historyDao.update(historyModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBHistoryModel queryByKeyword(String keyword) {
        DBHistoryModel historyModel = null;
        try {
            historyModel = historyDao.queryBuilder().where().eq("keyword", keyword).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return historyModel;
    }

    @Override
    public List<DBHistoryModel> queryAll() {
        List<DBHistoryModel> historyModels = null;
        try {
            // Sorted descending on create_time. A keyword whose time was changed with
            // setCreateTime and saved with updateHistory moves to the top.
            historyModels = historyDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return historyModels;
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in tb_history.
            historyDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
