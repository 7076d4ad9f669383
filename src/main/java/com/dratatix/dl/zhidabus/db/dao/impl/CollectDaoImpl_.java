package com.dratatix.dl.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Each getInstance_ call builds a new object and fetches the helper again; nothing is shared
 * between calls.
 */
public final class CollectDaoImpl_ extends CollectDaoImpl {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private CollectDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static CollectDaoImpl_ getInstance_(Context context) {
        return new CollectDaoImpl_(context);
    }

    private void init_() {
        // The helper must be obtained before getDao. If getDao fails the error is only logged, and
        // collectDao keeps its previous value, null on first init.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            collectDao = databaseHelper_.getDao(DBCollectModel.class);
        } catch (SQLException e) {
            Log.e("CollectDaoImpl_", "Could not create DAO collectDao", e);
        }
    }

    /**
     * Re-runs init_ so the helper and DAO are fetched for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
