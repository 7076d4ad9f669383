/*
 * Stand-in for Umeng analytics (MobclickAgent): page-time statistics are not collected, so the
 * calls the app makes do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
