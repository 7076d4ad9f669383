/*
 * Builds the signed request URL for user feedback carrying the OS version, name, phone and text.
 * toUrl hashes the raw parameter string, headed by the path from Constants.FEEDBACK_URL, with
 * v_password appended, through MD5Util.getMd5. Only after that does getEncodeContent encode the
 * four fields in place and rebuild the same layout. ROOT_URL goes before that layout and v_signMsg
 * after it.
 */
package com.dratatix.dl.zhidabus.model.post;

import com.dratatix.dl.zhidabus.util.Constants;
import com.dratatix.dl.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 该类为意见反馈请求数据
 */
public class PostFeedbackModel extends PostBaseModel {

    /**
     * 系统版本号
     */
    public String v_osversion;

    /**
     * 名字
     */
    public String v_name;

    /**
     * 手机号
     */
    public String v_phone;

    /**
     * 内容
     */
    public String v_content;

    /**
     * 获取签名的参数内容
     * @return
     */
    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.FEEDBACK_URL)
                .append("v_mid=").append(v_mid)
                .append("&v_osversion=").append(v_osversion)
                .append("&v_name=").append(v_name)
                .append("&v_phone=").append(v_phone)
                .append("&v_content=").append(v_content);
        return sb.toString();
    }

    /**
     * 获取编码后的参数内容(url)
     * @return
     */
    @Override
    public String getEncodeContent() {
        try {
            // Fields are overwritten with encoded text. A null field makes URLEncoder.encode throw
            // NullPointerException, so all four must be set first.
            v_osversion = URLEncoder.encode(v_osversion, "UTF-8");
            v_name = URLEncoder.encode(v_name, "UTF-8");
            v_phone = URLEncoder.encode(v_phone, "UTF-8");
            v_content = URLEncoder.encode(v_content, "UTF-8");
        } catch (UnsupportedEncodingException e){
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
        // Must come before getEncodeContent, which replaces the raw values that the signature
        // covers.
        v_signMsg = MD5Util.getMd5(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
