package com.dratatix.dl.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.dl.zhidabus.db.DatabaseHelper;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Each getInstance_ call builds a new object and fetches the helper again; nothing is shared
 * between calls.
 */
public final class NewsDaoImpl_ extends NewsDaoImpl {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private NewsDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsDaoImpl_ getInstance_(Context context) {
        return new NewsDaoImpl_(context);
    }

    private void init_() {
        // The helper must be obtained before getDao. If getDao fails the error is only logged, and
        // newsDao keeps its previous value, null on first init.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            newsDao = databaseHelper_.getDao(DBNewsModel.class);
        } catch (SQLException e) {
            Log.e("NewsDaoImpl_", "Could not create DAO newsDao", e);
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
