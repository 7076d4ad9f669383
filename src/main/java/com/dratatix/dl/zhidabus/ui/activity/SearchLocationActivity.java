/*
 * Lets the user pick a place by tapping the map or by searching with a typed, spoken or past
 * keyword, then returns its name and coordinates to the caller through setResult. afterViews runs
 * initData, initMap and initViews in that order, because the map is centred on the location read
 * from prefs and the history adapter is built from the rows loaded first. Every keyword search
 * takes one path: the keyword is saved or refreshed in the history table, a progress dialog opens,
 * and PoiSearch.searchInCity answers in onGetPoiResult, which fills the result list. Map taps go
 * through the GeoCoder to onGetReverseGeoCodeResult instead. Both answers close the shared
 * progress dialog, and picks whose city does not contain 大连 are refused. The location client feeds
 * MyLocationListener every 10 seconds, but the map recentres only after locationBtn asks.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.HistoryDao;
import com.dratatix.dl.zhidabus.db.dao.impl.HistoryDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
import com.dratatix.dl.zhidabus.ui.adapter.HistoryListAdapter;
import com.dratatix.dl.zhidabus.ui.adapter.LocationListAdapter;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.JsonParser;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_location_search)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SearchLocationActivity extends Activity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener,
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, TextView.OnEditorActionListener,
		OnGetPoiSearchResultListener, View.OnTouchListener,InitListener,RecognizerDialogListener{

	@ViewById
	MapView mapView;
	@ViewById
	Button zoomInBtn;
	@ViewById
	Button zoomOutBtn;
	@ViewById
	Button clearBtn;

	@ViewById
	EditText edit;
	@ViewById
	ImageView cancelBtn;
	@ViewById
	ImageView sayBtn;

	@ViewById
	RelativeLayout historyLayout;
	@ViewById
	RelativeLayout locationLayout;
	@ViewById
	View line2;

	@ViewById
	ListView historyList;
	@ViewById
	ListView locationList;
	@ViewById
	ImageButton typeBtn;

	@Bean(HistoryDaoImpl.class)
	HistoryDao historyDao;

	@Pref
	Prefs_ prefs;

	/**
	 * True while the normal map type is shown; typeBtn flips it, and the button then shows the
	 * icon of the other type.
	 */
	boolean isNormal = true;
	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener myListener;
	private BaiduMap mBaiduMap;
	/**
	 * Lets the first fix in MyLocationListener overwrite the location read from prefs, and is then
	 * cleared for good.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Set by locationBtn so that the next fix also recentres the map; MyLocationListener clears it
	 * after one use.
	 */
	private boolean isRequestLoc = false;
	/**
	 * Kept so that onMapLoaded can apply the chosen traffic layer once the map has loaded.
	 */
	private boolean isTrafficEnabled = false;

	private GeoCoder mGeoCoder;
	private PoiSearch mPoiSearch;
	private LocationListAdapter locationAdapter;

	private HistoryListAdapter historyAdapter;

	LinearLayout.LayoutParams params;

	/**
	 * City name from prefs, passed to every searchInCity call.
	 */
	private String city = "";
	private LatLng mCurrentLocation;
	/**
	 * History rows as returned by historyDao.queryAll, reloaded after every history change and
	 * handed to historyAdapter.
	 */
	private List<DBHistoryModel> datas = new ArrayList<>();
	/**
	 * Rows of the last POI search, limited to point-type entries; cleared and refilled on each
	 * successful result.
	 */
	private List<PoiInfo> poiList;

	/**
	 * Marks that the coming zoom change came from a zoom button, so refreshZoomButton shows a
	 * toast at a limit only in that case.
	 */
	private boolean isZoomButtonClicked = false;
	/**
	 * Zoom bounds read once from the map in initMap and compared against in refreshZoomButton.
	 */
	private float maxZoomLevel;
	private float minZoomLevel;
	private float mZoomLevel;

	/**
	 * Single progress dialog, created lazily, reused by startProgressDialog and closed by
	 * stopProgressDialog.
	 */
	protected Dialog progressDialog;
	
	/**
	 * The order matters: initMap centres on mCurrentLocation, which initData sets, and initViews
	 * builds its adapter from the datas that initData loads.
	 */
	@AfterViews
	void afterViews() {
		initData();
		initMap();
		initViews();
	}

	@Click
	void typeBtn(){
		isNormal = !isNormal;
		if(isNormal){
			typeBtn.setBackgroundResource(R.drawable.ico_type_satellite);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}else {
			typeBtn.setBackgroundResource(R.drawable.ico_type_normal);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		}
	}

	/**
	 * Opens the speech recogniser dialog set for Mandarin Chinese; this activity's onInit,
	 * onResult and onError receive its callbacks.
	 */
	@Click
    void sayBtn(){
		// 语音；清空上一次语音输入的结果片段
		mIatResults.clear();
		RecognizerDialog mDialog = new RecognizerDialog(SearchLocationActivity.this, SearchLocationActivity.this);

		mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");

		mDialog.setListener(this);
		mDialog.show();
	}

	/**
	 * Errors are only logged, except that one error code shows a toast asking the user to check
	 * recording permission.
	 */
	@Override
	public void onError(SpeechError speechError) {
		Log.i("Voice", "onError "+speechError.getErrorDescription());
		if(speechError.getErrorCode() == 20006){
			ToastUtil.showShort("请检查录音权限是否开启");
		}
	}

	/**
	 * Recognised text fragments keyed by the sn field of each result; the LinkedHashMap keeps
	 * arrival order, so joining the values rebuilds the sentence.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	@Override
	public void onResult(RecognizerResult recognizerResult, boolean isLast) {
		Log.i("Voice","onResult "+recognizerResult.getResultString());
		String text = JsonParser.parseIatResult(recognizerResult.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing fails, sn stays null and the fragment is stored under a null key, which
		// LinkedHashMap allows.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		Log.i("Voice",resultBuffer.toString());
		if(isLast){
			Log.i("Voice", "last result " + resultBuffer.toString());
			String queryStr = resultBuffer.toString().replace("。", "");
			Log.i("Voice", "last result " + queryStr);
			// When offline, the search is skipped and the edit field keeps its old text.
			if (!AndroidUtil.isNetworkConnected(this)) {
				ToastUtil.showShort("网络异常");
				return;
			}
			edit.setText(queryStr);
			// An existing keyword only gets a new timestamp, so a repeated keyword is not inserted
			// twice.
			DBHistoryModel model = historyDao.queryByKeyword(queryStr);
			if (model != null) {
				model.setCreateTime(System.currentTimeMillis());
				historyDao.updateHistory(model);
			} else {
				historyDao.addHistory(new DBHistoryModel(queryStr, System.currentTimeMillis()));
			}
			datas = historyDao.queryAll();
			historyAdapter.setDatas(datas);
			setHeight();
			historyLayout.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			startProgressDialog("正在搜索...");
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(queryStr));
		}
	}

	@Override
	public void onInit(int code) {
		Log.i("Voice","onInit, code = "+code);
	}

	/**
	 * Prefs hold the last latitude and longitude as raw long bits, so longBitsToDouble turns them
	 * back into degrees. The offline toast is only a warning; the method ends at that point either
	 * way.
	 */
	void initData() {
		datas = historyDao.queryAll();
		poiList = new ArrayList<>();
		mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
		city = prefs.city().get();
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
	}

	void initViews() {
		historyAdapter = new HistoryListAdapter(SearchLocationActivity.this, datas);
		historyList.setAdapter(historyAdapter);
		// The list is sized only when rows exist, since setHeight measures row 0.
		if (!datas.isEmpty()) {
			setHeight();
		}
		// Touching the field reopens the history panel only when history exists and neither panel
		// is open. Returning false lets the EditText still handle the touch.
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				edit.setCursorVisible(true);
				if (datas.size() > 0 && historyLayout.getVisibility() == View.GONE && locationLayout.getVisibility() == View.GONE) {
					historyLayout.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					historyLayout.setClickable(true);
					locationLayout.setClickable(true);
				}
				return false;
			}
		});
		edit.setOnEditorActionListener(this);
		// Both lists share this activity's onTouch, which hides the keyboard and keeps scrolling
		// inside the list.
		locationList.setOnTouchListener(this);
		historyList.setOnTouchListener(this);
	}

	/**
	 * Starts with the camera and the location dot on mCurrentLocation at zoom 18, so initData must
	 * already have run. Location uses bd09ll coordinates, GPS on, address lookup and a fix every
	 * 10000 ms; each fix arrives in MyLocationListener. The GeoCoder and PoiSearch are created
	 * once here and released in onDestroy.
	 */
	void initMap() {
		// 地图相关
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100).latitude(mCurrentLocation.latitude)
				.longitude(mCurrentLocation.longitude).build();
		mBaiduMap.setMyLocationData(locData);
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(this);
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * Returns RESULT_CANCELED with no intent, so the caller gets no place.
	 */
	@Click
	void backBtn() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * Restores the idle state: keyboard and cursor hidden, both panels, the divider and the cancel
	 * button gone, and the text cleared. The panels also stop being clickable until the edit touch
	 * listener turns that back on.
	 */
	@Click
	void cancelBtn() {
		AndroidUtil.softInputStateHidden(this);
		edit.setCursorVisible(false);
		historyLayout.setVisibility(View.GONE);
		locationLayout.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		edit.setText("");
		historyLayout.setClickable(false);
		locationLayout.setClickable(false);
	}

	/**
	 * Deletes all history, loads the now empty list into the adapter and hides the history panel;
	 * the results panel is left as it is.
	 */
	@Click
	void clearBtn() {
		historyDao.deleteAll();
		datas = historyDao.queryAll();
		historyAdapter.setDatas(datas);
		historyLayout.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
	}

	/**
	 * Asks the location client for a fresh fix and sets isRequestLoc, so MyLocationListener
	 * recentres on that fix at zoom 18. If the stored latitude equals Double.MIN_VALUE, the method
	 * stops here with a toast asking the user to allow location access.
	 */
	@Click
	void locationBtn() {
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
		if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
			ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
			return;
		}
		isRequestLoc = true;
		mLocationClient.requestLocation();
	}

	@Click
	void trafficBtn() {
		isTrafficEnabled = !isTrafficEnabled;
		if (isTrafficEnabled) {
			ToastUtil.showShort("开启实时路况");
		} else {
			ToastUtil.showShort("关闭实时路况");
		}
		mBaiduMap.setTrafficEnabled(isTrafficEnabled);
	}

	@Click
	void zoomInBtn() {
		// The flag is read in refreshZoomButton, which runs when the animation ends through
		// onMapStatusChangeFinish.
		isZoomButtonClicked = true;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
	}

	@Click
	void zoomOutBtn() {
		isZoomButtonClicked = true;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
	}

	/**
	 * Enables both buttons while the zoom lies strictly between the bounds, and disables the
	 * button that would pass a bound once that bound is reached. With bounds 3 and 21, a zoom of
	 * 21 disables zoom in and, if a button caused it, shows a toast that the top level is reached;
	 * a later zoom of 20 enables both buttons again.
	 */
	void refreshZoomButton() {
		mZoomLevel = mBaiduMap.getMapStatus().zoom;
		if ((mZoomLevel > minZoomLevel) && (mZoomLevel < maxZoomLevel)) {
			if (!zoomInBtn.isEnabled()) {
				zoomInBtn.setEnabled(true);
			}
			if (!zoomOutBtn.isEnabled()) {
				zoomOutBtn.setEnabled(true);
			}
		} else if (mZoomLevel <= minZoomLevel) {
			if (isZoomButtonClicked) ToastUtil.showShort("已缩小至最低级别");
			zoomOutBtn.setEnabled(false);
		} else if (mZoomLevel >= maxZoomLevel) {
			if (isZoomButtonClicked) ToastUtil.showShort("已放大至最高级别");
			zoomInBtn.setEnabled(false);
		}
		// Cleared on every call, so that a later pinch at a limit shows no toast.
		isZoomButtonClicked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pending toasts are cancelled so they do not stay on screen after the activity leaves the
		// foreground.
		ToastUtil.cancelAll();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops periodic location requests so fixes are not delivered to a destroyed map, and
		// releases the searches.
		super.onDestroy();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		mGeoCoder.destroy();
		mPoiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		// Applies the traffic state, which trafficBtn may have toggled before the map was ready.
		mBaiduMap.setTrafficEnabled(isTrafficEnabled);
	}

	/**
	 * Removes earlier overlays, places one marker at the tapped point, centres on it and starts a
	 * reverse geocode. The progress dialog opened here is closed in onGetReverseGeoCodeResult.
	 * Uses the same network and location checks as locationBtn.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
		if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
			ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
			return;
		}
		startProgressDialog("正在查找...");
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_location_big)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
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
		// Runs after any camera move, whether from a button or a gesture, so the enabled state of
		// the zoom buttons stays correct.
		refreshZoomButton();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	/**
	 * Closes the progress dialog first, so it does not stay up after a failed lookup, which
	 * returns without a message. On success the address is shown for confirmation. Confirming
	 * returns name, latitude and longitude with RESULT_OK, the same extras that locationList
	 * sends, but only when the resolved city contains 大连.
	 */
	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		stopProgressDialog();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("选择的地点")
				.setMessage(result.getAddress())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!result.getAddressDetail().city.contains("大连")) {
							ToastUtil.showShort("请选择大连市内的地点");
							dialog.dismiss();
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("name", result.getAddress());
						intent.putExtra("latitude", result.getLocation().latitude);
						intent.putExtra("longitude", result.getLocation().longitude);
						setResult(RESULT_OK, intent);
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	/**
	 * A null or failed result hides the results panel and shows a toast. Otherwise only entries of
	 * type POINT are kept, so 10 results with 3 of another type leave 7 rows. A new adapter is
	 * built for each search, and the results panel replaces the history panel.
	 */
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		stopProgressDialog();
		if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShort("搜索不到相关内容");
			locationLayout.setVisibility(View.GONE);
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			poiList.clear();
			List<PoiInfo> list = poiResult.getAllPoi();
			for (PoiInfo poi : list) {
				if (poi.type == PoiInfo.POITYPE.POINT) poiList.add(poi);
			}
			locationAdapter = new LocationListAdapter(SearchLocationActivity.this, poiList);
			locationList.setAdapter(locationAdapter);
			locationLayout.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only on the keyboard's search action. It returns true, consuming the action, even for
	 * an empty field or a missing network. After those checks the keyword is saved or refreshed in
	 * history, the history panel is shown with the reloaded rows, and the POI search starts in the
	 * stored city.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			AndroidUtil.softInputStateHidden(this);
			String queryStr = edit.getText().toString();

			if (TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")) {
				ToastUtil.showShort("请输入搜索内容");
				handled = true;
				return handled;
			}
			if (!AndroidUtil.isNetworkConnected(this)) {
				ToastUtil.showShort("网络异常");
				handled = true;
				return handled;
			}

			DBHistoryModel model = historyDao.queryByKeyword(queryStr);
			if (model != null) {
				model.setCreateTime(System.currentTimeMillis());
				historyDao.updateHistory(model);
			} else {
				historyDao.addHistory(new DBHistoryModel(queryStr, System.currentTimeMillis()));
			}
			datas = historyDao.queryAll();
			historyAdapter.setDatas(datas);
			setHeight();
			historyLayout.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			startProgressDialog("正在搜索...");
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(queryStr));
			handled = true;
		}
		return handled;
	}

	/**
	 * A tapped result is returned to the caller only when its city contains 大连; otherwise a toast
	 * is shown and the activity stays open.
	 */
	@ItemClick
	void locationList(PoiInfo poi) {
		if (!poi.city.contains("大连")) {
			ToastUtil.showShort("请选择大连市内的地点");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("name", poi.name);
		intent.putExtra("latitude", poi.location.latitude);
		intent.putExtra("longitude", poi.location.longitude);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Reruns a past search: the row gets a new timestamp, the list is reloaded, and the keyword
	 * goes into the field with the cursor at its end before the search starts.
	 */
	@ItemClick
	void historyList(DBHistoryModel model) {
		AndroidUtil.softInputStateHidden(this);
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
		model.setCreateTime(System.currentTimeMillis());
		historyDao.updateHistory(model);
		datas = historyDao.queryAll();
		historyAdapter.setDatas(datas);
		edit.setText(model.getKeyword());
		edit.setSelection(model.getKeyword().length());

		startProgressDialog("正在搜索...");
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(model.getKeyword()));

	}

	/**
	 * Every fix updates the location dot with its accuracy radius. mCurrentLocation changes only
	 * on the first fix or after locationBtn, and only the latter animates the camera, so periodic
	 * fixes never move the map while the user browses.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc || isRequestLoc) {
				mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
			}
			if (isRequestLoc) {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));
				isRequestLoc = false;
			}
			isFirstLoc = false;
		}
	}

	/**
	 * 初始化加载框
	 *
	 * @param msg
	 */
	protected final void startProgressDialog(String msg) {
		// Built on first use and reused afterwards; later calls only change the message.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_progress, null);
			progressDialog.setContentView(view);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		TextView tvMsg = (TextView) progressDialog
				.findViewById(R.id.tv_dlg_msg);
		tvMsg.setText(msg);
		// Not cancelable, so the back key cannot dismiss it; stopProgressDialog closes it instead.
		progressDialog.setCancelable(false);
		// Shown only if it is not already up, so back-to-back searches keep a single dialog.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 停止进度条
	 */
	protected final void stopProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * While a finger is down on either list, the parent is told not to intercept, so the list
	 * scrolls by itself; ACTION_UP hands control back. Returning false leaves the touch to the
	 * list for scrolling and item clicks.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		AndroidUtil.softInputStateHidden(this);
		edit.setCursorVisible(false);
		if (view.getId() == R.id.locationList || view.getId() == R.id.historyList) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					view.getParent()
							.requestDisallowInterceptTouchEvent(false);
					break;
			}
		}
		return false;
	}

	/**
	 * Sizes the history list to at most 8 rows, using the measured height of row 0 for every row.
	 * With 40 px rows, 12 entries give 320 px and 5 entries give 200 px, plus a top margin of 5.
	 */
	void setHeight() {
		int size = historyAdapter.getCount();
		if (size > 8) {
			View listItem = historyAdapter.getView(0, null, historyList);
			// measure(0, 0) passes UNSPECIFIED specs, which gives the row its natural height.
			listItem.measure(0, 0);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, listItem
					.getMeasuredHeight() * 8);
			params.topMargin = 5;
			historyList.setLayoutParams(params);
		} else {
			View listItem = historyAdapter.getView(0, null, historyList);
			listItem.measure(0, 0);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, listItem
					.getMeasuredHeight() * size);
			params.topMargin = 5;
			historyList.setLayoutParams(params);
		}
	}
}
