package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为版本数据
 */
public class JsonVersionModel extends JsonBaseModel {

    /**
     * 版本
     */
    public String v_version;

    /**
     * apk的下载地址
     */
    public String v_url;

}
