/*
 * Hosts the main tabbed screen: a map that follows the device location, five tabs that swap
 * fragments into one container, and the searches those fragments start. A search runs
 * asynchronously and its result comes back through the route, POI or bus-line listener methods
 * here. Those callbacks put their results into the DataMemoryInstance singleton and then open a
 * result activity, so the result screens read data that this class has filled in. The fields
 * searchType, dbList and lineNum carry the state of the search in progress from the call that
 * started it to its callbacks, and onResume clears that state. Each location fix can also raise a
 * stop-arrival notification stored in preferences.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.db.dao.NewsDao;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.dl.zhidabus.db.dao.impl.NewsDaoImpl;
import com.dratatix.dl.zhidabus.model.ModelUtil;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.ui.fragment.BaseFragment;
import com.dratatix.dl.zhidabus.ui.fragment.LineFragment_;
import com.dratatix.dl.zhidabus.ui.fragment.NewsFragment_;
import com.dratatix.dl.zhidabus.ui.fragment.SettingFragment_;
import com.dratatix.dl.zhidabus.ui.fragment.StationFragment_;
import com.dratatix.dl.zhidabus.ui.fragment.TransferFragment;
import com.dratatix.dl.zhidabus.ui.fragment.TransferFragment_;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Also acts as the listener for every route, POI and bus-line search it creates, so a result lands
 * in one of the callback methods below whichever instance produced it.
 */
