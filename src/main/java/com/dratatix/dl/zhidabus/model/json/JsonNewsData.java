package com.dratatix.dl.zhidabus.model.json;

/**
 * @class: JsonNewsData
 * @description: 新闻详细内容
 */
public class JsonNewsData {

    /**
     * 新闻内容
     */
    public String content;

    /**
     * 新闻id
     */
    public String id;

    /**
     * 添加的时间
     */
    public String timeadded;

    /**
     * 新闻标题
     */
    public String title;

}
