package com.dratatix.dl.zhidabus;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no Context of its own, such as ToastUtil and
 * RequestManager. getContext() is null until onCreate has run.
 */
public class ZhidaApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
