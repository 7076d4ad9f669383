/*
 * Keeps search results, route-planning results and the opened favourite in one object for the
 * whole process, so one page can store them and a later page can read them without passing them
 * through an Intent. Every field is public and can be overwritten by any page. clearTransferData
 * resets only the five transfer fields and leaves search, line and favourite fields untouched.
 */
package com.dratatix.dl.zhidabus.db;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.model.db.LineModel;

import java.util.List;

/**
 * 页面之间共享的内存数据。
 */
public class DataMemoryInstance {

    private static DataMemoryInstance instance;

    private DataMemoryInstance() {

    }

    /**
     * Creates the object on the first call and returns that same object afterwards, so all pages
     * share one set of fields.
     */
    public static DataMemoryInstance getInstance() {
        if (instance == null) {
            instance = new DataMemoryInstance();
        }
        return instance;
    }

    /**
     * 换乘的起点、终点名
     */
    public String startAddress;
    public String endAddress;

    /**
     * 换乘、驾车、步行的路线规划结果
     */
    public List<TransitRouteLine> transitRouteLines;
    public List<DrivingRouteLine> driveRouteLines;
    public List<WalkingRouteLine> walkRouteLines;

    /**
     * 站点搜索结果
     */
    public List<DBStationModel> searchStationList;

    /**
     * 线路搜索结果
     */
    public List<DBLineModel> searchLineList;

    /**
     * 站点经过的线路
     */
    public List<LineModel> lineList;

    /**
     * 打开的收藏
     */
    public DBCollectModel collectModel;

    /**
     * 清空换乘数据
     */
    public void clearTransferData() {
        startAddress = null;
        endAddress = null;
        transitRouteLines = null;
        driveRouteLines = null;
        walkRouteLines = null;
    }
}
