/*
 * Converts bus data from the app's JSON results and from Baidu map search results into the
 * database models DBLineModel and DBStationModel. Line conversions copy route points and stations
 * into LineGpsList and LineStationList holders attached to each line. Station conversions merge
 * entries that share a station name into one model and join their line ids, and names where
 * present, into ';'-separated strings. Every method is static and keeps no state between calls, so
 * calls may come in any order.
 */
package com.dratatix.dl.zhidabus.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.model.db.LineGpsData;
import com.dratatix.dl.zhidabus.model.db.LineGpsList;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.model.db.LineStationList;
import com.dratatix.dl.zhidabus.model.db.StationLineList;
import com.dratatix.dl.zhidabus.model.json.JsonLineGpsData;
import com.dratatix.dl.zhidabus.model.json.JsonLineInfoData;
import com.dratatix.dl.zhidabus.model.json.JsonLineResult;
import com.dratatix.dl.zhidabus.model.json.JsonLineStationData;
import com.dratatix.dl.zhidabus.model.json.JsonNearbyData;
import com.dratatix.dl.zhidabus.model.json.JsonNearbyResult;
import com.dratatix.dl.zhidabus.model.json.JsonStationData;
import com.dratatix.dl.zhidabus.model.json.JsonStationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class ModelUtil {

    public static List<DBLineModel> JsonLineToDBLine(JsonLineResult jsonLineResult){

        // Two models share the line-wide fields: dbLine1 takes everything tagged lineDir 0 and
        // dbLine2 everything tagged lineDir 1. Entries with any other direction are dropped, and
        // if two lineEtc entries share a direction, the later one overwrites the earlier.
        DBLineModel dbLine1 = new DBLineModel();
        DBLineModel dbLine2 = new DBLineModel();
        JsonLineResult.ResponseBody rb = jsonLineResult.responseBody;
        dbLine1.uuid = rb.lineUuid;
        dbLine1.name = rb.lineName;
        dbLine1.company = rb.lineCompany;
        dbLine1.content = rb.lineContent;
        dbLine1.single = rb.singlePrice;
        dbLine1.price = rb.price;
        dbLine2.uuid = rb.lineUuid;
        dbLine2.name = rb.lineName;
        dbLine2.company = rb.lineCompany;
        dbLine2.content = rb.lineContent;
        dbLine2.single = rb.singlePrice;
        dbLine2.price = rb.price;

        for (JsonLineInfoData lineInfoData:rb.lineEtc) {
            if (lineInfoData.lineDir == 0){
                dbLine1.direction = lineInfoData.lineDir;
                dbLine1.firstBus = lineInfoData.lineStart;
                dbLine1.lastBus = lineInfoData.lineEnd;
                dbLine1.start = lineInfoData.lineQdname;
                dbLine1.end = lineInfoData.lineZdname;
                dbLine1.meter = lineInfoData.lineMeter;
                dbLine1.statnum = lineInfoData.lineStatnum;
            }else if (lineInfoData.lineDir == 1){
                dbLine2.direction = lineInfoData.lineDir;
                dbLine2.firstBus = lineInfoData.lineStart;
                dbLine2.lastBus = lineInfoData.lineEnd;
                dbLine2.start = lineInfoData.lineQdname;
                dbLine2.end = lineInfoData.lineZdname;
                dbLine2.meter = lineInfoData.lineMeter;
                dbLine2.statnum = lineInfoData.lineStatnum;
            }
        }


        // Points and stations tagged with a direction other than 0 or 1 are dropped here too, just
        // like the lineEtc entries above.
        LineGpsList dbGpsList1 = new LineGpsList();
        List<LineGpsData> dbGpsDatas1 = new ArrayList<>();
        LineGpsList dbGpsList2 = new LineGpsList();
        List<LineGpsData> dbGpsDatas2 = new ArrayList<>();
        // 按方向拆分经纬度点
        List<JsonLineGpsData> gpsDatas = rb.gpsStatus;
        // Points keep their JSON seq and are appended in JSON order, so each direction's list
        // follows the input order, not seq order.
        for (JsonLineGpsData lineGpsData : gpsDatas) {
            LineGpsData dbGpsData = new LineGpsData();
            dbGpsData.seq = lineGpsData.seq;
            dbGpsData.latitude = lineGpsData.latitude;
            dbGpsData.longitude = lineGpsData.longitude;
            if (lineGpsData.lineDir == 0){
                dbGpsDatas1.add(dbGpsData);
            }else if (lineGpsData.lineDir == 1){
                dbGpsDatas2.add(dbGpsData);
            }

        }
        dbGpsList1.datas = dbGpsDatas1;
        dbLine1.gpsList = dbGpsList1;

        dbGpsList2.datas = dbGpsDatas2;
        dbLine2.gpsList = dbGpsList2;

        LineStationList dbStationList1 = new LineStationList();
        List<LineStationData> dbStationDatas1 = new ArrayList<>();
        LineStationList dbStationList2 = new LineStationList();
        List<LineStationData> dbStationDatas2 = new ArrayList<>();

        List<JsonLineStationData> stationDatas = rb.stations;
        for (JsonLineStationData lineStationData : stationDatas) {
            LineStationData dbStationData = new LineStationData();
            dbStationData.seq = lineStationData.seq;
            dbStationData.name = lineStationData.name;
            dbStationData.longitude = lineStationData.longitude;
            dbStationData.latitude = lineStationData.latitude;
            dbStationData.meter = lineStationData.meter;

            if (lineStationData.lineDir == 0){
                dbStationDatas1.add(dbStationData);
            }else if (lineStationData.lineDir == 1){
                dbStationDatas2.add(dbStationData);
            }
        }

        // A statnum of 0 from the JSON is replaced by the number of stations read for that
        // direction, e.g. three stations tagged 0 give dbLine1.statnum 3.
        if (dbLine1.statnum == 0){
            dbLine1.statnum = dbStationDatas1.size();
        }

        if (dbLine2.statnum == 0){
            dbLine2.statnum = dbStationDatas2.size();
        }

        dbStationList1.datas = dbStationDatas1;
        dbLine1.stationList = dbStationList1;
        dbStationList2.datas = dbStationDatas2;
        dbLine2.stationList = dbStationList2;

        // Both directions get the same fixed city name.
        dbLine1.city = "大连市";

        dbLine2.city = "大连市";

        // The list always holds two lines, direction 0 first, even when one direction had no data
        // in the JSON; such a model then has empty point and station lists.
        List<DBLineModel> dbLines = new ArrayList<>();
        dbLines.add(dbLine1);
        dbLines.add(dbLine2);

        return dbLines;

    }

    public static DBLineModel BDLineToDBLine(BusLineResult busLineResult){
        // Start and end times are formatted as 24-hour HH:mm text, e.g. a 6:30 p.m. departure
        // becomes 18:30.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        DBLineModel dbLine = new DBLineModel();
        dbLine.bdid = busLineResult.getUid();
        dbLine.city = "大连市";
        // Only the text before the first "(" is kept, e.g. "12(A-B)" becomes "12"; a name without
        // "(" stays whole.
        dbLine.name = busLineResult.getBusLineName().split("\\(")[0];
        dbLine.company = busLineResult.getBusCompany();
        dbLine.firstBus = sf.format(busLineResult.getStartTime());
        dbLine.lastBus = sf.format(busLineResult.getEndTime());
        // 处理经纬度
        List<LatLng> gpsLatlngs = new ArrayList<>();
        List<BusLineResult.BusStep> busSteps = busLineResult.getSteps();
        // The line length is the sum of all step distances, e.g. steps of 1200 and 800 give meter
        // 2000, while the steps' way points are joined in order into one route.
        int sumDistance = 0;
        for (BusLineResult.BusStep busStep : busSteps) {
            // 累加距离
            sumDistance += busStep.getDistance();
            gpsLatlngs.addAll(busStep.getWayPoints());
        }
        dbLine.meter = sumDistance;

        LineGpsList dbGpsList = new LineGpsList();
        List<LineGpsData> dbGpsDatas = new ArrayList<>();
        for (LatLng latLngs : gpsLatlngs) {
            LineGpsData dbGpsData = new LineGpsData();
            // seq is the point's position in the list, so a point equal to an earlier one still
            // gets its own index.
            dbGpsData.seq = dbGpsDatas.size();
            dbGpsData.latitude = latLngs.latitude;
            dbGpsData.longitude = latLngs.longitude;
            dbGpsDatas.add(dbGpsData);
        }

        dbGpsList.datas = dbGpsDatas;
        dbLine.gpsList = dbGpsList;

        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        // The first and last stations give the terminal names, so the result needs at least one
        // station; an empty list makes get(0) throw IndexOutOfBoundsException.
        dbLine.start = stations.get(0).getTitle();
        dbLine.end = stations.get(stations.size()-1).getTitle();

        LineStationList dbStationList = new LineStationList();
        List<LineStationData> dbStationDatas = new ArrayList<>();
        for (BusLineResult.BusStation station : stations) {
            LineStationData dbStationData = new LineStationData();
            // seq comes from indexOf, the first position in stations holding an element equal to
            // this one under BusStation.equals.
            dbStationData.seq = stations.indexOf(station);
            dbStationData.name = station.getTitle();
            dbStationData.latitude = station.getLocation().latitude;
            dbStationData.longitude = station.getLocation().longitude;
            dbStationDatas.add(dbStationData);
        }

        dbStationList.datas = dbStationDatas;
        dbLine.stationList = dbStationList;
        // Here statnum always equals the station count, unlike the JSON path, which keeps the
        // server value when it is nonzero.
        dbLine.statnum = stations.size();

        return dbLine;
    }

    public static List<DBStationModel> JsonNearbyToDBStation(JsonNearbyResult jsonNearbyResult){
        List<JsonNearbyData> datas = jsonNearbyResult.responseBody.stationList;

        // 存放站点名
        List<String> stationNames = new ArrayList<>();

        // 存放站点名和站点经纬度的映射
        Map<String,Double> mapLatitude = new HashMap<>();
        Map<String,Double> mapLongtitude = new HashMap<>();
        // 存放站点对应的路线uuid
        Map<String,List<String>> lineNames = new HashMap<>();

        // Entries are grouped by station name. stationNames keeps first-seen order and the
        // coordinates of the first entry for each name, and later entries with the same name only
        // add their line uuid if it is new. Example: (A,u1), (A,u2), (A,u1), (B,u3) give A with u1
        // and u2, and B with u3.
        for (JsonNearbyData data : datas) {
            String name = data.name;
            if (!stationNames.contains(name)){
                stationNames.add(name);
                // 添加站点和经纬度的映射
                mapLatitude.put(name,data.latitude);
                mapLongtitude.put(name,data.longitude);
            }

            if (lineNames.containsKey(name)){
                List<String> lineUuids = lineNames.get(name);
                if (!lineUuids.contains(data.lineUuid)){
                    lineNames.get(name).add(data.lineUuid);
                }
            }else {
                List<String> lineUuids = new ArrayList<>();
                lineUuids.add(data.lineUuid);
                lineNames.put(name,lineUuids);
            }
        }

        List<DBStationModel> dbStationModels = new ArrayList<>();
        for (String stationName : stationNames) {
            DBStationModel dbStationModel = new DBStationModel();
            dbStationModel.name = stationName;
            dbStationModel.latitude = mapLatitude.get(stationName);
            dbStationModel.longitude = mapLongtitude.get(stationName);

            List<String> lineUuids = lineNames.get(stationName);
            int size = lineUuids.size();
            StringBuffer names = new StringBuffer();
            for (String lineUuid : lineUuids) {
                names.append(lineUuid);
                // The uuid list has no duplicates, so indexOf gives the element's true position,
                // and ';' goes between uuids but not after the last, e.g. "u1;u2".
                if (lineUuids.indexOf(lineUuid) != size -1){
                    names.append(";");
                }
            }

            dbStationModel.lineUuids = names.toString();

            dbStationModels.add(dbStationModel);
        }

        return dbStationModels;
    }

    public static List<DBStationModel> JsonStationToDBStation(JsonStationResult jsonStationResult){
        List<JsonStationData> datas = jsonStationResult.responseBody.stations;

        // 存放站点名
        List<String> stationNames = new ArrayList<>();

        // 存放站点名和站点经纬度的映射
        Map<String,Double> mapLatitude = new HashMap<>();
        Map<String,Double> mapLongtitude = new HashMap<>();
        // 存放当前站对应的线路信息
        Map<String,List<JsonStationData.JsonLineData>> mapJsonLine = new HashMap<>();

        // Grouping works as in JsonNearbyToDBStation, but every entry's line data is kept for the
        // name, duplicates included, and is later used whole as lineList.
        for (JsonStationData data : datas) {
            String name = data.name;
            if (!stationNames.contains(name)){
                stationNames.add(name);
                // 添加站点和经纬度的映射
                mapLatitude.put(name,data.latitude);
                mapLongtitude.put(name,data.longitude);
            }

            if (mapJsonLine.containsKey(name)){
                List<JsonStationData.JsonLineData> jsonLineDatas = mapJsonLine.get(name);
                jsonLineDatas.add(data.line);
            }else {
                List<JsonStationData.JsonLineData> jsonLineDatas = new ArrayList<>();
                jsonLineDatas.add(data.line);
                mapJsonLine.put(name,jsonLineDatas);
            }
        }

        List<DBStationModel> dbStationModels = new ArrayList<>();
        for (String stationName : stationNames) {
            DBStationModel dbStationModel = new DBStationModel();
            dbStationModel.name = stationName;
            dbStationModel.latitude = mapLatitude.get(stationName);
            dbStationModel.longitude = mapLongtitude.get(stationName);

            List<JsonStationData.JsonLineData> jsonLineDatas = mapJsonLine.get(stationName);

            List<String> lineNames = new ArrayList<>();
            List<String> lineUuids = new ArrayList<>();
            StringBuffer strLineNames = new StringBuffer();
            StringBuffer strLineUuids = new StringBuffer();
            // Lines are deduplicated by uuid, and a line's name is added only when its uuid is
            // first seen, so lineNames and lineUuids stay parallel. For example, uuids u1,u2,u1
            // with names 3,5,3 give "3;5" and "u1;u2".
            for (JsonStationData.JsonLineData jsonLineData : jsonLineDatas) {
                if (!lineUuids.contains(jsonLineData.lineUuid)){
                    lineUuids.add(jsonLineData.lineUuid);
                    lineNames.add(jsonLineData.name);
                }

            }
            for (String lineName : lineNames) {
                strLineNames.append(lineName);
                strLineNames.append(";");
            }
            for (String lineUuid : lineUuids) {
                strLineUuids.append(lineUuid);
                strLineUuids.append(";");
            }
            // Each buffer ends with ';' after the loops and holds at least one entry, since every
            // grouped name came from at least one record, so this strips just the trailing
            // separator.
            strLineNames.deleteCharAt(strLineNames.length()-1);
            strLineUuids.deleteCharAt(strLineUuids.length()-1);

            dbStationModel.lineNames = strLineNames.toString();
            dbStationModel.lineUuids = strLineUuids.toString();

            StationLineList lineList = new StationLineList();
            // lineList receives the full, undeduplicated list for this name, so it can hold more
            // entries than the joined strings.
            lineList.datas = jsonLineDatas;
            dbStationModel.lineList = lineList;

            dbStationModels.add(dbStationModel);
        }

        return dbStationModels;
    }

    /**
     * Builds a station from a Baidu POI, taking its name and coordinates and placing its address
     * text in lineNames; lineUuids and lineList are left unset.
     */
    public static DBStationModel BDStationToDBStation(PoiInfo poiInfo){
        DBStationModel dbStationModel = new DBStationModel();
        dbStationModel.name = poiInfo.name;
        dbStationModel.latitude = poiInfo.location.latitude;
        dbStationModel.longitude = poiInfo.location.longitude;
        dbStationModel.lineNames = poiInfo.address;
        return dbStationModel;
    }

}
