/*
 * Shows short toast messages through one shared Toast built on the application context. Reusing
 * that toast lets a new message replace the one already on screen instead of queuing behind it.
 */
package com.dratatix.dl.zhidabus.util;

import android.widget.Toast;

import com.dratatix.dl.zhidabus.ZhidaApplication;

public class ToastUtil {

    /**
     * Created by the first showShort call and reused by every later call.
     */
    private static Toast mToast;

    public static void showShort(int resId){
        if (mToast == null) {
            mToast = Toast.makeText(ZhidaApplication.getContext(),
                    resId,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(ZhidaApplication.getContext().getResources().getString(resId));
            // The duration is reset on each reuse so every message shows for the short length.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showShort(String msg) {

        if (mToast == null) {
            mToast = Toast.makeText(ZhidaApplication.getContext(),
                    msg,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    /**
     * Does nothing before the first toast, and the shared instance is kept so a later showShort
     * reuses it.
     */
    public static void cancelAll() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
