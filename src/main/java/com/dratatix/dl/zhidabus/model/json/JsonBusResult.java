/*
 * Bus query response. The result code and content come from JsonBaseModel, and the vehicle list
 * sits under responseBody.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.util.List;

/**
 * 该类为查询车辆返回数据
 */
public class JsonBusResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        /**
         * 车辆列表
         */
        public List<JsonBusData> busList;
    }
}
