package com.dratatix.dl.zhidabus.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recogniser's dictation result, for example
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"大连"}]},{"cw":[{"w":"站"}]}]}.
 */
public class JsonParser {

    /**
     * Joins the first candidate word ("cw"[0]."w") of every word slot in "ws", so the example
     * above gives "大连站". Text that is not such JSON gives what was read before the error.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
