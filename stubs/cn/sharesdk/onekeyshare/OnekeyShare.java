/*
 * Stand-in for ShareSDK's OnekeyShare (the one-tap share sheet). show() lets the user pick a
 * platform in a plain dialog and reports to the callback: onComplete when the image to share
 * exists (or no image was set), onError when the image file is missing, onCancel when the dialog
 * is cancelled without a choice. Nothing leaves the device.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    /**
     * Only these four targets are offered, matched to NAMES by index; ShareSDK's own share sheet
     * lists the platforms the app has set up.
     */
    private static final String[] LABELS = {"微信", "朋友圈", "新浪微博", "QQ"};
    private static final String[] NAMES = {"Wechat", "WechatMoments", "SinaWeibo", "QQ"};

    private final HashMap<String, Object> params = new HashMap<>();
    private String imagePath;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(new Platform(NAMES[which]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        System.out.println("OnekeyShare stand-in: share to " + platform.getName() + " " + params);
        if (callback == null) return;
        if (imagePath == null || new File(imagePath).isFile()) {
            callback.onComplete(platform, 0, new HashMap<String, Object>(params));
        } else {
            callback.onError(platform, 0, new FileNotFoundException(imagePath));
        }
    }

    private void cancel() {
        if (callback != null) callback.onCancel(null, 0);
    }
}
