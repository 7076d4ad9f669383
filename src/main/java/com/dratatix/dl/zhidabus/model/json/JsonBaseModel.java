package com.dratatix.dl.zhidabus.model.json;

/**
 * 该类为json基类
 */
public class JsonBaseModel {
    /**
     * 错误码
     */
    public String result;

    /**
     * 内容
     */
    public String rcontent;
}
