/*
 * Stand-in for Umeng's update service (UmengUpdateAgent). A check compares the app's versionName
 * with the latest version (system property stub.latestVersion, else version.latest of the data
 * file) part by part as numbers, and reports 0 with the response when the latest is newer, else 1,
 * to the listener, posted on the main looper (so a listener set right after the call is used).
 * showUpdateDialog shows the new version and its log; "立即更新" opens the download address.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.JsonObject;

import stubdata.StubData;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    /** The real agent checks its manifest settings here; the stand-in has none to check. */
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(Context context) {
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            current = "0";
        }
        JsonObject latest = StubData.get().getAsJsonObject("version");
        final UpdateResponse response = new UpdateResponse();
        response.version = System.getProperty("stub.latestVersion", latest.get("latest").getAsString());
        response.updateLog = latest.get("log").getAsString();
        response.path = latest.get("url").getAsString();
        response.hasUpdate = compare(response.version, current) > 0;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUpdateReturned(response.hasUpdate ? 0 : 1, response);
            }
        });
    }

    /** Compares dotted versions by their numeric parts: "1.10.0" is newer than "1.9". */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\."), pb = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0, y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null || !response.hasUpdate) return;
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version + "\n\n" + response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                        } catch (ActivityNotFoundException e) {
                            System.out.println("UmengUpdateAgent stand-in: nothing opens " + response.path);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
