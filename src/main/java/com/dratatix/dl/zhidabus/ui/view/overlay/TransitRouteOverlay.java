/*
 * Draws one transit route from a Baidu route search result. It places a marker at each step's
 * entrance, one at the last step's exit, start and end markers, and a polyline per step colored by
 * whether the step is walking. setData supplies the route, and the inherited addToMap turns
 * getOverlayOptions into map overlays. Entrance markers carry their step index, so onMarkerClick
 * can find the step and onRouteNodeClick can show its instructions as a toast. Subclasses may
 * supply their own icons and colors; null icons and zero colors fall back to defaults.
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
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示公交规路线结果的Overlay
 * @see TransitRouteLine
 *
 */
public class TransitRouteOverlay extends OverlayManager {

    private TransitRouteLine transitRouteLine = null;
    /**
     * A value of 0 means unset and selects the default color in getOverlayOptions.
     */
    private int lineColor = 0;
    private int walkColor = 0;

    /**
     * 构造函数
     * @param baiduMap  该覆盖物管理器对应的百度地图对象
     */
    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 覆写此方法，改成自己的Marker 展示效果
     * @return              改变后的Marker
     */
    public BitmapDescriptor getStartMarker() {
        // Returning null makes getOverlayOptions use the Icon_start.png asset instead.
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
     * 获取步行线路颜色值
     * @return              颜色值
     */
    public int getWalkColor() {
        return walkColor;
    }

    /**
     * 设置步行线路颜色值
     * @param walkColor     颜色值
     */
    public void setWalkColor(int walkColor) {
        this.walkColor = walkColor;
    }

    /**
     * 覆写此方法以改变默认点击行为。
     * @param indexLine         被点击的站点在TransitRouteLine.allStep中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onRouteNodeClick(int indexLine) {
        // Relies on setData having supplied a route; indexLine comes from the index stored in the
        // marker's extras. The false result goes unused, since onMarkerClick returns true either
        // way.
        if (transitRouteLine.getAllStep() != null
                && transitRouteLine.getAllStep().get(indexLine) != null) {
            ToastUtil.showShort(transitRouteLine.getAllStep().get(indexLine).getInstructions());
        }
        return false;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Without a route there is nothing to draw, so addToMap adds no overlays after clearing
        // the old ones.
        if (transitRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayOptions = new ArrayList<>();
        // 各路段入口及最后路段出口
        if (transitRouteLine.getAllStep() != null
                && transitRouteLine.getAllStep().size() > 0) {

            List<OverlayOptions> markerList = new ArrayList<>();
            for (TransitRouteLine.TransitStep step : transitRouteLine.getAllStep()) {

                Bundle b = new Bundle();
                // The step's position in allStep goes into the marker's extras so that
                // onMarkerClick can map a tap back to the step; indexOf finds the first equal
                // step.
                b.putInt("index", transitRouteLine.getAllStep().indexOf(step));

                if (step.getEntrance() != null) {
                    markerList.add(new MarkerOptions().position(step.getEntrance().getLocation())
                            .anchor(0.5f, 0.5f)
                            .zIndex(10).extraInfo(b).icon(getStepIcon(step)));
                }

                // Only the final step adds an exit marker: with three steps, only the step at
                // index 2 does. That marker carries no index, so onMarkerClick ignores taps on it.
                if (transitRouteLine.getAllStep().indexOf(step) == transitRouteLine.getAllStep().size() - 1) {
                    if (step.getExit() != null) {
                        markerList.add(new MarkerOptions().position(step.getExit().getLocation())
                                .anchor(0.5f, 0.5f)
                                .zIndex(10).icon(getStepIcon(step)));
                    }

                }

            }
            overlayOptions.addAll(markerList);
        }
        // 起点
        if (transitRouteLine.getStarting() != null) {
            // Markers use zIndex 10, so they draw above the zIndex 0 polylines added later.
            overlayOptions.add(new MarkerOptions().position(transitRouteLine.getStarting().getLocation())
                    .icon(getStartMarker() != null ? getStartMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                    .zIndex(10));
        }

        // 终点
        if (transitRouteLine.getTerminal() != null) {
            overlayOptions.add(new MarkerOptions().position(transitRouteLine.getTerminal().getLocation())
                    .icon(getTerminalMarker() != null ? getTerminalMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png"))
                    .zIndex(10));
        }

        if(transitRouteLine.getAllStep() != null && transitRouteLine.getAllStep().size() > 0) {
            List<OverlayOptions> polyLineList = new ArrayList<>();
            for (TransitRouteLine.TransitStep step : transitRouteLine.getAllStep()) {
                // Steps without waypoints get no polyline.
                if (step.getWayPoints() != null && !step.getWayPoints().isEmpty()) {
                    int color;
                    // Walking legs default to green and other legs to blue, both with alpha 178 of
                    // 255 (about 70% opaque), unless a nonzero color was set.
                    if(step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        color = getWalkColor() != 0 ? getWalkColor() : Color.argb(178, 88, 208, 0);

                    } else {
                        color = getLineColor() != 0 ? getLineColor() : Color.argb(178, 0, 78, 255);
                    }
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

    private BitmapDescriptor getStepIcon(TransitRouteLine.TransitStep step) {
        BitmapDescriptor icon;
        // Any step type other than bus, subway or walking gets the subway station icon.
        switch (step.getStepType()) {
            case BUSLINE:
                icon = BitmapDescriptorFactory.fromAssetWithDpi("Icon_bus_station.png");
                break;
            case SUBWAY:
                icon = BitmapDescriptorFactory.fromAssetWithDpi("Icon_subway_station.png");
                break;
            case WAKLING:
                icon = BitmapDescriptorFactory.fromAssetWithDpi("Icon_walk_route.png");
                break;
            default:
                icon = BitmapDescriptorFactory.fromAssetWithDpi("Icon_subway_station.png");
                break;
        }
        return icon;
    }

    public void setData(TransitRouteLine line) {
        this.transitRouteLine = line;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Only a marker this overlay added is matched, and markers without extras, such as the
        // start, end and exit markers, are skipped. Returning true reports the click as handled
        // even when no marker matched.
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
