package com.dratatix.dl.zhidabus.model.post;

/**
 * 该类为post请求
 */
public abstract class PostBaseModel {

    /**
     * 请求的商家号
     */
    public String v_mid = "YOUR_MERCHANT_ID";

    /**
     * 请求的密码
     */
    public String v_password = "YOUR_SIGN_PASSWORD";

    /**
     * 请求的签名
     */
    public String v_signMsg;

    /**
     * 获取签名的参数内容
     * @return
     */
    public abstract String getSignContent();

    /**
     * 获取编码后的参数内容(url)
     * @return
     */
    public abstract String getEncodeContent();

    /**
     * 获取编码后的url
     * @return
     */
    public abstract String toUrl();

}
