/*
 * Implements the line contract on the ORMLite Dao that LineDaoImpl_.init_ assigns to lineDao. It
 * stores DBLineModel rows and finds them by their bdid or uuid column.
 */
package com.dratatix.dl.zhidabus.db.dao.impl;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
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
public class LineDaoImpl implements LineDao {

    @OrmLiteDao(helper = DatabaseHelper.class, model = DBLineModel.class)
    Dao<DBLineModel, Integer> lineDao;

    @Override
    public void addLine(DBLineModel lineModel) {
        try {
            lineDao.create(lineModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBLineModel queryByBdid(String bdid) {
        DBLineModel lineModel = null;
        try {
            // When several rows share a bdid, only the first row the database returns is given
            // back. No ordering is applied.
            lineModel = lineDao.queryBuilder().where().eq("bdid", bdid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lineModel;
    }

    @Override
    public List<DBLineModel> queryByUuid(String uuid) {
        List<DBLineModel> lineModels = null;
        try {
            // Returns every row with this uuid in no set order. The list is empty when nothing
            // matches, and null only after an SQLException.
            lineModels = lineDao.queryBuilder().where().eq("uuid", uuid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lineModels;
    }
}
