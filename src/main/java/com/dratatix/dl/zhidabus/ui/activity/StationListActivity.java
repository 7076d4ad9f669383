/*
 * Lists the stations held in DataMemoryInstance. When one is tapped, it gathers the directions and
 * uids of each bus or subway line serving it, then opens StationDetailActivity. A tap splits the
 * station's semicolon-separated line names and starts one Baidu POI city search per name. Each
 * result callback merges its matches into lineDetailMap and lineUidMap and bumps index. Once index
 * reaches size, doUi turns the merged maps into LineModel entries in DataMemoryInstance.lineList.
 * onResume empties the maps and that list, and each tap resets the counter.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.dl.zhidabus.model.ModelUtil;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.model.db.LineModel;
import com.dratatix.dl.zhidabus.model.json.JsonLineResult;
import com.dratatix.dl.zhidabus.model.post.PostLineModel;
import com.dratatix.dl.zhidabus.ui.adapter.StationListAdapter;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_station_list)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationListActivity extends BaseActivity implements OnGetPoiSearchResultListener {

	@ViewById
	ListView stationList;
	@Pref
	Prefs_ prefs;
	@Bean(LineDaoImpl.class)
	LineDao lineDao;
	@Extra
	String title;

	StationListAdapter adapter;
	// afterViews replaces this list with DataMemoryInstance.searchStationList, so the rows and the
	// tap handler both read that shared list.
	List<DBStationModel> datas = new ArrayList<DBStationModel>();
	// 线路名 -> 方向描述，多个以换行分隔
	Map<String,String> lineDetailMap = new HashMap<String, String>();
	// 线路名 -> uid，多个以;分隔
	Map<String,String> lineUidMap = new HashMap<String, String>();
	List<LineModel> list = new ArrayList<LineModel>();
	
	String station;	// 站牌名
	String city;
	// size is the number of lookups started for the current tap, and index counts the ones that
	// have finished. doUi runs once the two are equal.
	int size = 0;
	int index = 0;
	String[] lines;
	// Position of the tapped row, later reduced modulo 5 to pick the detail page style.
	int itemId;

	@AfterViews
	void afterViews() {
		city = prefs.city().get();
		
		setTitleText(title);
		setRightBtnText(R.string.map);
		
		datas = DataMemoryInstance.getInstance().searchStationList;
		adapter = new StationListAdapter(this, datas);
		stationList.setAdapter(adapter);
		
	}
	
	@Click
	void rightBtn() {
		MapActivity_.intent(this).type("station").start();
	}
	
	@ItemClick
	void stationList(int position) {
		if(!AndroidUtil.isNetworkConnected(this)){
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在加载...");
			// Taking name and lineNames from the same row keeps the opened detail page and the
			// searched lines in step.
			station = datas.get(position).name;
			itemId = position;
			// For lineNames "1;8;12" there are three names, so size is 3 and three searches start.
			// index restarts at 0 because no result for this tap has come back yet.
			lines = datas.get(position).lineNames.split(";");
			size = lines.length;
			index = 0;
			for(String lineName : lines){
				// Each search gets its own PoiSearch, kept in poiSearches. mPoiSearch only points
				// at the latest one.
				mPoiSearch = PoiSearch.newInstance();
				poiSearches.add(mPoiSearch);
				mPoiSearch.setOnGetPoiSearchResultListener(this);
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city(MainActivity.city).keyword(lineName));
			}
		}
	}
	
	@UiThread
	void doUi(boolean success) {
		stopProgressDialog();
		if(success){
			// Only line names that gained a non-empty description become LineModel entries, so
			// names with no matching POI are left out. The entries are appended to list, which
			// onResume recreates.
			for(String lineName : lines){
				if(!TextUtils.isEmpty(lineDetailMap.get(lineName))){
					LineModel model = new LineModel();
					model.name = lineName;
					model.detail = lineDetailMap.get(lineName);
					model.uid = lineUidMap.get(lineName);
					list.add(model);
				}
			}
			DataMemoryInstance.getInstance().lineList = list;
			// styleId cycles through 0 to 4 by row: position 7 gives 7 % 5 = 2.
			StationDetailActivity_.intent(this).title(station).styleId(itemId%5).start();
		} else {
			ToastUtil.showShort("抱歉，未找到结果");
		}
	}
	
	PoiSearch mPoiSearch;
	// Every search started here, one per line of each tap; onDestroy destroys them all.
	List<PoiSearch> poiSearches = new ArrayList<PoiSearch>();
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null, not-found or failed result still counts as finished, so one missing line does not
		// block the others from completing.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			index ++;
			if(index == size){
				doUi(true);
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The result is counted before its POIs are merged, but doUi waits until after the
			// loop, so the last result's lines are already in the maps.
			index ++;
			for(PoiInfo poi : result.getAllPoi()){
				if(poi.type == PoiInfo.POITYPE.BUS_LINE
						|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE){
					// 名称格式：线路名(方向)；没有方向时以线路名作方向
					String[] str = poi.name.split("\\(");
					String title = str[0];
					// "801(A-B)" gives title "801" and desc "A-B", while a bare "801" uses "801"
					// for both.
					String desc = str.length > 1 ? str[1].replaceAll("\\)", "") : title;
					if(lineDetailMap.get(title)!=null){
						// A second direction "B-A" turns the detail into "A-B\nB-A" and the uid
						// into "u1;u2". This is a substring test on the joined text, so a desc
						// already contained in it is not added again, uid included.
						if(!lineDetailMap.get(title).contains(desc)){
							lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
							lineUidMap.put(title, lineUidMap.get(title)+";"+poi.uid);
						}
					} else {
						lineDetailMap.put(title, desc);
						lineUidMap.put(title, poi.uid);
					}
				}
			}
			if(index == size){
				doUi(true);
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}
	
	@Background
	void getLineDetail(String uuid){
		// Looks up stored lines for this uuid first. On a hit it merges them as "start-end"
		// descriptions and counts one finished lookup. Otherwise the server request does the
		// merging and counting.
		List<DBLineModel> list = lineDao.queryByUuid(uuid);
		if(list!=null&&!list.isEmpty()){
			for(DBLineModel line : list){
				String title = line.name;
				String desc = line.start+"-"+line.end;
				if(lineDetailMap.get(title)!=null){
					lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
				} else {
					lineDetailMap.put(title,desc);
				}
				// Only the first uuid per line name is kept here, whereas the POI path joins extra
				// uids with ';'.
				if(lineUidMap.get(title)==null){
					lineUidMap.put(title, line.uuid);
				}
			}
			index ++;
			if(index == size){
				doUi(true);
			}
		} else {
			getLineDetailFromServer(uuid);
		}
	}

	@Background
	void getLineDetailFromServer(String uuid) {
		Logger.i("getLineDetailFromServer");
		PostLineModel model = new PostLineModel();
		model.v_line_uuid = uuid;
		String path = model.toUrl();
		JsonObjectRequest request = new JsonObjectRequest(
				Method.GET, path, (JSONObject) null, lineListener(), errorListener());
		// 10-second timeout with one retry.
		request.setRetryPolicy(new DefaultRetryPolicy(
				10 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		executeRequest(request);
		Logger.i("executeRequest " + path);
	}

	private Response.Listener<JSONObject> lineListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.json(response.toString());
				JsonLineResult model = new Gson().fromJson(
						response.toString(), JsonLineResult.class);
				// "00" is the success code: each returned line is stored through lineDao and
				// merged. Any other code ends the whole lookup with doUi(false), even if other
				// lines already finished.
				if (model.result.equals("00")) {
					List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
					for(DBLineModel line : list){
						lineDao.addLine(line);
						
						String title = line.name;
						String desc = line.start+"-"+line.end;
						if(lineDetailMap.get(title)!=null){
							lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
						} else {
							lineDetailMap.put(title,desc);
						}
						if(lineUidMap.get(title)==null){
							lineUidMap.put(title, line.uuid);
						}
					}
					index ++;
					if(index == size){
						doUi(true);
					}
				} else {
					doUi(false);
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on every resume means that returning from StationDetailActivity does not carry
		// the previous station's lines into the next tap's result.
		lineDetailMap.clear();
		lineUidMap.clear();
		list = new ArrayList<LineModel>();
		DataMemoryInstance.getInstance().lineList = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(PoiSearch search : poiSearches){
			search.destroy();
		}
	}
	
}
