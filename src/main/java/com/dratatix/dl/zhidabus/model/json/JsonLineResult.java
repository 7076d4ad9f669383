/*
 * Line query response. Line-level company, name, uuid and the two prices sit in responseBody
 * beside three lists.
 */
package com.dratatix.dl.zhidabus.model.json;

import java.util.List;

/**
 * 该类为查询线路返回数据
 */
public class JsonLineResult extends JsonBaseModel {

    /**
     * Payload, read next to result and rcontent inherited from JsonBaseModel.
     */
    public ResponseBody responseBody;

    /**
     * Entries in lineEtc, stations and gpsStatus each carry their own lineDir, so one response can
     * hold more than one direction and callers separate the lists by that value.
     */
    public class ResponseBody {
        /**
         * 线路信息
         */
        public List<JsonLineInfoData> lineEtc;
        /**
         * 运营公司名
         */
        public String lineCompany;
        /**
         * 运营者
         */
        public String lineContent;
        /**
         * 线路名
         */
        public String lineName;
        /**
         * 线路uuid
         */
        public String lineUuid;
        /**
         * 全票价格
         */
        public int price;
        /**
         * 单票价格
         */
        public int singlePrice;
        /**
         * 站点列表
         */
        public List<JsonLineStationData> stations;
        /**
         * 线路坐标
         */
        public List<JsonLineGpsData> gpsStatus;
    }
}
