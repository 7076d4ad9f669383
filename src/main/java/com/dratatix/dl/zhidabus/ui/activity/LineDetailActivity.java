/*
 * Shows one or more directions of a bus line as a swipeable title pager over a Baidu map and a
 * station list, and polls live bus positions for the selected direction. afterViews reads the
 * lines from the shared DataMemoryInstance, indexes their GPS paths and stations by page, and
 * starts a Timer. Each page change redraws the map, rebinds the list and restarts polling for that
 * page's line. Each poll reply is turned, off the UI thread, into per-station arrival texts and
 * bus markers. A share button renders the screen into a PNG file and opens a share sheet.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineGpsData;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.model.json.JsonBusData;
import com.dratatix.dl.zhidabus.model.json.JsonBusResult;
import com.dratatix.dl.zhidabus.model.post.PostBusModel;
import com.dratatix.dl.zhidabus.ui.adapter.LineStationListAdapter;
import com.dratatix.dl.zhidabus.ui.itemview.LineStationItemView;
import com.dratatix.dl.zhidabus.ui.view.CustomViewPager;
import com.dratatix.dl.zhidabus.ui.view.InfoWindowView;
import com.dratatix.dl.zhidabus.ui.view.InfoWindowView_;
import com.dratatix.dl.zhidabus.ui.view.LineTitleView;
import com.dratatix.dl.zhidabus.ui.view.LineTitleView_;
import com.dratatix.dl.zhidabus.ui.view.MapStationView_;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 线路详情页
 */
