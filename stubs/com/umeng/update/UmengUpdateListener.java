/*
 * Stand-in for Umeng's UmengUpdateListener: receives the update check's status (0 a newer version
 * exists, 1 none) and its response.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
