/*
 * Shows the splash layout with a translucent status bar, then opens MainActivity after a delay.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.view.Window;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.AndroidUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_splash)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class SplashActivity extends Activity {

    @AfterViews
    void afterViews() {
        AndroidUtil.setTranslucentStatus(this);
        startMain();
    }

    // Posted to the UI thread 1500 ms later.
    @UiThread(delay = 1500)
    void startMain() {
        MainActivity_.intent(this).start();
        // finish keeps the splash off the back stack, so Back from the main screen does not return
        // here.
        finish();
    }

}
