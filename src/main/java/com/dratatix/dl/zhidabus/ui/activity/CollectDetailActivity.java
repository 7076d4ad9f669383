/*
 * Shows one saved route in detail and lets the user remove it from the saved list or restore it.
 * afterViews reads the route from the shared memory holder, fills the header and builds the step
 * views, choosing transit rows or plain instruction rows by route type. A tap only flips isCollect
 * and the header button. onPause compares isCollect with collectState and writes any change to the
 * collect store, one call per pause.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;
import android.widget.LinearLayout;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.CollectDao;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.RouteLineData;
import com.dratatix.dl.zhidabus.model.db.RouteStepData;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.dl.zhidabus.ui.view.IconLineView_;
import com.dratatix.dl.zhidabus.ui.view.IconTextLineView_;
import com.dratatix.dl.zhidabus.ui.view.IconTextView_;
import com.dratatix.dl.zhidabus.ui.view.TransitStationView;
import com.dratatix.dl.zhidabus.ui.view.TransitStationView_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_transfer_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CollectDetailActivity extends BaseActivity implements TransferPlanItemView.ClickListener {

	private static final String TAG = CollectDetailActivity.class.getSimpleName();
	
	@Bean(CollectDaoImpl.class)
	CollectDao collectDao;
	@ViewById
	TransferPlanItemView lineTitle;
	@ViewById
	LinearLayout detailLayout;
	
	
	String start;
	String end;
	String type;
	boolean isCollect;
	// What the database holds: the row is deleted or added again in onPause when the two differ.
	boolean collectState;
	
	DBCollectModel model;
	RouteLineData lineData;
	
	Map<String, String> startMap = new HashMap<String, String>();
	Map<String, Integer> passMap = new HashMap<String, Integer>();
	Map<String, TransitStationView> viewMap = new HashMap<String, TransitStationView>();
	
	List<String> instructions = new ArrayList<String>();
	List<RouteStepData> steps = new ArrayList<RouteStepData>();
	
	@AfterViews
	void afterViews(){
		setTitleText(R.string.transfer_detail);
		// The model is taken from DataMemoryInstance, which CollectListActivity sets before
		// starting this screen. If it is not set (the process was restarted), the screen closes.
		model = DataMemoryInstance.getInstance().collectModel;
		if(model == null){
			finish();
			return;
		}
		lineData = model.getData();
		
		lineTitle.bind(0, lineData.title, lineData.description);
		lineTitle.setListener(this);
		
		start = lineData.start;
		end = lineData.end;
		type = lineData.type;
		
		instructions = lineData.instructions;
		steps = lineData.steps;
		
		// A route opened from the saved list is already saved, so both flags start true and
		// nothing is written until the user taps.
		isCollect = true;
		collectState = isCollect;
		lineTitle.setCollectBtn(isCollect);

		
		// Times are compared as "HHmm" strings, so string order matches clock order only if
		// getStopTime is also four-digit HHmm. At 2315 against 2230, compareTo is positive and the
		// header is marked as stopped.
		SimpleDateFormat
			formatter = new SimpleDateFormat("HHmm");
		Date curDate = Calendar.getInstance().getTime();
		String curTime = formatter.format(curDate);
		if(curTime.compareTo(model.getStopTime()) > 0){
			lineTitle.setStopFlag();
		}
		
		String str = "起点(" + start +")";
		// A transit route is drawn as a start row, then a connector before each step, then a last
		// connector before the end row. Walking steps show as text and rides show as a station
		// view. Other types list the start row and each instruction as line rows.
		if("transit".equals(type)){
			detailLayout.addView( IconTextView_.build(this).bind(R.drawable.ico_start, str));
			
			for(RouteStepData step : steps){
				detailLayout.addView( IconLineView_.build(this));
				if(step.type == 0){
					detailLayout.addView( IconTextView_.build(this).bind(R.drawable.ico_transfer_walk, step.instruction));
				}else{
					TransitStationView station = TransitStationView_.build(this).bind(step.entrance, step.exit, step.num);
					// A ride saved before its bus line answer came has no stations.
					if(step.stations != null){
						station.setStations(step.stations);
					}
					detailLayout.addView( station);
				}
			}
			detailLayout.addView( IconLineView_.build(this));
		}else{
			detailLayout.addView( IconTextLineView_.build(this).bind(R.drawable.ico_start, str));
			for(String instruction : instructions){
				detailLayout.addView( IconTextLineView_.build(this).bind(0, instruction));
			}
		}
		str = "终点(" + end +")";
		detailLayout.addView( IconTextView_.build(this).bind(0, str).setEndView());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Un-collecting only takes effect here. Tapping again before leaving keeps the row, or
		// adds it back if an earlier pause deleted it.
		if(collectState != isCollect){
			if(isCollect){
				collectDao.addCollect(model);
			}else{
				collectDao.deleteById(model.getId());
			}
			collectState = isCollect;
		}
	}
	
	/**
	 * Only the in-memory flag and the button change here; onPause does the database write.
	 */
	@Override
	public void onClick() {
		isCollect = !isCollect;
		lineTitle.setCollectBtn(isCollect);
		
		if(isCollect){
			ToastUtil.showShort("已收藏");
		}else{
			ToastUtil.showShort("已取消");
		}
	}
	
	
	
	
}
