/*
 * Nearby-station query response. Each JsonNearbyData entry names a stop together with the line
 * uuid and direction it belongs to.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.util.List;

/**
 * 该类为查询站点返回数据
 */
public class JsonNearbyResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        /**
         * 站点列表
         */
        public List<JsonNearbyData> stationList;
    }
}
