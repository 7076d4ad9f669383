/*
 * Shows one route plan as a vertical column of step rows between a start row and an end row. The
 * plan is transit, drive or walk, chosen by the type extra, and is taken from the route line at
 * lineIndex in DataMemoryInstance. For transit, each vehicle step starts a Baidu bus line search.
 * Its callback fills in the stations passed and tracks the earliest last-bus time, flagging the
 * title once the current time is later. The collect button only flips isCollect, and onDestroy
 * compares it with the state loaded at start before adding or deleting the saved DBCollectModel.
 * Sharing renders the scroll view to a PNG on external storage and hands that path to OnekeyShare.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.CollectDao;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.RouteLineData;
import com.dratatix.dl.zhidabus.model.db.RouteStepData;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.dl.zhidabus.ui.view.IconLineView_;
import com.dratatix.dl.zhidabus.ui.view.IconTextView_;
import com.dratatix.dl.zhidabus.ui.view.TransitStationView;
import com.dratatix.dl.zhidabus.ui.view.TransitStationView_;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 换乘详情页面
 */
@EActivity(R.layout.activity_transfer_detail)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class TransferDetailActivity extends BaseActivity implements
		OnGetBusLineSearchResultListener, TransferPlanItemView.ClickListener {

	private static final String TAG = "TransferDetailActivity";
	
	@ViewById
	LinearLayout detailLayout;
	@ViewById
	TransferPlanItemView lineTitle;
	@ViewById
	ScrollView scrollview;
	@Bean(CollectDaoImpl.class)
	CollectDao collectDao;
	@Pref
	Prefs_ prefs;

	@Extra
	int lineIndex;
	@Extra
	String name;
	@Extra
	String desc;
	@Extra
	String type;

	String start;
	String end;
	boolean isCollect;
	// Collect state as loaded in afterViews. onDestroy writes to the database only when isCollect
	// ends up different, so tapping collect twice saves nothing.
	boolean collectState;
	DBCollectModel model;

	TransitRouteLine transitRouteLine = null;
	DrivingRouteLine drivingRouteLine = null;
	WalkingRouteLine walkingRouteLine = null;
	
	// Earliest last-bus time as a four-digit HHmm string. "9999" sorts after every formatted time
	// (at most "2359"), so the first bus line result always replaces it.
	String endTime = "9999";

	// All four maps are keyed by a transit step's vehicle uid, so the bus line callback, which
	// only has the uid, can find that step's entrance name, stop count, view and station names.
	// Steps that share a uid share one entry, the later step overwriting the earlier.
	Map<String, String> entranceMap = new HashMap<String, String>();
	Map<String, Integer> passNumMap = new HashMap<String, Integer>();
	Map<String, List<String>> passStationsMap = new HashMap<String, List<String>>();
	Map<String, TransitStationView> viewMap = new HashMap<String, TransitStationView>();
	List<String> instructions = new ArrayList<String>();
	// One RouteStepData per transit step in route order. It is only stored when the plan is
	// collected.
	List<RouteStepData> datas = new ArrayList<RouteStepData>();
	RouteStepData data;
	
	@AfterViews
	void afterViews() {
		setTitleText(R.string.transfer_detail);
		setRightBtnText(R.string.map);
		findViewById(R.id.layoutroot).setDrawingCacheEnabled(true);

		lineTitle.bind(lineIndex, name, desc);
		lineTitle.setListener(this);

		start = DataMemoryInstance.getInstance().startAddress;
		end = DataMemoryInstance.getInstance().endAddress;
		// Matches an existing collection by start, end, type and plan name. A non-null model is
		// what onDestroy deletes if collecting is turned off.
		model = collectDao.queryByAddress(start, end, type, name);
		if (model == null) {
			isCollect = false;
		} else {
			isCollect = true;
		}
		lineTitle.setCollectBtn(isCollect);
		collectState = isCollect;

		String str = "起点(" + start + ")";
		if ("transit".equals(type)) {
			detailLayout.addView(IconTextView_.build(this)
					.bind(R.drawable.ico_start, str));
			transitRouteLine = DataMemoryInstance.getInstance().transitRouteLines
					.get(lineIndex);
			List<TransitStep> steps = transitRouteLine.getAllStep();
			for (TransitStep step : steps) {
				data = new RouteStepData();
				detailLayout.addView(IconLineView_.build(this));
				// Walking steps keep only the text before the first comma of their instructions,
				// both on screen and in the saved step.
				if (step.getStepType() == TransitStep.TransitRouteStepType.WAKLING) {
					data.type = 0;
					data.instruction = step.getInstructions().split(",")[0];
					detailLayout.addView(IconTextView_
							.build(this)
							.bind(R.drawable.ico_transfer_walk,
									step.getInstructions().split(",")[0]));
				} else {
					data.type = 1;
					data.uid = step.getVehicleInfo().getUid();
					data.entrance = step.getEntrance().getTitle();
					data.exit = step.getExit().getTitle();
					data.num = step.getVehicleInfo().getPassStationNum();
					TransitStationView view = TransitStationView_.build(this)
							.bind(step.getEntrance().getTitle(),
									step.getExit().getTitle(),
									step.getVehicleInfo().getPassStationNum());
					String uid = step.getVehicleInfo().getUid();
					viewMap.put(uid, view);
					// Entrance title minus its last character. onGetBusLineResult looks for the
					// station whose title contains this prefix.
					entranceMap
							.put(uid,
									step.getEntrance()
											.getTitle()
											.substring(
													0,
													step.getEntrance()
															.getTitle()
															.length() - 1));
					passNumMap.put(uid, step.getVehicleInfo()
							.getPassStationNum());
					detailLayout.addView(view);

					// One search per vehicle step, each with its own BusLineSearch kept for
					// onDestroy. Results arrive in any order and are matched back by uid.
					mBusLineSearch = BusLineSearch.newInstance();
					busLineSearches.add(mBusLineSearch);
					mBusLineSearch
							.setOnGetBusLineSearchResultListener(TransferDetailActivity.this);
					mBusLineSearch.searchBusLine(new BusLineSearchOption()
							.city(prefs.city().get()).uid(
									step.getVehicleInfo().getUid()));
				}
				datas.add(data);
			}
			// Transit adds a connector before each step, so this closes the column before the end
			// row; drive and walk add theirs after each step instead.
			detailLayout.addView(IconLineView_.build(this));
		} else if ("drive".equals(type)) {
			detailLayout.addView(IconTextView_.build(this)
					.bind(R.drawable.ico_start, str));
			detailLayout.addView(IconLineView_.build(this).bind());
			drivingRouteLine = DataMemoryInstance.getInstance().driveRouteLines
					.get(lineIndex);
			List<DrivingStep> steps = drivingRouteLine.getAllStep();
			for (DrivingStep step : steps) {
				detailLayout.addView(IconTextView_.build(this).bind(0,
						step.getInstructions()));
				detailLayout.addView(IconLineView_.build(this).bind());
				// Driving and walking plans keep the raw instruction text in instructions, which
				// is what a collection stores for them, and datas stays empty.
				instructions.add(step.getInstructions());
			}
		} else if ("walk".equals(type)) {
			detailLayout.addView(IconTextView_.build(this)
					.bind(R.drawable.ico_start, str));
			detailLayout.addView(IconLineView_.build(this).bind());
			walkingRouteLine = DataMemoryInstance.getInstance().walkRouteLines
					.get(lineIndex);
			List<WalkingStep> steps = walkingRouteLine.getAllStep();
			for (WalkingStep step : steps) {
				detailLayout.addView(IconTextView_.build(this).bind(0,
						step.getInstructions()));
				detailLayout.addView(IconLineView_.build(this).bind());
				instructions.add(step.getInstructions());
			}
		}
		str = "终点(" + end + ")";
		detailLayout
				.addView(IconTextView_.build(this).bind(0, str).setEndView());
	}
	
	@Click
	void rightBtn() {
		MapActivity_.intent(this).type(type).lineIndex(lineIndex).start();
	}
	
	private BusLineSearch mBusLineSearch;
	// Every step's search, each destroyed in onDestroy.
	private List<BusLineSearch> busLineSearches = new ArrayList<BusLineSearch>();
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		// A failed search leaves that step without its stations and last bus.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		String uid = result.getUid();
		List<BusStation> stations = result.getStations();
		// start ends at the last station that contains the entrance prefix, and stays 0 if none
		// matches.
		int start = 0;
		for (BusStation station : stations) {
			if (station.getTitle().contains(entranceMap.get(uid))) {
				start = stations.indexOf(station);
			}
		}
		// Keeps the stations strictly between entrance and exit. With start 3 and 5 stations
		// passed, subList(4, 8) gives indices 4 to 7, which is four stations, with the exit at
		// index 8.
		List<BusStation> list = stations.subList(start + 1, passNumMap.get(uid)
				+ start);
		viewMap.get(uid).setData(list);

		List<String> passStationsList = new ArrayList<String>();
		for (BusStation station : list) {
			passStationsList.add(station.getTitle());
		}
		passStationsMap.put(uid, passStationsList);

		// 获取末班车的时间
		SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
		Date end = result.getEndTime();
		String time = formatter.format(end);
		// String order equals time order because both values are zero-padded HHmm. "2230" against
		// "2300" keeps "2230", the earliest last bus across all vehicle steps.
		if (time.compareTo(endTime) < 0) {
			endTime = time;
		}
		Date date = Calendar.getInstance().getTime();
		String now = formatter.format(date);
		// If now formats as "2245" and endTime is "2230", the title gets the stop flag. Later
		// results may set it again, but nothing here clears it.
		if (now.compareTo(endTime) > 0) {
			lineTitle.setStopFlag();
		}
	}

	/**
	 * 收藏状态有变化时，在页面销毁时更新数据库内的收藏数据
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BusLineSearch search : busLineSearches) {
			search.destroy();
		}
		
		// If isCollect is false here, collectState was true, so afterViews found a model and
		// deleteById has its id.
		if(collectState != isCollect){
			if (isCollect) {
				// Pass stations are filled in at save time. A step whose bus line result has not
				// arrived, or failed, gets null from the map.
				for(RouteStepData data : datas){
					if(data.type==1){
						data.stations = passStationsMap.get(data.uid);
					}
				}
				RouteLineData data = new RouteLineData();
				data.start = start;
				data.end = end;
				data.city = prefs.city().get();
				data.title = name;
				data.description = desc;
				data.type = type;
				data.instructions = instructions;
				data.steps = datas;
				// The saved endTime is the earliest last-bus time seen before leaving, or "9999"
				// if no bus line result came back.
				model = new DBCollectModel(data, endTime,
						System.currentTimeMillis());
				collectDao.addCollect(model);
			} else {
				collectDao.deleteById(model.getId());
			}
		}
	}

	/**
	 * 收藏的点击回调
	 */
	@Override
	public void onClick() {
		// Only the flag, button and toast change here. The database is updated in onDestroy.
		isCollect = !isCollect;
		lineTitle.setCollectBtn(isCollect);
		if (isCollect) {
			ToastUtil.showShort("已收藏");
		} else {
			ToastUtil.showShort("已取消");
		}
	}

	@Click
	void shareBtn(){
		// Writes the PNG before showShare, which reads the file at the same path. The returned
		// bitmap is not used here.
		getBitmapByView(scrollview);
		showShare();
	}
	
	public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // The bitmap height is the sum of the scroll view's children, so content scrolled out of
        // sight is included. Each child is given the grey background before drawing, so the
        // background is part of the image.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundResource(R.drawable.bg_grey);
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        FileOutputStream out = null;
        // If the file cannot be opened, the error is printed and nothing is written, and showShare
        // still points at this path. Failures in compress, flush or close are swallowed.
        try {
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } 
        if (out != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
	
	private void getScreen(){
	    View content = findViewById(R.id.layoutroot);
	    Bitmap bitmap = content.getDrawingCache(); 
	    File f = new File(Environment.getExternalStorageDirectory()+"/换乘方案.png");
	    try 
	    { 
	        f.createNewFile();     
	        FileOutputStream ostream = new FileOutputStream(f); 
	        bitmap.compress(Bitmap.CompressFormat.PNG,100,ostream); 
	        ostream.close(); 
	    } catch (Exception e){ 
	        e.printStackTrace(); 
	    }   
	}
	
	public void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// Same file getBitmapByView writes just before.
		oks.setImagePath(Environment.getExternalStorageDirectory()+"/换乘方案.png");
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				ToastUtil.showShort(R.string.ssdk_oks_share_failed);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				String name = platform.getName();
				// The completion toast only shows for these platform names; others finish
				// silently.
				if ("Wechat".equals(name) 
						|| "WechatMoments".equals(name) 
						|| "WechatFavorite".equals(name) 
						|| "SinaWeibo".equals(name) 
						|| "QQ".equals(name)) {
					ToastUtil.showShort(R.string.ssdk_oks_share_completed);
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
			}
		});
		
		oks.show(this);

	}
	
}
