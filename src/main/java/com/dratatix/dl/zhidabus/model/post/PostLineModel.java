/*
 * Builds the signed request URL for one line's details by uuid. toUrl hashes the path from
 * Constants.LINE_INFO_URL, v_mid and v_line_uuid with v_password appended. It then encodes
 * v_line_uuid in place and joins ROOT_URL, the encoded text and v_signMsg.
 */
package com.dratatix.dl.zhidabus.model.post;

import com.dratatix.dl.zhidabus.util.Constants;
import com.dratatix.dl.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 该类为线路请求数据
 */
public class PostLineModel extends PostBaseModel {

    /**
     * 线路uuid
     */
    public String v_line_uuid;

    /**
     * 获取签名的参数内容
     * @return
     */
    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.LINE_INFO_URL)
                .append("v_mid=").append(v_mid)
                .append("&v_line_uuid=").append(v_line_uuid);
        return sb.toString();
    }

    /**
     * 获取编码后的参数内容(url)
     * @return
     */
    @Override
    public String getEncodeContent() {
        try {
            // Replaces the field itself. A uuid made only of letters, digits and hyphens comes out
            // unchanged.
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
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
        // Signed before encoding, so the digest covers the raw uuid.
        v_signMsg = MD5Util.getMd5(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