@EActivity(R.layout.activity_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends FragmentActivity implements OnGetRoutePlanResultListener, OnGetPoiSearchResultListener, OnGetBusLineSearchResultListener {

	private static final String TAG = "MainActivity";

	/**
	 * Public and static, so it can be read without an instance. Every city-scoped search here
	 * (transit, POI in city, bus line) passes this value.
	 */
	public static String city = "";

	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	/**
	 * Last known position. It starts from the coordinates saved in preferences and is replaced on
	 * every location fix. The nearby-station search uses it as its centre.
	 */
	private LatLng currentLocation;

	private RoutePlanSearch mRoutePlanSearch;
	private PlanNode startNode;
	private PlanNode endNode;

	private PoiSearch mPoiSearch;
	private BusLineSearch mBusLineSearch;

	@Bean(LineDaoImpl.class)
	LineDao lineDao;
	@Bean(NewsDaoImpl.class)
	NewsDao newsDao;

	@Pref
	Prefs_ prefs;

	protected Dialog progressDialog;

	/**
	 * One of "nearby", "station", "line" or "comment". It is set when a POI search starts and
	 * decides which branch onGetPoiResult follows and where onGetBusLineResult navigates.
	 */
	private String searchType;
	private String stationName;
	/**
	 * Number of line-type POIs in the last POI result. A line search is complete once dbList holds
	 * this many models.
	 */
	private int lineNum;
	private DBLineModel model;
	/**
	 * Collects the line models for the current line or comment search, whether they come from the
	 * database cache or from bus-line searches. It is handed to DataMemoryInstance once complete.
	 */
	private List<DBLineModel> dbList = new ArrayList<DBLineModel>();

	@DrawableRes(R.drawable.tab_transfer_nor)
	Drawable transNor;
	@DrawableRes(R.drawable.tab_line_nor)
	Drawable lineNor;
	@DrawableRes(R.drawable.tab_station_nor)
	Drawable staNor;
	@DrawableRes(R.drawable.tab_news_nor)
	Drawable newsNor;
	@DrawableRes(R.drawable.tab_setting_nor)
	Drawable setNor;

	@DrawableRes(R.drawable.tab_transfer_sel)
	Drawable transSel;
	@DrawableRes(R.drawable.tab_line_sel)
	Drawable lineSel;
	@DrawableRes(R.drawable.tab_station_sel)
	Drawable staSel;
	@DrawableRes(R.drawable.tab_news_sel)
	Drawable newsSel;
	@DrawableRes(R.drawable.tab_setting_sel)
	Drawable setSel;

	/**
	 * Indexed by Select.index, so the order here must match the order of the ids in the tabs list:
	 * 0 transfer, 1 line, 2 station, 3 news, 4 setting.
	 */
	private Drawable[] nors = new Drawable[5];
	private Drawable[] sels = new Drawable[5];

	/**
	 * Names the active tab. index is the position shared by the tabs list and the nors and sels
	 * arrays.
	 */
	public enum Select {
		TRANSFER(0), LINE(1), STATION(2), NEWS(3), SETTING(4);

		private int index;

		Select(int index) {
			this.index = index;
		}
	}

	private Select select;
	private BaseFragment transferFragment;
	private BaseFragment lineFragment;
	private BaseFragment stationFragment;
	private BaseFragment newsFragment;
	private BaseFragment settingFragment;
	private FragmentTransaction ft;
	private FragmentManager fm;

	@ViewsById({R.id.transfer, R.id.line, R.id.station, R.id.news, R.id.setting})
	List<ImageView> tabs;

	@ViewById
	FrameLayout mainBody;

	@ViewById
	MapView mapView;

	@ViewById
	View flag;

	@ViewById
	ImageView aroundBtn;

	@ViewById
	ImageView transfer;

	@ViewById
	ImageView line;

	@ViewById
	ImageView station;

	@ViewById
	ImageView news;

	@ViewById
	ImageView setting;

	@ViewById
	TextView rightTitle;

	@ViewById
	TextView title;

	private List<BusLineResult> busLineList = new ArrayList<BusLineResult>();

	/**
	 * All three must be true before showTransferPlan opens the plan screen. Each is set by its own
	 * route callback.
	 */
	private boolean isTransitReady = false;
	private boolean isDriveReady = false;
	private boolean isWalkReady = false;

	/**
	 * Time of the last back press that only showed the exit hint, used for the double-press exit
	 * check.
	 */
	private long exittime = 0;

	/**
	 * Runs once the views are bound. The map and location client start first, and the receiver is
	 * registered last; onDestroy unregisters it.
	 */
	@AfterViews
	void afterViews() {
		initMap();

		// 暂存当前城市
		prefs.city().put("大连市");
		// The preference is overwritten with a fixed city just before this read, so city always
		// ends up holding that value, whatever was stored earlier.
		city = prefs.city().get();

		mainBody.setClickable(true);

		// Must be set before the first replaceFragment, which reads this.select to reset the
		// previous tab icon. On this first call the same tab is reset and then highlighted.
		select = Select.TRANSFER;
		nors[0] = transNor;
		nors[1] = lineNor;
		nors[2] = staNor;
		nors[3] = newsNor;
		nors[4] = setNor;
		sels[0] = transSel;
		sels[1] = lineSel;
		sels[2] = staSel;
		sels[3] = newsSel;
		sels[4] = setSel;

		transferFragment = TransferFragment_.builder().build();
		replaceFragment(transferFragment, Select.TRANSFER);

		// The listener shows the update dialog only when the returned status is 0.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(MainActivity.this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// 0 表示有可用更新
				if (updateStatus == 0) {
					UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
				}
			}
		});

		// Sets the unread-news marker at startup. Later UPDATE broadcasts re-run the same check
		// through updateReceiver.
		checkNews();
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction(UPDATE);
		registerReceiver(updateReceiver, updateFilter);
	}

	/**
	 * The map is centred on the saved position at zoom 18 right away, before any fix arrives. The
	 * client then delivers a fix about every 15000 ms.
	 */
	void initMap() {
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();

		// Preferences hold coordinates as long values, so the doubles are stored as their raw bits
		// and decoded here. The round trip is exact, so a saved 38.9 comes back as 38.9.
		currentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs
				.lonitude().get()));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 18));

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					boolean isChange;
					// Exact double comparison: the map animates only when the new fix differs in
					// either coordinate. A repeated identical fix leaves the camera alone, so a
					// user who has panned the map is not pulled back.
					if (currentLocation.latitude == location.getLatitude()
							&& currentLocation.longitude == location.getLongitude()) {
						isChange = false;
					} else {
						isChange = true;
					}

					currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
					if (isChange) {
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 18));
					}
					// Checked on each fix while an alarm is armed. checkAlarm disarms it after
					// firing, so it notifies once.
					if (prefs.isAlarm().get()) {
						checkAlarm(currentLocation);
					}

					// Saves the fix in the same raw-bits form that initMap and the location checks
					// in rightTitle and aroundBtn decode.
					prefs.latitude().put(Double.doubleToRawLongBits(location.getLatitude()));
					prefs.lonitude().put(Double.doubleToRawLongBits(location.getLongitude()));

					// An empty or missing address from a fix does not overwrite the last stored
					// one.
					if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
						prefs.address().put(location.getAddrStr());
					}
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(15000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Fires when the current position is under 300 (as measured by DistanceUtil.getDistance) from
	 * the stored alarm station.
	 */
	void checkAlarm(LatLng location) {
		String address = prefs.alarmStation().get();
		LatLng alarmLatlng = new LatLng(Double.longBitsToDouble(prefs.alarmLatitude().get()),
				Double.longBitsToDouble(prefs.alarmLongitude().get()));
		if (DistanceUtil.getDistance(location, alarmLatlng) < 300) {
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			builder.setContentText("车辆即将到达" + address + "站，请做好下车准备");
			builder.setTicker(getResources().getString(R.string.app_name));
			builder.setAutoCancel(true);
			Notification notification = builder.build();
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.icon = R.drawable.ic_launcher;
			// The id is fixed at 1, so a newer alarm notification replaces one still showing.
			notificationManager.notify(1, notification);

			// Resets every alarm preference so no later fix triggers again. The alarm point
			// becomes raw bits 0, which decode to 0.0.
			prefs.isAlarm().put(false);
			prefs.alarmLine().put("");
			prefs.alarmStation().put("");
			prefs.alarmLatitude().put(0l);
			prefs.alarmLongitude().put(0l);
			prefs.alarmUuid().put("");
			prefs.alarmDir().put("");
			prefs.alarmBdid().put("");
		}
	}

	/**
	 * Handles the title-bar button, whose meaning depends on the tab. On transfer it starts route
	 * planning; on station it runs a nearby-stop search. On any other tab it does nothing.
	 */
	@Click
	void rightTitle() {
		if (select == Select.TRANSFER) {
			LatLng start = ((TransferFragment) transferFragment).getStartLocation();
			LatLng end = ((TransferFragment) transferFragment).getEndLocation();
			String startStr = ((TransferFragment) transferFragment).getStartAddress();
			String endStr = ((TransferFragment) transferFragment).getEndAddress();
			// Checks run in order and only the first failure is reported. Equal start and end
			// points are rejected, because they would give nothing to plan.
			if (start == null) {
				ToastUtil.showShort("请输入起点");
			} else if (end == null) {
				ToastUtil.showShort("请输入终点");
			} else if (start.latitude == end.latitude && start.longitude == end.longitude) {
				ToastUtil.showShort("起点和终点不能相同");
			} else if (!AndroidUtil.isNetworkConnected(this)) {
				ToastUtil.showShort("网络异常");
			} else {
				startProgressDialog("正在搜索...");
				// A search that partly failed leaves flags set, so each search waits for its own three.
				isTransitReady = false;
				isDriveReady = false;
				isWalkReady = false;

				// Start and end are taken from the transfer fragment's chosen coordinates, not its
				// address text. The address text is only kept for display.
				startNode = PlanNode.withLocation(start);
				endNode = PlanNode.withLocation(end);

				// Three separate instances are created for the transit, driving and walking
				// searches. The field keeps only the last one. All three report to this activity's
				// callbacks, in any order.
				mRoutePlanSearch = RoutePlanSearch.newInstance();
				mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
				mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(city).from(startNode).to(endNode));
				mRoutePlanSearch = RoutePlanSearch.newInstance();
				mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
				mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
				mRoutePlanSearch = RoutePlanSearch.newInstance();
				mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
				mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));

				// Kept in the shared singleton so the plan screen can show the addresses the user
				// entered.
				DataMemoryInstance.getInstance().startAddress = startStr;
				DataMemoryInstance.getInstance().endAddress = endStr;
			}
		} else if (select == Select.STATION) {
			if (!AndroidUtil.isNetworkConnected(this)) {
				ToastUtil.showShort("网络异常");
			} else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
				ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
			} else {
				startProgressDialog("正在查询...");

				// Searches within radius 1000 of currentLocation for the bus keyword.
				// onGetPoiResult then keeps only station-type POIs.
				searchType = "nearby";
				mPoiSearch = PoiSearch.newInstance();
				mPoiSearch.setOnGetPoiSearchResultListener(this);
				mPoiSearch.searchNearby(new PoiNearbySearchOption().location(currentLocation).keyword("公交").radius(1000));
			}
		}
	}

	/**
	 * Called from outside this class with a station name. Results go to onGetPoiResult, which
	 * opens the station list titled with this name.
	 */
	public void searchStation(String station) {
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在查询...");

			searchType = "station";
			stationName = station;
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(station));
		}
	}

	/**
	 * Same POI search as commentLine, except for searchType, which makes onGetPoiResult open the
	 * line detail screen.
	 */
	public void searchLine(String line) {
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在查询...");

			searchType = "line";
			// Cleared before the search so the count in dbList starts at zero for this search.
			dbList.clear();
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(line));
		}
	}

	/**
	 * Same as searchLine, but the completed line list opens the evaluation screen at index 0.
	 */
	public void commentLine(String line) {
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在查询...");

			searchType = "comment";
			dbList.clear();
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(line));
		}
	}

	/**
	 * The tab handlers share one pattern. A click on the active tab does nothing. Otherwise the
	 * title bar is set up for the tab, the fragment is created on first use, and the same instance
	 * is reused afterwards.
	 */
	@Click
	void transfer() {
		if (select != Select.TRANSFER) {
			title.setText(R.string.app_name);
			rightTitle.setText(R.string.search);
			rightTitle.setVisibility(View.VISIBLE);
			aroundBtn.setVisibility(View.VISIBLE);
			// Reuse keeps the transfer fragment's entered start and end, which rightTitle reads
			// from this same instance.
			if (transferFragment == null) {
				transferFragment = TransferFragment_.builder().build();
			}
			replaceFragment(transferFragment, Select.TRANSFER);
		}
	}

	@Click
	void line() {
		if (select != Select.LINE) {
			title.setText(R.string.line_search);
			rightTitle.setVisibility(View.GONE);
			aroundBtn.setVisibility(View.VISIBLE);
			if (lineFragment == null) {
				lineFragment = LineFragment_.builder().build();
			}
			replaceFragment(lineFragment, Select.LINE);
		}
	}

	@Click
	void station() {
		if (select != Select.STATION) {
			title.setText(R.string.station_search);
			rightTitle.setText(R.string.nearby);
			rightTitle.setVisibility(View.VISIBLE);
			aroundBtn.setVisibility(View.VISIBLE);
			if (stationFragment == null) {
				stationFragment = StationFragment_.builder().build();
			}
			replaceFragment(stationFragment, Select.STATION);
		}
	}

	/**
	 * News and settings hide both the title button and the surroundings button, because neither
	 * button has an action on those tabs.
	 */
	@Click
	void news() {
		if (select != Select.NEWS) {
			title.setText(R.string.news);
			rightTitle.setVisibility(View.GONE);
			aroundBtn.setVisibility(View.GONE);
			if (newsFragment == null) {
				newsFragment = NewsFragment_.builder().build();
			}
			replaceFragment(newsFragment, Select.NEWS);
		}
	}

	@Click
	void setting() {
		if (select != Select.SETTING) {
			title.setText(R.string.setting);
			rightTitle.setVisibility(View.GONE);
			aroundBtn.setVisibility(View.GONE);
			if (settingFragment == null) {
				settingFragment = SettingFragment_.builder().build();
			}
			replaceFragment(settingFragment, Select.SETTING);
		}
	}

	/**
	 * 查看周边
	 */
	@Click
	void aroundBtn() {
		// Needs both a network connection and a saved location before opening the surroundings
		// screen.
		if (!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
			ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
		} else {
			AroundActivity_.intent(this).start();
		}
	}

	void replaceFragment(Fragment f, Select select) {
		// tab图标更换
		tabs.get(this.select.index).setImageDrawable(nors[this.select.index]);
		// Moves the highlight: the old tab gets its normal icon and the new one its selected icon.
		// Both are looked up by Select.index.
		this.select = select;
		tabs.get(this.select.index).setImageDrawable(sels[this.select.index]);

		// fragment切换
		fm = getSupportFragmentManager();
		// A replace, not an add, so only one tab fragment sits in mainBody at a time. Nothing is
		// added to the back stack.
		ft = fm.beginTransaction();
		ft.replace(R.id.mainBody, f);
		ft.commit();
	}

	/**
	 * A start and end reported as too near is not treated as a failure. Transit lines are set to
	 * null and the flag is set, so the walking and driving results can still open the plan screen.
	 * Any other error closes the dialog and shows a toast.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// 获取换乘路线规划结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (result != null && result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				DataMemoryInstance.getInstance().transitRouteLines = null;
				isTransitReady = true;
				showTransferPlan();
			} else {
				stopProgressDialog();
				ToastUtil.showShort("抱歉，未找到结果");
			}
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			DataMemoryInstance.getInstance().transitRouteLines = result.getRouteLines();
			isTransitReady = true;
			showTransferPlan();
		}
	}

	/**
	 * A driving failure closes the dialog but leaves isDriveReady false, so the plan screen does
	 * not open for this search even if the other two succeed.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// 获取驾车路线规划结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			stopProgressDialog();
			ToastUtil.showShort("抱歉，未找到结果");
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			DataMemoryInstance.getInstance().driveRouteLines = result.getRouteLines();
			isDriveReady = true;
			showTransferPlan();
		}
	}

	/**
	 * Same handling as driving: only success sets the flag and stores the walking routes.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// 获取步行路线规划结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			stopProgressDialog();
			ToastUtil.showShort("抱歉，未找到结果");
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			DataMemoryInstance.getInstance().walkRouteLines = result.getRouteLines();
			isWalkReady = true;
			showTransferPlan();
		}
	}

	/**
	 * Called by each route callback. Only the call that finds all three flags set closes the
	 * dialog and opens the plan screen. For example, results in the order walk, transit, drive
	 * open it on the drive callback.
	 */
	void showTransferPlan() {
		if (isTransitReady && isDriveReady && isWalkReady) {
			stopProgressDialog();
			TransferPlanActivity_.intent(this).start();
		}
	}

	/**
	 * Detail lookups are never started here, so this callback has nothing to do.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	/**
	 * Splits one POI result into stations and lines. Stations are built straight from the POI
	 * data. Lines come from the database cache or, when not cached, from a bus-line search.
	 * Navigation then depends on searchType.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// On failure the message names lines or stations according to searchType.
			stopProgressDialog();

			// 未找到结果
			if (searchType.equals("line") || searchType.equals("comment")) {
				ToastUtil.showShort("查询不到相关线路");
			} else {
				ToastUtil.showShort("查询不到相关站点");
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<DBStationModel> stationList = new ArrayList<DBStationModel>();
			int index = 0;
			int stationNum = 0;
			for (PoiInfo poi : result.getAllPoi()) {
				// Bus and subway stations are treated alike. The POI's address string is stored as
				// the station's line names.
				if (poi.type == PoiInfo.POITYPE.BUS_STATION || poi.type == PoiInfo.POITYPE.SUBWAY_STATION) {
					stationNum++;

					DBStationModel stationModel = new DBStationModel();
					stationModel.name = poi.name;
					stationModel.lineNames = poi.address;
					stationModel.latitude = poi.location.latitude;
					stationModel.longitude = poi.location.longitude;
					stationList.add(stationModel);
				}
				// Example: three line POIs, two of them cached. dbList then holds 2 and lineNum
				// becomes 3, so nothing opens here. The one bus-line search started below
				// completes the count in onGetBusLineResult.
				if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					index++;
					model = lineDao.queryByBdid(poi.uid);
					if (model != null) {
						dbList.add(model);
					} else {
						// A new instance per uncached line, so several searches can be running.
						// Each result arrives separately in onGetBusLineResult.
						mBusLineSearch = BusLineSearch.newInstance();
						mBusLineSearch.setOnGetBusLineSearchResultListener(this);
						mBusLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(poi.uid));
					}
				}
			}
			// Counted over line POIs only. Station POIs in the same result do not affect it.
			lineNum = index;
			// Stored for every search type, so a line search also replaces the shared station
			// list.
			DataMemoryInstance.getInstance().searchStationList = stationList;
			// Both station branches open the same list screen. The title is fixed for nearby and
			// uses the searched name for a station search.
			if (searchType.equals("nearby")) {
				if (stationNum == 0) {
					stopProgressDialog();
					ToastUtil.showShort("查询不到相关站点");
				} else {
					stopProgressDialog();
					StationListActivity_.intent(this).title("附近站点").start();
				}
			} else if (searchType.equals("station")) {
				if (stationNum == 0) {
					stopProgressDialog();
					ToastUtil.showShort("查询不到相关站点");
				} else {
					stopProgressDialog();
					StationListActivity_.intent(this).title(stationName).start();
				}
			} else if (searchType.equals("line")) {
				// If no line POIs came back, the search ends with a toast. If some lines are still
				// waiting on bus-line searches, nothing happens here and the dialog stays up.
				if (lineNum == 0) {
					stopProgressDialog();
					ToastUtil.showShort("查询不到相关线路");
				} else if (dbList.size() == lineNum) {
					stopProgressDialog();
					DataMemoryInstance.getInstance().searchLineList = dbList;
					LineDetailActivity_.intent(this).start();
				}
			} else if (searchType.equals("comment")) {
				if (lineNum == 0) {
					stopProgressDialog();
					ToastUtil.showShort("查询不到相关线路");
				} else if (dbList.size() == lineNum) {
					stopProgressDialog();
					DataMemoryInstance.getInstance().searchLineList = dbList;
					EvaluateActivity_.intent(this).index(0).start();
				}
			}
		}
	}

	/**
	 * Handles one bus-line search started from onGetPoiResult. On failure the dialog closes, so
	 * lines that were collected are never shown.
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			stopProgressDialog();
			ToastUtil.showShort("抱歉，未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			model = ModelUtil.BDLineToDBLine(result);
			// Saves the line to the database cache, keyed by its bdid, unless an entry exists. A
			// later search for the same line then finds it in onGetPoiResult without going to the
			// network.
			if (lineDao.queryByBdid(model.bdid) == null) {
				lineDao.addLine(model);
			}
			dbList.add(model);
			// This matches the completion check in onGetPoiResult. It relies on dbList having been
			// cleared in onResume and when the search started, because leftovers from an earlier
			// search would throw the count off.
			if (dbList.size() == lineNum) {
				stopProgressDialog();
				DataMemoryInstance.getInstance().searchLineList = dbList;
				if (searchType.equals("comment")) {
					EvaluateActivity_.intent(this).index(0).start();
				} else {
					LineDetailActivity_.intent(this).start();
				}
			}
		}
	}

	/**
	 * The map view and the analytics agent follow the activity's pause and resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resets all search state whenever the activity returns to the foreground, for example
		// back from a result screen. A later search then starts from empty flags and lists, and
		// result screens do not see old data.
		isTransitReady = false;
		isDriveReady = false;
		isWalkReady = false;
		DataMemoryInstance.getInstance().clearTransferData();
		busLineList.clear();
		dbList.clear();
		DataMemoryInstance.getInstance().searchLineList = null;
		DataMemoryInstance.getInstance().searchStationList = null;
		mapView.onResume();
	}

	/**
	 * Stops the location client and releases the map and the search instances held in the fields.
	 * It also unregisters the receiver registered in afterViews.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mBusLineSearch != null) {
			mBusLineSearch.destroy();
		}
		mapView.onDestroy();

		unregisterReceiver(updateReceiver);
	}

	// 两秒内连续点击返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a hint, records the time and consumes the event. A second
		// press within 2000 ms ends the process. For example, presses at 10000 and 11500 exit,
		// while 10000 then 12500 only show the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exittime < 2000) {
				finish();
				System.exit(0);
			} else {
				ToastUtil.showShort("再点击一次退出");
				exittime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates the dialog once and reuses it. Each call only replaces its message, so a new search
	 * started while one is in progress relabels the dialog that is already showing.
	 */
	protected final void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
			progressDialog.setContentView(view);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
		tvMsg.setText(msg);
		// Cancelable, so the back key can close the dialog. The search callbacks still arrive and
		// may open their screens later.
		progressDialog.setCancelable(true);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Cancels the shared dialog if it has ever been created. Calling it when the dialog is already
	 * closed has no effect.
	 */
	protected final void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Lets other components refresh the unread-news marker by broadcasting UPDATE while this
	 * activity is alive.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE)) {
				checkNews();
			}
		}
	};
	/**
	 * Broadcast action that this activity's receiver listens for.
	 */
	public static final String UPDATE = "com.dratatix.dl.zhidabus.update";

	/**
	 * Shows the flag view while the news DAO reports unread items and hides it otherwise.
	 */
	void checkNews() {
		if (newsDao.hasUnread()) {
			flag.setVisibility(View.VISIBLE);
		} else {
			flag.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the one-key share UI with fixed title, text, image path and links. ShareSDK is
	 * initialised on every call, before the share object is built.
	 */
	public void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("shareSDK");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

}
