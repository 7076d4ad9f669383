/*
 * Stand-in for Umeng's UpdateResponse: the result of an update check.
 */
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
