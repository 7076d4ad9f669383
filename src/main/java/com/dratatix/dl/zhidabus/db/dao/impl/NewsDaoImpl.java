/*
 * Saves, updates and reads news items through an ORMLite DAO that NewsDaoImpl_ assigns when it is
 * built. Each method catches SQLException, prints the stack trace and carries on, so a failed call
 * looks to the caller like an empty or default result.
 */
package com.dratatix.dl.zhidabus.db.dao.impl;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.db.dao.NewsDao;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class NewsDaoImpl implements NewsDao {

    @OrmLiteDao(helper = DatabaseHelper.class, model = DBNewsModel.class)
    Dao<DBNewsModel, Integer> newsDao;

    @Override
    public void addNews(DBNewsModel newsModel) {
        try {
            newsDao.create(newsModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNews(DBNewsModel newsModel) {
        try {
            newsDao.update(newsModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBNewsModel> queryAll() {
        // Stays null if the query fails, so callers get null rather than an empty list.
        List<DBNewsModel> newsModels = null;
        try {
            // The server ids grow with time, so the largest id is the newest item.
            newsModels = newsDao.queryBuilder().orderBy("news_id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return newsModels;
    }

    @Override
    public boolean hasUnread() {
        long count = 0;
        try {
            // Counts the rows whose is_read column is false. If the query fails, count stays 0 and
            // the result is false.
            count = newsDao.queryBuilder().where().eq("is_read", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count > 0;
    }
}
