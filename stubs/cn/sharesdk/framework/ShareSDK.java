/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK). The stand-in needs no set-up:
 * OnekeyShare does all its work when shown.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
