package com.dratatix.dl.zhidabus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

public class AndroidUtil {

    /**
     * 11 digits: 1, then 3 to 9, then nine more digits, e.g. "13812345678".
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, which the API level compiled against
     * (16) does not name.
     */
    private static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;

    /**
     * From API 19 (KITKAT) the status bar is made translucent so the layout can draw beneath it.
     * Older versions are left as they are.
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard of the view that has focus. Does nothing when no view has focus.
     */
    public static void softInputStateHidden(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The versionName from the manifest, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMobileNum(String num) {
        return num != null && MOBILE.matcher(num).matches();
    }

    /**
     * Rounds to the nearest pixel, so 90 dp at density 1.5 gives 135 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
