package com.dratatix.dl.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Each getInstance_ call builds a new object and fetches the helper again; nothing is shared
 * between calls.
 */
public final class HistoryDaoImpl_ extends HistoryDaoImpl {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private HistoryDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static HistoryDaoImpl_ getInstance_(Context context) {
        return new HistoryDaoImpl_(context);
    }

    private void init_() {
        // The helper must be obtained before getDao. If getDao fails the error is only logged, and
        // historyDao keeps its previous value, null on first init.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            historyDao = databaseHelper_.getDao(DBHistoryModel.class);
        } catch (SQLException e) {
            Log.e("HistoryDaoImpl_", "Could not create DAO historyDao", e);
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
