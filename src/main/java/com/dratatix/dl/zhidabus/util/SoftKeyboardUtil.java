/*
 * After each layout of an activity's window, compares its visible frame with the decor view's
 * height to infer the keyboard's height, calling the listener only when that changes. Nothing here
 * removes the layout listener.
 */
package com.dratatix.dl.zhidabus.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtil {

    /**
     * Watches the activity's window and reports each change of the soft keyboard's height. The
     * keyboard counts as visible when it hides more than a quarter of the window.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, which no computed height equals, so the first layout always reports.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                // Space below the visible frame: decor 1920 px tall with the frame ending at 1000
                // gives 920.
                int keyboardHeight = height - rect.bottom;
                if (keyboardHeight < 0) {
                    keyboardHeight = 0;
                }
                if (previousKeyboardHeight != keyboardHeight) {
                    // Judged on the frame's height, not keyboardHeight: top 60, bottom 1000 gives
                    // 940 / 1920 ≈ 0.49, below 0.75, so visible.
                    boolean visible = (double) displayHeight / height < 0.75;
                    listener.onSoftKeyBoardChange(keyboardHeight, visible);
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}
