/*
 * Shows on a Baidu map either one route line or a set of searched stations, chosen by the type and
 * lineIndex extras and read from the DataMemoryInstance singleton, together with a live location
 * dot. afterViews sets up the map and location client first, then draws the overlay, which also
 * copies every point into latLngs. onMapLoaded later fits the camera to whatever latLngs holds at
 * that moment. Map status callbacks keep the zoom buttons within the map's range, and the
 * location, traffic and map-type buttons flip flags that the location listener and load callback
 * read.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.ui.view.overlay.DrivingRouteOverlay;
import com.dratatix.dl.zhidabus.ui.view.overlay.OverlayManager;
import com.dratatix.dl.zhidabus.ui.view.overlay.TransitRouteOverlay;
import com.dratatix.dl.zhidabus.ui.view.overlay.WalkingRouteOverlay;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.layout_map)
@WindowFeature({  Window.FEATURE_NO_TITLE})
public class MapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener{

	@Pref
    Prefs_ prefs;
	
	@ViewById
	MapView mapView;
	@ViewById
	Button clearBtn;
	@ViewById
	Button cancelBtn;
	@ViewById
	Button zoomInBtn;
	@ViewById
	Button zoomOutBtn;
	@ViewById
	ImageButton typeBtn;
	// Picks the overlay in addOverlay: transit, drive, walk or station. Any other value, null
	// included, draws nothing and leaves latLngs empty.
	@Extra
	String type;
	// Index into the matching route list in DataMemoryInstance; the station case does not read it.
	@Extra
	int lineIndex;
	
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener myListener;
	private LatLng mCurrentLocation;//存放最新的位置坐标
	private float mZoomLevel;// 地图当前缩放级别
	private float minZoomLevel;// 地图最小缩放级别
	private float maxZoomLevel;// 地图最大缩放级别
	// True while the normal map type is shown; typeBtn flips it before applying the new type.
	boolean isNormal = true;
	private boolean isRequestLoc = false;// 是否请求定位
	private boolean isTrafficEnabled = false;// 是否是交通图模式
	private boolean isZoomButtonClicked = false;// 缩放按钮是否被按下
	// Filled by the add*Overlay methods and read by onMapLoaded to build the initial bounds.
	private List<LatLng> latLngs =new ArrayList<>();// 所有坐标点
	
	@AfterViews
	void afterViews() {
		setTitleText(R.string.map);
		// The dialog stays up until onMapLoaded stops it.
		startProgressDialog("正在加载...");
		// initMap must run before addOverlay because it sets mBaiduMap and registers this as
		// marker listener, so the overlay's listener set afterwards replaces it.
		initMap();
		addOverlay();
	}

	@Click
	void typeBtn(){
		// The flag flips first, so the first press switches from normal to satellite.
		isNormal=!isNormal;
		if (isNormal) {
			typeBtn.setBackgroundResource(R.drawable.ico_type_satellite);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);		
		} else {
			typeBtn.setBackgroundResource(R.drawable.ico_type_normal);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		}
	}
	
	/**
	 * 添加Overlay
	 */
	void addOverlay() {
		// equals is called on the literal, so a null type just matches nothing.
		if ("transit".equals(type)) {
			addTransitRouteOverlay();
		} else if ("drive".equals(type)) {
			addDrivingRouteOverlay();
		}else if("walk".equals(type)){
			addWalkingRouteOverlay();
		}else if("station".equals(type)){
			addStationOverlay();
		}
	}
	
	void addTransitRouteOverlay() {
		
		TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		// Replaces the activity's own marker listener from initMap, so marker taps go to the route
		// overlay.
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setLineColor(getResources().getColor(R.color.green));
		overlay.setWalkColor(getResources().getColor(R.color.bus_line));
		overlay.setData(DataMemoryInstance.getInstance().transitRouteLines.get(lineIndex));
		overlay.addToMap();
		overlay.zoomToSpan();
		// The same route is read again to copy every step's way points into latLngs for
		// onMapLoaded.
		TransitRouteLine line = DataMemoryInstance.getInstance().transitRouteLines.get(lineIndex);
		List<TransitRouteLine.TransitStep> steps = line.getAllStep();
		for (TransitRouteLine.TransitStep step : steps) {
			latLngs.addAll(step.getWayPoints());
		}
	}
	
	void addDrivingRouteOverlay() {
		
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setLineColor(getResources().getColor(R.color.green));
		overlay.setData(DataMemoryInstance.getInstance().driveRouteLines.get(lineIndex));
		overlay.addToMap();
		overlay.zoomToSpan();
		// As with transit, the way points of all steps go into latLngs.
		DrivingRouteLine line = DataMemoryInstance.getInstance().driveRouteLines.get(lineIndex);
		List<DrivingRouteLine.DrivingStep> steps = line.getAllStep();
		for (DrivingRouteLine.DrivingStep step : steps) {
			latLngs.addAll(step.getWayPoints());
		}
	}
	
	void addWalkingRouteOverlay() {
		
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setLineColor(getResources().getColor(R.color.green));
		overlay.setData(DataMemoryInstance.getInstance().walkRouteLines.get(lineIndex));
		overlay.addToMap();
		overlay.zoomToSpan();
		// As with transit, the way points of all steps go into latLngs.
		WalkingRouteLine line = DataMemoryInstance.getInstance().walkRouteLines.get(lineIndex);
		List<WalkingRouteLine.WalkingStep> steps = line.getAllStep();
		for (WalkingRouteLine.WalkingStep step : steps) {
			latLngs.addAll(step.getWayPoints());
		}
	}
	
	/**
	 * 添加站点覆盖物
	 */
	void addStationOverlay() {
		
		// final so the anonymous manager can read it; this is the shared search list itself, not a
		// copy.
		final List<DBStationModel> datas = DataMemoryInstance.getInstance().searchStationList;
		OverlayManager overlay=new OverlayManager(mBaiduMap) {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The marker's z-index is read back as the station's position in datas.
				ToastUtil.showShort(datas.get(marker.getZIndex()).name);
				return false;
			}
			
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> ops=new ArrayList<>();
				// One icon descriptor is shared by all markers.
				BitmapDescriptor bitmap=BitmapDescriptorFactory.fromResource(R.drawable.ico_location_big);
				for (int i = 0; i < datas.size(); i++) {
					LatLng latlng=new LatLng(datas.get(i).latitude, datas.get(i).longitude);
					// Each station position also goes into latLngs for the bounds in onMapLoaded.
					latLngs.add(latlng);
					OverlayOptions op=new MarkerOptions().position(latlng).icon(bitmap);
					ops.add(op);
					Overlay overlay=mBaiduMap.addOverlay(op);
					// The marker added here gets its list index as z-index, the key onMarkerClick
					// uses to find the station name.
					overlay.setZIndex(i);	
				}
				return ops;
			}
		};
		
		overlay.addToMap();
		overlay.zoomToSpan();
		// Set after the overlay is built, replacing the listener from initMap.
		mBaiduMap.setOnMarkerClickListener(overlay);
		
	}
	
	/**
	 * 初始化地图
	 */
	void initMap(){
		
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		
		// Read once; refreshZoomButton compares each new zoom against these limits.
		minZoomLevel = mBaiduMap.getMinZoomLevel(); // 获取地图最小缩放级别
		maxZoomLevel = mBaiduMap.getMaxZoomLevel(); // 获取地图最大缩放级别
		
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		
		// 开启定位图层  
		mBaiduMap.setMyLocationEnabled(true);
		
		mLocationClient = new LocationClient(this);
		myListener=new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(10000);//定位间隔10秒
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);// 地址信息
		mLocationClient.setLocOption(option);
		// Started only after the listener and options are set, so each fix, every 10 seconds,
		// reaches MyLocationListener.
		mLocationClient.start();
		
	}
	
	/**
	 * 定位按钮
	 */
	@Click
	void locationBtn(){
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
		
		// The latitude is stored as raw long bits. Decoded back to a double, a value equal to
		// Double.MIN_VALUE is taken to mean location access is off, and no request is sent.
		if (Double.longBitsToDouble(prefs.latitude().get())==Double.MIN_VALUE) {
			ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
		} else {
			// Makes the next fix in MyLocationListener recenter the map once.
			isRequestLoc=true;
			mLocationClient.requestLocation();
		}
	}
	
	/**
	 * 实时交通按钮
	 */
	@Click
	void trafficBtn(){
		isTrafficEnabled=!isTrafficEnabled;
		if (isTrafficEnabled) {
			ToastUtil.showShort("开启实时路况");
		} else {
			ToastUtil.showShort("关闭实时路况");
		}
		mBaiduMap.setTrafficEnabled(isTrafficEnabled);
	}
	
	/**
	 * 放大地图
	 */
	@Click
	void zoomInBtn(){
		// Marks the coming status change as button driven, so refreshZoomButton may toast at a
		// limit.
		isZoomButtonClicked=true;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
	}
	
	/**
	 * 缩小地图
	 */
	@Click
	void zoomOutBtn(){
		isZoomButtonClicked=true;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
	}
	
	/**
	 * 更新缩放按钮
	 */
	void refreshZoomButton(){
		// Runs after each finished status change. Between the limits both buttons are re-enabled.
		// At a limit only the button pushing further is disabled, e.g. with limits 4 and 21 a zoom
		// of 21 disables zoomInBtn and, if a button caused it, shows a toast.
		mZoomLevel = mBaiduMap.getMapStatus().zoom;
		// 限制缩放范围
		if (mZoomLevel > minZoomLevel && mZoomLevel < maxZoomLevel) {
			if (!zoomInBtn.isEnabled()) {
				zoomInBtn.setEnabled(true);
			}
			if (!zoomOutBtn.isEnabled()) {
				zoomOutBtn.setEnabled(true);
			}
		} else if (mZoomLevel <= minZoomLevel) {
			if (isZoomButtonClicked) {
				ToastUtil.showShort("已缩小至最低级别");
			}
			zoomOutBtn.setEnabled(false);
		} else if (mZoomLevel >= maxZoomLevel) {
			if (isZoomButtonClicked) {
				ToastUtil.showShort("已放大至最高级别");
			}
			zoomInBtn.setEnabled(false);
		}
		// Cleared every time, so a later pinch that reaches a limit stays silent.
		isZoomButtonClicked=false;
	}
	
	// Receives the periodic fixes from mLocationClient. Each non-null fix updates the location
	// layer, and the camera moves only when locationBtn asked for it.
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//mapView 销毁后不在处理新接收的位置
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locationData = new MyLocationData.Builder()
											.accuracy(location.getRadius())
											.direction(100)// 固定方向值
											.latitude(location.getLatitude())
											.longitude(location.getLongitude())
											.build();
			mBaiduMap.setMyLocationData(locationData);// 设置定位数据
			
			mCurrentLocation=new LatLng(location.getLatitude(),location.getLongitude());
			
			if (isRequestLoc) {
				// Zoom 18 is applied only for the fix after the button press; clearing the flag
				// keeps later 10 second updates from moving the camera.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));
				isRequestLoc=false;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map view is destroyed, so no more fixes are pushed into
		// a layer being torn down.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		stopProgressDialog();
		// Fits the camera to all collected points, then sets the zoom to 15.
		LatLngBounds.Builder builder=new LatLngBounds.Builder();
		for (LatLng latLng : latLngs) {
			builder.include(latLng);
		}
		LatLngBounds bounds=builder.build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		
		// Applies whatever traffic state the flag holds at load time.
		mBaiduMap.setTrafficEnabled(isTrafficEnabled);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Re-evaluates the zoom buttons after every pan, pinch or button zoom.
		refreshZoomButton();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		
	}

	// This listener stays active only when addOverlay installs no overlay listener, i.e. for an
	// unknown type.
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
}
