/*
 * Builds the signed request URL for a news list with count and id parameters. Both are ints, so
 * getEncodeContent has nothing to encode and returns the sign text as is. toUrl hashes that text
 * plus v_password through MD5Util.getMd5 and appends the digest after ROOT_URL and the same text.
 */
package com.dratatix.dl.zhidabus.model.post;

import com.dratatix.dl.zhidabus.util.Constants;
import com.dratatix.dl.zhidabus.util.MD5Util;

/**
 * @class: PostNewsModel
 * @description: 新闻广播
 */
public class PostNewsModel extends PostBaseModel{


    /**
     * 新闻数据规格
     */
    public int v_count;

    /**
     * 新闻版本号
     */
    public int v_id;





/**
 * 获取签名的参数内容
 * @return
 */
    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // Ints append as decimal digits: v_count 10 and v_id 0 give v_count=10&v_id=0 after v_mid.
        sb.append(Constants.NEWS_URL)
                .append("v_mid=").append(v_mid)
                .append("&v_count=").append(v_count)
                .append("&v_id=").append(v_id);
        return sb.toString();
    }

    /**
     * 获取编码后的参数内容(url)
     * @return
     */
    @Override
    public String getEncodeContent() {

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
        v_signMsg = MD5Util.getMd5(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
