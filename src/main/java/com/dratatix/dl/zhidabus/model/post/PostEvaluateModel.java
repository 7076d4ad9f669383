/*
 * Builds the signed request URL that submits a ride evaluation: the line, the rider, the times,
 * the boarding and leaving stops, a score and a text. toUrl signs the raw parameter string (path
 * from Constants.EVALUATE_URL, v_mid and every field) with v_password appended. Then
 * getEncodeContent encodes each string field in place and rebuilds the same layout for the URL,
 * which ends with v_signMsg. The password is part of the signed input only.
 */
package com.dratatix.dl.zhidabus.model.post;

import com.dratatix.dl.zhidabus.util.Constants;
import com.dratatix.dl.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 该类为评价请求数据
 */
public class PostEvaluateModel extends PostBaseModel {
    /**
     * 线路uuid
     */
    public String v_line_uuid;

    /**
     * 线路方向(单程)
     */
    public String v_line_dir;

    /**
     * 线路bdid
     */
    public String v_line_bdid;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户手机号
     */
    public String userPhone;

    /**
     * 乘车日期时间
     */
    public String takebusDate;

    /**
     *  乘车时间
     */
    public String onTime;

    /**
     * 下车时间
     */
    public String outTime;

    /**
     * 乘车的站点
     */
    public String onStationName;

    /**
     * 下车的站点
     */
    public String outStationName;

    /**
     * 评分
     */
    public int score;

    /**
     * 评价内容
     */
    public String evaluate;

    /**
     * 获取签名的参数内容
     * @return
     */
    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // The order of the appended pairs is the order used by both the signed text and the URL.
        // Score is appended as its decimal int value.
        sb.append(Constants.EVALUATE_URL)
                .append("v_mid=").append(v_mid)
                .append("&v_line_uuid=").append(v_line_uuid)
                .append("&v_line_dir=").append(v_line_dir)
                .append("&v_line_bdid=").append(v_line_bdid)
                .append("&userName=").append(userName)
                .append("&userPhone=").append(userPhone)
                .append("&takebusDate=").append(takebusDate)
                .append("&onTime=").append(onTime)
                .append("&outTime=").append(outTime)
                .append("&onStationName=").append(onStationName)
                .append("&outStationName=").append(outStationName)
                .append("&score=").append(score)
                .append("&evaluate=").append(evaluate);
        return sb.toString();
    }

    /**
     * 获取编码后的参数内容(url)
     * @return
     */
    @Override
    public String getEncodeContent() {
        try {
            // Each of the eleven string fields is replaced by its encoded form. Score is an int
            // and needs no encoding. URLEncoder.encode throws NullPointerException on null, so
            // every string field must be set before toUrl.
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
            v_line_dir = URLEncoder.encode(v_line_dir, "UTF-8");
            v_line_bdid = URLEncoder.encode(v_line_bdid, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
            userPhone = URLEncoder.encode(userPhone, "UTF-8");
            takebusDate = URLEncoder.encode(takebusDate, "UTF-8");
            onTime = URLEncoder.encode(onTime, "UTF-8");
            outTime = URLEncoder.encode(outTime, "UTF-8");
            onStationName = URLEncoder.encode(onStationName, "UTF-8");
            outStationName = URLEncoder.encode(outStationName, "UTF-8");
            evaluate = URLEncoder.encode(evaluate, "UTF-8");
        } catch (UnsupportedEncodingException e){
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // because of the encoding name.
            e.printStackTrace();
        }
        return getSignContent();
    }

    /**
     * 获取URL
     * @return
     */
    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // Computed from the raw values before getEncodeContent rewrites them. For example, a
        // station name with a space is signed as typed but sent with the space turned into a plus
        // sign.
        v_signMsg = MD5Util.getMd5(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
