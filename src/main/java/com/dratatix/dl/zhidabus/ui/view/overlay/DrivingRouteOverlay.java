/*
 * Turns one driving route, given through setData, into map overlay options. These are a node
 * marker at each step's entrance and at the last step's exit, start and end markers, and one
 * polyline for each step that has way points. getOverlayOptions rebuilds this list from the
 * current route on every call. Entrance markers carry their step's index in a bundle;
 * onMarkerClick finds the clicked marker among the inherited overlays and passes that index to
 * onRouteNodeClick, which toasts the step's instructions. setData must have run before a node
 * click is handled, because onRouteNodeClick reads the route without a null check.
 */
package com.dratatix.dl.zhidabus.ui.view.overlay;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示驾车路线结果的Overlay
 * @see DrivingRouteLine
 *
 */
public class DrivingRouteOverlay extends OverlayManager {

    /**
     * Null until setData runs; while it is null, getOverlayOptions returns null rather than an
     * empty list.
     */
    private DrivingRouteLine drivingRouteLine = null;
    /**
     * 0 means no colour was set, and getOverlayOptions then falls back to its default blue.
     */
    private int lineColor = 0;

    /**
     * 构造函数
     * @param baiduMap  该覆盖物管理器对应的百度地图对象
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 覆写此方法，改成自己的Marker 展示效果
     * @return              改变后的Marker
     */
    public BitmapDescriptor getStartMarker() {
        // Returning null keeps the Icon_start.png asset; a subclass may return its own icon
        // instead.
        return null;
    }

    /**
     * 覆写此方法，改成自己的Marker 展示效果
     * @return              改变后的Marker
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * 获取路线颜色值
     * @return              颜色值
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * 设置路线颜色值
     * @param lineColor     颜色值
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 覆写此方法以改变默认点击行为。
     * @param index         被点击的节点在DrivingRouteLine.allStep中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onRouteNodeClick(int index) {
        // The index is the one stored in the marker's bundle. onMarkerClick ignores the false
        // returned here and reports every click as handled anyway.
        if (drivingRouteLine.getAllStep() != null
                && drivingRouteLine.getAllStep().get(index) != null) {
            ToastUtil.showShort(drivingRouteLine.getAllStep().get(index).getInstructions());
        }
        return false;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (drivingRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayOptions = new ArrayList<>();
        // 各路段入口及最后路段出口
        if (drivingRouteLine.getAllStep() != null
                && drivingRouteLine.getAllStep().size() > 0) {

            List<OverlayOptions> markerList = new ArrayList<>();
            for (DrivingRouteLine.DrivingStep step : drivingRouteLine.getAllStep()) {

                Bundle b = new Bundle();
                // indexOf scans the list on each pass and returns the first equal step, so for
                // three steps the bundles hold 0, 1 and 2.
                b.putInt("index", drivingRouteLine.getAllStep().indexOf(step));

                if (step.getEntrance() != null) {
                    // Only entrance markers get the bundle, so only they lead to onRouteNodeClick.
                    markerList.add(new MarkerOptions().position(step.getEntrance().getLocation())
                            .anchor(0.5f, 0.5f)
                            .zIndex(10).extraInfo(b).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_line_node.png")));
                }

                // True only for the last step, at index size - 1. With three steps, step 2 also
                // gets an exit marker; that marker has no bundle, so clicking it shows nothing.
                if (drivingRouteLine.getAllStep().indexOf(step) == drivingRouteLine.getAllStep().size() - 1) {
                    if (step.getExit() != null) {
                        markerList.add(new MarkerOptions().position(step.getExit().getLocation())
                                .anchor(0.5f, 0.5f)
                                .zIndex(10).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_line_node.png")));
                    }

                }

            }
            overlayOptions.addAll(markerList);
        }
        // 起点
        if (drivingRouteLine.getStarting() != null) {
            overlayOptions.add(new MarkerOptions().position(drivingRouteLine.getStarting().getLocation())
                    .icon(getStartMarker() != null ? getStartMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                    .zIndex(10));
        }

        // 终点
        if (drivingRouteLine.getTerminal() != null) {
            overlayOptions.add(new MarkerOptions().position(drivingRouteLine.getTerminal().getLocation())
                    .icon(getTerminalMarker() != null ? getTerminalMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png"))
                    .zIndex(10));
        }

        if (drivingRouteLine.getAllStep() != null && drivingRouteLine.getAllStep().size() > 0) {
            List<OverlayOptions> polyLineList = new ArrayList<>();
            for (DrivingRouteLine.DrivingStep step : drivingRouteLine.getAllStep()) {
                if (step.getWayPoints() != null && !step.getWayPoints().isEmpty()) {
                    // A color of 0 means unset and selects the default, at alpha 178 (about 70%).
                    int color = getLineColor() != 0 ? getLineColor() : Color.argb(178, 0, 78, 255);
                    // Polylines are 10 wide and sit at zIndex 0, below the markers at 10. A step
                    // without way points draws no segment.
                    polyLineList.add(new PolylineOptions().points(step.getWayPoints())
                            .width(10)
                            .color(color)
                            .zIndex(0));
                }
            }
            overlayOptions.addAll(polyLineList);
        }
        return overlayOptions;
    }

    public void setData(DrivingRouteLine line) {
        this.drivingRouteLine = line;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Checks every overlay, even after a match. A marker that is not found here, or one
        // without a bundle, is still reported as handled by the true below.
        for (Overlay mMarker : overlays) {
            if (mMarker instanceof Marker) {
                if (mMarker.equals(marker)) {
                    if (marker.getExtraInfo() != null) {
                        onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                    }
                }
            }
        }
        return true;
    }
}
