/*
 * Base for a group of overlays drawn on one BaiduMap. A subclass supplies the options through
 * getOverlayOptions. addToMap first removes whatever it added before, then adds each option and
 * keeps the returned Overlay so that removeFromMap and zoomToSpan can reach it later. With a null
 * map, all three methods return at once.
 */
package com.dratatix.dl.zhidabus.ui.view.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理覆盖物的基类
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    BaiduMap baiduMap = null;
    private List<OverlayOptions> overlayOptions = null;
    /**
     * Overlays actually on the map, in the order they were added; removeFromMap removes each one
     * and clears the list.
     */
    List<Overlay> overlays = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该覆盖物管理器对应的百度地图对象
     */
    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        if (overlayOptions == null) {
            overlayOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    /**
     * 生成overlay数据
     *
     * @return overlay集合
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将所有Overlay 添加到地图上
     */
    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        // getOverlayOptions is called once for the null check and again for its items. A null
        // result leaves the map empty after the removal above.
        if(getOverlayOptions()!=null){
            overlayOptions.addAll(getOverlayOptions());
        }
        for (OverlayOptions o : overlayOptions) {
            overlays.add(baiduMap.addOverlay(o));
        }
    }

    /**
     * 将所有Overlay 从地图上移除
     */
    public final void removeFromMap() {
        if (baiduMap == null) {
            return;
        }
        for (Overlay marker : overlays) {
            marker.remove();
        }
        overlayOptions.clear();
        overlays.clear();
    }

    /**
     * 缩放地图，使所有Marker都在合适的视野内
     */
    public void zoomToSpan() {
        if (baiduMap == null) {
            return;
        }
        if (overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay o : overlays) {
                // 只按marker 缩放
                if (o instanceof Marker) {
                    builder.include(((Marker) o).getPosition());
                }

            }
            // Moves the map to the smallest bounds that hold every marker position.
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLngBounds(builder.build()));
        }
    }
}