@EActivity(R.layout.activity_line_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LineDetailActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, LineTitleView.ClickListener,
        LineStationItemView.AlarmListener, BaiduMap.OnMapClickListener {

    /**
     * AndroidAnnotations binds these fields to the views with matching ids before afterViews runs.
     * map is an ImageView that shows a map snapshot only while a share image is being taken.
     */
    @ViewById
    ImageView map;
    @ViewById
    ImageButton typeBtn;
    @ViewById
    CustomViewPager viewpager;
    @ViewById
    View point1;
    @ViewById
    View point2;
    @ViewById
    ListView listview;
    @ViewById
    MapView mapView;
    @ViewById
    ImageView stationBtn;
    @ViewById
    Button cancelBtn;
    @ViewById
    Button clearBtn;
    @ViewById
    Button zoomInBtn;
    @ViewById
    Button zoomOutBtn;

    /**
     * Whatever extra was passed, afterViews overwrites this with the first line's name, and that
     * value decides uuid versus bdid polling.
     */
    @Extra
    String title;

    /**
     * Holds exactly two page-indicator dots, so setPoint only works for page indices 0 and 1.
     * titleViews keeps every pager view so the station-button state can be synced across pages.
     */
    View[] point = new View[2];
    List<LineTitleView> titleViews = new ArrayList<>();

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Passes the current page index, as set by setListView.
        EvaluateActivity_.intent(this).index(index).start();
    }

    /**
     * True while the normal map is shown. The button always shows the icon of the type a tap
     * switches to, so it shows the satellite icon in normal mode.
     */
    boolean isNormal = true;
    @Click
    void typeBtn() {
        isNormal = !isNormal;
        if(isNormal) {
            typeBtn.setBackgroundResource(R.drawable.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            typeBtn.setBackgroundResource(R.drawable.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    @AfterViews
    void afterViews() {
        // The dialog stays open until onMapLoaded.
        startProgressDialog("正在加载...");

        // The prefs store each coordinate as the raw long bits of a double, so they are decoded
        // with longBitsToDouble. The longitude key is spelled lonitude as it stands.
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));

        initMap();

        point[0] = point1;
        point[1] = point2;

        // The list must hold at least one line. Page i of the pager is list index i throughout.
        list = DataMemoryInstance.getInstance().searchLineList;

        title = list.get(0).name;
        setTitleText(list.get(0).name);
        setRight(R.drawable.ico_comment);
        prefs.alarmLine().put(list.get(0).name);
        if(list.size() == 1)
            point2.setVisibility(View.GONE);

        size = list.size();

        adapter = new LineStationListAdapter(this, this);
        listview.setAdapter(adapter);

        setListView(0);

        // Stores each page's GPS points and stations by page index so that drawMap can look them
        // up. gpsList and stationList serve only as temporaries here.
        for(int i = 0; i < size; i++) {
            gpsList = list.get(i).gpsList.datas;
            gpsMap.put(i, gpsList);

            stationList = list.get(i).stationList.datas;
            stationMap.put(i, stationList);
        }

        // Builds one LineTitleView per line. Each created view is also kept in titleViews.
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LineTitleView view = LineTitleView_.build(LineDetailActivity.this);
                view.bind(list.get(position));
                view.setListener(LineDetailActivity.this);
                titleViews.add(view);
                container.addView(view);
                return view;
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Order matters here. setListView sets index and the request parameters before
            // getBusPosition restarts polling, and drawMap clears the old page's overlays first.
            @Override
            public void onPageSelected(int index) {
                setPoint(index);
                setListView(index);
                drawMap(index);

                getBusPosition();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // A line titled BRT is polled by uuid and direction. Every other line is polled by bdid.
        if(title.equals("BRT")) isUuid = true;
        // The first poll fires about 5 ms later. Its list texts are applied even before the map
        // has loaded, but its markers are not.
        getBusPosition();
    }

    private int index = 0;
    /**
     * Stores index, which busListener compares against to drop stale replies. It also copies the
     * request parameters for the line. stationNum bounds the detail loop in showBusPosition.
     */
    void setListView(int index) {
        this.index = index;

        bdid = list.get(index).bdid;
        uuid = list.get(index).uuid;
        dir = String.valueOf(list.get(index).direction);
        stationNum = list.get(index).statnum;

        List<LineStationData> stations = list.get(index).stationList.datas;

        // Maps each station's seq to its meter value for this line.
        for(LineStationData data : stations) {
            distanceMap.put(data.seq, data.meter);
        }

        adapter.setDatas(list.get(index), stations);
    }

    /**
     * Example: index 1 highlights point2 and resets point[0]. Any index other than 0 or 1 would
     * fall outside the two-element array.
     */
    void setPoint(int index) {
        point[index].setBackgroundResource(R.drawable.point_sel);
        point[1 - index].setBackgroundResource(R.drawable.point_nor);
    }

    void drawMap(int index) {
        // clear removes every overlay, including the polyline and the station and bus markers.
        // stationMarkers is emptied so the new markers start again at position 0, in station
        // order.
        mBaiduMap.clear();
        stationMarkers.clear();
        drawPath(index);
        drawStation(index);
    }

    /**
     * The point list is built on a background thread, and only adding the overlay is posted to the
     * UI thread. An empty GPS list draws no line.
     */
    @Background
    void drawPath(int index) {
        List<LatLng> pathLatlngs = new ArrayList<>();

        List<LineGpsData> gpsList = gpsMap.get(index);
        for(LineGpsData data : gpsList) {
            pathLatlngs.add(new LatLng(data.latitude, data.longitude));
        }

        if(!pathLatlngs.isEmpty()) {
            PolylineOptions mOption = new PolylineOptions()
                    .points(pathLatlngs)
                    .color(getResources().getColor(R.color.line_green)).width(10);
            drawPathUi(mOption);
        }
    }

    @UiThread
    void drawPathUi(PolylineOptions mOption) {
        mBaiduMap.addOverlay(mOption);
    }

    /**
     * Each station becomes a marker whose icon is a rendered view numbered from 1. Markers are
     * posted in list order, so position k in stationMarkers is station k, which is the key
     * onMarkerClick uses into detailMap.
     */
    @Background
    void drawStation(int index) {
        List<LineStationData> stationList = stationMap.get(index);

        for(LineStationData station : stationList) {
            LatLng llA = new LatLng(station.latitude, station.longitude);

            MarkerOptions ooA = new MarkerOptions().position(llA)
                    .icon(BitmapDescriptorFactory.fromView(MapStationView_.build(LineDetailActivity.this).bind(stationList.indexOf(station) + 1)))
                    .perspective(true)
                    .title(station.name)
                    .anchor(.5f, .5f);
            drawStationUi(ooA);
        }
    }

    @UiThread
    void drawStationUi(final MarkerOptions ooA) {
        Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
        stationMarkers.add(marker);
    }

    private BaiduMap mBaiduMap;
    private float minZoomLevel, maxZoomLevel, mZoomLevel;
    /**
     * The built-in zoom and scale controls are hidden because custom zoom buttons are used. The
     * cached min and max zoom drive refreshZoomButton.
     */
    void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        mBaiduMap = mapView.getMap();

        minZoomLevel = mBaiduMap.getMinZoomLevel();
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();

        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);

        mBaiduMap.setMyLocationEnabled(true);

        mLocationClient = new LocationClient(this);
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);

        // Requests bd09ll coordinates, the coordinate system the Baidu map uses, with a fix every
        // 10000 ms in high-accuracy GPS mode.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private LocationClient mLocationClient;
    private MyLocationListener myListener;

    @Click
    void locationBtn() {
        // A stored latitude equal to Double.MIN_VALUE marks that no position is available, so a
        // toast is shown instead of requesting a fix.
        if(Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        }else {
            // Sets a one-shot flag so the next location fix moves the camera to it.
            isRequestLoc = true;
            mLocationClient.requestLocation();
        }
    }

    private boolean isTrafficEnabled = false;

    @Click
    void trafficBtn() {
        // Toggles traffic, shows a matching toast, then applies the setting. onMapLoaded applies
        // it again.
        isTrafficEnabled = !isTrafficEnabled;
        if(isTrafficEnabled)
            ToastUtil.showShort("开启实时路况");
        else
            ToastUtil.showShort("关闭实时路况");
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    @Click
    void zoomInBtn() {
        // This flag lets refreshZoomButton toast at a zoom limit only when the limit was reached
        // by these buttons, not by gestures.
        isZoomButtonClicked = true;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    @Click
    void zoomOutBtn() {
        isZoomButtonClicked = true;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    void refreshZoomButton() {
        // Runs after every finished map status change. Example: with min 3, max 21 and zoom 21,
        // zoomIn is disabled, with a toast only if a button caused it. A later zoom of 20 lies
        // strictly between the limits and enables both buttons. The flag is always reset at the
        // end.
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        if(mZoomLevel > minZoomLevel && mZoomLevel < maxZoomLevel) {
            if(!zoomInBtn.isEnabled())
                zoomInBtn.setEnabled(true);
            if(!zoomOutBtn.isEnabled())
                zoomOutBtn.setEnabled(true);
        }else if(mZoomLevel <= minZoomLevel) {
            if(isZoomButtonClicked)
                ToastUtil.showShort("已缩小至最低级别");
            zoomOutBtn.setEnabled(false);
        }else if(mZoomLevel >= maxZoomLevel) {
            if(isZoomButtonClicked)
                ToastUtil.showShort("已放大至最高级别");
            zoomInBtn.setEnabled(false);
        }
        isZoomButtonClicked = false;
    }

    private boolean isRequestLoc = false;
    private boolean isZoomButtonClicked = false;

    @Override
    public void onMapLoaded() {
        // The map has finished loading, which ends the dialog opened in afterViews.
        stopProgressDialog();

        // Fits the camera to the bounding box of page 0's stations.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LineStationData> stationList = stationMap.get(0);

        for(LineStationData station : stationList) {
            LatLng llA = new LatLng(station.latitude, station.longitude);
            builder.include(llA);
        }

        LatLngBounds bounds = builder.build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));

        // Set before drawMap so that bus replies from now on also place markers.
        isMapLoaded = true;
        drawMap(0);

        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    private LatLng mCurrentLocation;

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes, and fixes that arrive once the map view is gone.
            if (location == null || mapView == null) {
                return;
            }
            // Uses the fix's radius as the accuracy circle. The heading is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());

            // Moves the camera only for a fix asked for by locationBtn, at zoom 18, then clears
            // the flag so the periodic fixes leave the camera alone.
            if(isRequestLoc) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18));
                isRequestLoc = false;
            }
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map closes any open station info window.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps unhandled.
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        refreshZoomButton();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only station markers open a window, and bus markers are ignored. The text is the
        // detailMap entry at the marker's position, shown 50 pixels above it. Returning false
        // reports the click as not consumed.
        if(stationMarkers.contains(marker)) {
            InfoWindowView infoWindowView = InfoWindowView_.build(this).bind(marker.getTitle(), detailMap.get(stationMarkers.indexOf(marker)));

            InfoWindow mInfoWindow = new InfoWindow(infoWindowView, marker.getPosition(), -50);

            mBaiduMap.showInfoWindow(mInfoWindow);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        }
        return false;
    }

    /**
     * isMapLoaded gates drawing of bus markers. size is the number of lines, which is also the
     * number of pages.
     */
    boolean isMapLoaded = false;
    private int size;
    Map<Integer, List<LineGpsData>> gpsMap = new HashMap<>();
    Map<Integer, List<LineStationData>> stationMap = new HashMap<>();
    List<LineGpsData> gpsList;
    List<LineStationData> stationList;
    private List<DBLineModel> list = new ArrayList<>();
    private int stationNum;

    @ItemClick
    void listview(int i) {
        // Highlights the tapped row in the adapter.
        adapter.setSelected(i);
    }

    /**
     * The request parameters of the current page's line, set in setListView.
     */
    private String uuid;
    private String bdid;
    private String dir;
    @Pref
    Prefs_ prefs;

    /**
     * busIndex holds one station seq per bus, duplicates included. busDistanceMap keeps the
     * smallest distance per seq, and busArriveMap records whether that nearest bus is under 20 m.
     * detailMap maps each station index to its text.
     */
    List<JsonBusData> busList = new ArrayList<>();
    List<Integer> busIndex = new ArrayList<>();
    Map<Integer, Integer> busDistanceMap = new HashMap<>();
    Map<Integer, Boolean> busArriveMap = new HashMap<>();
    Map<Integer, String> detailMap = new HashMap<>();
    Map<Integer, Integer> distanceMap = new HashMap<>();

    @Background
    void showBusPosition(List<JsonBusData> list) {
        // Keeps the latest reply's bus list.
        busList = list;

        // New objects each poll: the ones handed to the UI thread, which the list and marker
        // clicks read from, are never changed again.
        busIndex = new ArrayList<>();
        busDistanceMap = new HashMap<>();
        busArriveMap = new HashMap<>();
        Map<Integer, String> detailMap = new HashMap<>();

        // Example: two buses at seq 3 with distances 45 and 12 leave busDistanceMap at 12 for seq
        // 3, with arrive set to true.
        for(JsonBusData item : list) {
            int seq = item.stationSeq;
            int meter = item.busDistance;
            boolean isArrive = (item.busDistance < 20) ? true : false;
            busIndex.add(seq);

            if(busDistanceMap.get(seq) == null) {
                busDistanceMap.put(seq, item.busDistance);
                busArriveMap.put(seq, isArrive);
            }else {
                if(busDistanceMap.get(seq) > meter) {
                    busDistanceMap.put(seq, meter);
                    busArriveMap.put(seq, isArrive);
                }
            }
        }

        // For station i, num becomes the fewest stops back to any bus at or before i, starting
        // from stationNum. Example: stationNum 5 with buses at 1 and 3 gives station 0 an empty
        // text, stations 1 and 3 the arriving text with the meters from busDistanceMap, and
        // stations 2 and 4 a count of 1.
        for(int i = 0; i < stationNum; i++) {
            int num = stationNum;
            boolean hasBus = false;

            for(int index : busIndex) {
                if(index <= i) {
                    hasBus = true;
                    num = (num >= (i - index)) ? i - index : num;
                }
            }

            if(hasBus) {
                if(num == 0) {
                    String distanceText = "约" + String.valueOf(busDistanceMap.get(i)) + "m";
                    detailMap.put(i, " | 即将到站 | " + distanceText);
                }else
                    detailMap.put(i, " | " + num +"站后到站");
            }else
                detailMap.put(i, "");
        }

        // Posts to the UI thread. The maps handed over are not touched again after this call.
        showBusPositionOnStationList(busIndex, busArriveMap, detailMap);

        // Markers are replaced after the list texts are updated.
        showBusPositionOnMap(list);
    }

    @UiThread
    void showBusPositionOnStationList(List<Integer> index, Map<Integer, Boolean> arriveMap, Map<Integer, String> detailMap) {
        // The field is replaced on the UI thread, so onMarkerClick always reads a complete map.
        this.detailMap = detailMap;
        adapter.setBusPositions(index, arriveMap, detailMap);
    }

    @UiThread
    void showBusPositionOnMap(List<JsonBusData> list) {
        // Before the map loads, markers are skipped. The first poll after loading draws them.
        if(isMapLoaded) {
            // Removes the previous poll's markers so only the latest positions remain.
            for(Marker marker : busMarkers) {
                marker.remove();
            }
            busMarkers.clear();

            drawBus(list);
        }
    }

    /**
     * As with drawStation, the options are built off the UI thread, and each marker is added and
     * recorded in busMarkers on it.
     */
    @Background
    void drawBus(List<JsonBusData> list) {
        for(JsonBusData item : list) {
            LatLng llA = new LatLng(item.busLatitude, item.busLongitude);

            MarkerOptions ooA = new MarkerOptions().position(llA)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_bus))
                    .perspective(true)
                    .anchor(.5f, .5f);
            drawBusUi(ooA);
        }
    }

    List<Marker> busMarkers = new ArrayList<>();
    List<Marker> stationMarkers = new ArrayList<>();
    Map<Integer, String> markerTitleMap = new HashMap<>();

    @UiThread
    void drawBusUi(final MarkerOptions ooA) {
        Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
        busMarkers.add(marker);
    }

    private Timer liveBusTimer;

    @Background
    void getBusPositionByBdid(String bdid) {
        // Closes the gate before sending, so timer ticks are skipped until the response or error
        // listener reopens it.
        isLastFinished = false;

        PostBusModel model = new PostBusModel();
        // A bdid query sends "0" as both the uuid and the direction.
        model.v_line_uuid = "0";
        model.v_line_dir = "0";
        model.v_line_bdid = bdid;

        String url = model.toUrl();

        JsonObjectRequest jor;
        jor = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, busListener(),error());
        // The reply goes to busListener and a failure goes to error, and both reopen the gate.
        executeRequest(jor);
    }

    @Background
    void getBusPositionByUuid(String uuid, String dir) {
        isLastFinished = false;

        PostBusModel model = new PostBusModel();
        // A uuid query sends "0" as the bdid.
        model.v_line_uuid = uuid;
        model.v_line_dir = dir;
        model.v_line_bdid = "0";

        String url = model.toUrl();

        JsonObjectRequest jor;
        jor = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, busListener(),error());
        executeRequest(jor);
    }

    boolean isUuid = false;

    /**
     * Acts as a gate for the polling timer: a tick only sends a request when the previous one has
     * produced a response or an error, or was cancelled by onStop. Ticks that come while a request
     * is pending are skipped, not queued.
     */
    boolean isLastFinished = false;

    /**
     * A new listener is made per request so that it captures the page the request was sent for.
     */
    private Response.Listener<JSONObject> busListener(){
        // The page the request is for: a reply that comes after a page switch is not shown.
        final int page = index;
        return new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // Reopening the gate before parsing lets the next tick poll even when this reply
                // is discarded.
                isLastFinished = true;

                Gson gson = new Gson();
                JsonBusResult model = gson.fromJson(response.toString(), JsonBusResult.class);
                // Only a result code of "00" from the current page updates the list and the
                // markers.
                if(model.result.equals("00") && page == index) {
                    showBusPosition(model.responseBody.busList);
                }
            }
        };
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only reopens the gate, so the previous texts and markers stay as they
                // were.
                isLastFinished = true;
            }
        };
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            if(isLastFinished) {
                if(isUuid)
                    getBusPositionByUuid(uuid, dir);
                else
                    getBusPositionByBdid(bdid);
            }
        }

    }

    void getBusPosition() {
        // Cancels the earlier timer so only one poller runs, always for the current page.
        if(liveBusTimer != null) {
            liveBusTimer.purge();
            liveBusTimer.cancel();
            liveBusTimer = null;
        }

        // Opens the gate so the first tick sends at once. The daemon Timer fires first after 5 ms
        // and then every 15000 ms.
        isLastFinished = true;
        liveBusTimer = new Timer(true);
        liveBusTimer.schedule(new MyTask(), 5, 15000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels a pending poll, which then answers neither way, so the next tick asks
        // again.
        isLastFinished = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops polling and location updates, and clears the map's overlays, before the MapView
        // itself is destroyed.
        if(liveBusTimer != null) {
            liveBusTimer.purge();
            liveBusTimer.cancel();
            liveBusTimer = null;
        }
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mapView.onDestroy();
    }

    @Override
    public void onClick() {
        // Called from a title view's button. It toggles the same flag as stationBtn and keeps
        // every title view's button in step.
        isDetailVisible = !isDetailVisible;
        if(isDetailVisible) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }

        for(LineTitleView view : titleViews)
            view.setStationBtn(isDetailVisible);
    }

    private boolean isDetailVisible = false;
    @Click
    void stationBtn() {
        // The arrow points up while the list is visible and down while it is hidden.
        isDetailVisible = !isDetailVisible;
        if(isDetailVisible) {
            listview.setVisibility(View.VISIBLE);
            stationBtn.setImageResource(R.drawable.ico_arrow_up);
        } else {
            listview.setVisibility(View.GONE);
            stationBtn.setImageResource(R.drawable.ico_arrow_down);
        }
    }

    private LineStationListAdapter adapter;

    @Override
    public void onAlarm() {
        // Redraws the rows so an alarm change shows at once.
        adapter.notifyDataSetChanged();
    }

    @Click
    void shareBtn() {
        // While the station list is visible it is captured directly. Otherwise the MapView's
        // content is first copied into the plain ImageView, because drawing the view hierarchy
        // onto a Canvas does not include the map's rendered surface. takeScreenshot opens the
        // share once the image is written.
        if(isDetailVisible) {
            map.setVisibility(View.GONE);
            takeScreenshot();
        } else {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    map.setVisibility(View.VISIBLE);
                    map.setImageBitmap(bitmap);
                    takeScreenshot();
                }
            });
        }
    }

    private void getScreen() {
        View screen = findViewById(R.id.layoutroot);
        Bitmap bitmap = screen.getDrawingCache();
        File file = new File(Environment.getExternalStorageDirectory()+"/线路详情.png");
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs 1000 ms after being posted, so the snapshot image can lay out before the root layout is
     * drawn into the bitmap. The result overwrites the same file on external storage each time,
     * and the share opens once it is written; a failed write shows the share failure instead.
     */
    @UiThread(delay = 1000)
    public void takeScreenshot() {
        View screen = findViewById(R.id.layoutroot);
        // The bitmap matches the root layout's size. draw renders the view tree into it, including
        // the snapshot ImageView when that is visible.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        File file = new File(Environment.getExternalStorageDirectory()+"/线路详情.png");
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            showShare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(R.string.ssdk_oks_share_failed);
        }
        // hide is queued whether or not the write succeeded, and runs 500 ms later.
        hide();
    }

    @UiThread(delay = 500)
    void hide() {
        // Hides the snapshot so the live map shows again.
        map.setVisibility(View.GONE);
    }

    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Points the share at the same file path that takeScreenshot writes.
        oks.setImagePath(Environment.getExternalStorageDirectory()+"/线路详情.png");

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                String name = platform.getName();
                // The completion toast appears only for these five platform names. Other platforms
                // complete without a toast.
                if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name) || "SinaWeibo".equals(name) || "QQ".equals(name) ) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });
        oks.show(this);
    }
}
