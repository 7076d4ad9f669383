/*
 * Maps a Volley request failure to a short Chinese message for display by testing the error's type
 * against three groups in order, and falls back to a generic unknown-error text for any other
 * type.
 */
package com.dratatix.dl.zhidabus.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorUtil {

    public static String getVolleyError(VolleyError error){

        String str = "未知错误";

        // instanceof is false for null, so a null error skips every branch and returns the
        // unknown-error default.
        if((error instanceof NetworkError) || (error instanceof NoConnectionError)){
            str="网络异常";
        }else if(error instanceof TimeoutError){
            str="连接超时";
        }else if((error instanceof ServerError)||(error instanceof AuthFailureError)){
            str="服务器异常";
        }
        return str;
    }

    public static String getServerError(String id){

        return "";
    }
}
