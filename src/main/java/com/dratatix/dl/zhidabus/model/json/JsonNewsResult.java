/*
 * News query response. The article list sits under responseBody beside JsonBaseModel's result and
 * rcontent.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.util.List;

/**
 * @class: JsonNewsResult
 * @description: 新闻广播类
 */
public class JsonNewsResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody{

        /**
         * 新闻列表
         */
        public List<JsonNewsData> newsList;
    }
}
