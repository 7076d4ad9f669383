/*
 * Reads and writes rows of the uuid table through an ORMLite Dao keyed by Integer. It can search
 * by line name or line id, either by substring or by exact match. The uuidDao field must be set
 * before any method runs, and UuidDaoImpl_ sets it in its constructor. Every method catches
 * SQLException and prints it, so the query methods then return null and the write methods return
 * normally.
 */
package com.dratatix.dl.zhidabus.db.dao.impl;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.db.dao.UuidDao;
import com.dratatix.dl.zhidabus.model.db.DBUuidModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class UuidDaoImpl implements UuidDao {

    /**
     * Assigned by UuidDaoImpl_.init_ from the DatabaseHelper; this class never sets it itself.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = DBUuidModel.class)
    Dao<DBUuidModel, Integer> uuidDao;

    @Override
    public void addUuid(DBUuidModel uuidModel) {
        try {
            uuidDao.create(uuidModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<DBUuidModel> queryAllByName(String name) {
        // The pattern wraps name in % on both sides, so "5" matches line names such as "15" and
        // "52".
        List<DBUuidModel> uuidModels = null;
        try {
            // 配置like查询
            uuidModels = uuidDao.queryBuilder().where().like("line_name", "%" + name + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return uuidModels;
    }

    @Override
    public List<DBUuidModel> queryAllById(String id) {
        // Same substring match as queryAllByName, but on the line_id column, so an id matches any
        // id that contains it.
        List<DBUuidModel> uuidModels = null;
        try {
            // 配置like查询
            uuidModels = uuidDao.queryBuilder().where().like("line_id", "%" + id + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return uuidModels;
    }

    @Override
    public DBUuidModel queryOneByName(String name) {

        //eq 给字段添加约束条件
        DBUuidModel uuidModel = null;
        try {
            // eq matches the whole column value, and queryForFirst returns the first matching row
            // or null when none match.
            uuidModel = uuidDao.queryBuilder().where().eq("line_name", name).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return uuidModel;
    }

    @Override
    public DBUuidModel queryOneById(String id) {
        DBUuidModel uuidModel = null;
        try {
            uuidModel = uuidDao.queryBuilder().where().eq("line_id", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return uuidModel;
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            uuidDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBUuidModel getOne() {
        DBUuidModel uuidModel = null;
        try {
            // No where or order is set, so this yields whichever row the database returns first,
            // or null for an empty table.
            uuidModel = uuidDao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return uuidModel;
    }
}
