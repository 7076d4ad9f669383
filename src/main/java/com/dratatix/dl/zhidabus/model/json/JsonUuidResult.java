/*
 * Response for a line-name or station-name search. Matching line names and uuids sit under
 * responseBody.lineList.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.util.List;

/**
 * 该类为返回查询线路名或者站点名的线路集合
 */
public class JsonUuidResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        /**
         * 线路集合
         */
        public List<JsonUuidData> lineList;
    }
}
