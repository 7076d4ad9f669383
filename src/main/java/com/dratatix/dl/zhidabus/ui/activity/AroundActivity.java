/*
 * Lists places near the location saved in preferences, searching by one of two keywords (food or
 * scenery) with the map SDK's nearby search, and shows them in a pull-to-refresh list. afterViews
 * reads the location, wires the list and the search listener, then starts a refresh. onRefresh and
 * onLoadMore set the paging flags and call loadData, and onGetPoiResult clears isLoading and
 * either replaces or appends rows. isLoading, needRefresh, hasMore and pageNum are shared by these
 * callbacks, so a new search starts only when no answer is pending. Tapping a row runs a detail
 * search, and its answer opens the place's detail page URL.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.ui.adapter.AroundListAdapter;
import com.dratatix.dl.zhidabus.ui.view.plistview.PListView;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_around)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AroundActivity extends BaseActivity implements OnGetPoiSearchResultListener, PListView.PListViewListener {

	@ViewById
	PListView plv;
	
	@Pref
	Prefs_ prefs;
	
	private PoiSearch mPoiSearch;
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	
	private LatLng mCurrentLocation;
	
	AroundListAdapter adapter;
	
	String uid = "669775d03c7c1442fd0eb056";
	
	private boolean isFood = true;
	
	@AfterViews
	void afterViews(){
		
		plv.setPullLoadEnable(true);
	    plv.setPListViewListener(this);
		
		// Preferences store each coordinate as the raw long bits of a double, so longBitsToDouble
		// restores it exactly. The location is read only once here, so a later change to
		// preferences is not seen by this screen.
		mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
		adapter = new AroundListAdapter(AroundActivity.this);
		plv.setAdapter(adapter);
		
		// The listener must be set before the first refresh below, since both nearby and detail
		// answers come back through this activity's callbacks.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		refreshUI();
		
		// The dialog is shown before the first load, and onGetPoiResult (or onRefresh, with no
		// network) closes it.
		startProgressDialog();
		plv.startRefresh();
		
	}
	
	
	@Override
	public void onRightClick() {
		// Tapping the right button switches between food and scenery. refreshUI then sets the
		// title and swaps the icon to show the other category. A tap while a search is in flight
		// is ignored, since onRefresh would drop its refresh and leave the list on the old one.
		if(isLoading){
			return;
		}
		isFood = !isFood;
		refreshUI();
		plv.startRefresh();
	}
	
	/**
	 * Only the title and the right icon change. The icon shows the category a tap will switch to:
	 * on food it shows the scenery icon.
	 */
	void refreshUI(){
		if(isFood){
			setTitleText("周边美食");
			setRight(R.drawable.ico_around_scenery);
		}else{
			setTitleText("周边风景");
			setRight(R.drawable.ico_around_food);
		}
	}
	
	void searchAround(){
		
		if(isFood){
			setTitleText("周边美食");
			setRightBtnText("    ");
			setRightBtn(R.drawable.ico_around_scenery);
			startProgressDialog("正在搜索...");
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
			.location(mCurrentLocation)
			.keyword("美食")
			.radius(5000)
			.pageCapacity(20));
			
		}else{
			setTitleText("周边风景");
			setRightBtnText("    ");
			setRightBtn(R.drawable.ico_around_food);
			startProgressDialog("正在搜索...");
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
			.location(mCurrentLocation)
			.keyword("风景")
			.radius(5000)
			.pageCapacity(20));
			
		}
	}
	
	/**
	 * Starts a detail search by the tapped row's uid, and the progress dialog stays up until
	 * onGetPoiDetailResult closes it.
	 */
	@ItemClick
	void plv(PoiInfo poi){
		if(!AndroidUtil.isNetworkConnected(this)){
    		ToastUtil.showShort("网络异常");
    		return;
		}
		startProgressDialog("正在加载...");
		mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
        .poiUid(poi.uid));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		stopProgressDialog();
		// A null result or any error code gives the not-found toast. Only NO_ERROR reads the
		// detail URL and passes it to the detail screen.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShort("搜索不到相关内容");
        }else if(result.error == SearchResult.ERRORNO.NO_ERROR){
        	String url = result.getDetailUrl();
        	LogisticsDetailActivity_.intent(AroundActivity.this).url(url).start();
        }
	}

	
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		// isLoading is cleared before any branch runs, so onRefresh and onLoadMore can start the
		// next search whatever the outcome.
		stopProgressDialog();
		isLoading = false;
		plv.onLoadFinish();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if(needRefresh){
				ToastUtil.showShort("搜索不到相关内容");
				// A failed refresh empties the list.
				adapter.setDatas(new ArrayList<PoiInfo>());
			}else if(result != null && result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
				// A load-more past the last page (after a full final page) ends paging and keeps the rows.
				hasMore = false;
				ToastUtil.showShort("已加载全部");
			}else{
				// A failed load-more keeps the rows, and the next load-more asks for the same page.
				pageNum --;
				ToastUtil.showShort("搜索不到相关内容");
			}
        }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	poiList.clear();
    		List<PoiInfo> list = result.getAllPoi();
            if(list != null && !list.isEmpty()){
    			if(needRefresh){
    				System.out.println("setDatas");
    				adapter.setDatas(list);
    			}else{
    				System.out.println("addDatas");
    				adapter.addDatas(list);
    			}
            	
    			// A page shorter than pageCnt counts as the last one. With pageCnt 10, an answer
    			// of 7 rows sets hasMore false, so the next onLoadMore shows the all-loaded toast
    			// and does not search.
    			if(list.size() < pageCnt){
    				hasMore = false;
    			}else{
    				hasMore = true;
    			}
            	
            }else{
            	// A successful answer with no rows also ends paging, and the adapter is not
            	// touched.
            	hasMore = false;
            }
        }
	}

	

	/**
	 * pageNum is sent to the search as is and starts at zero: onRefresh sets it to 0, and each
	 * loadMore adds one before loadData reads it.
	 */
	private int pageNum = 1;
	private int pageCnt = 10;
	
	private boolean isLoading = false;	// 是否正在加载
	private boolean needRefresh = false; 	// 是否需要刷新界面，重新加载数据
	private boolean hasMore = true;		// 是否还有可加载的数据
	
	/**
	 * With no network, this closes the dialog opened in afterViews and stops the list spinner.
	 * Otherwise a refresh is skipped while isLoading is set, and pageNum goes back to 0 so that
	 * the answer replaces the rows.
	 */
	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
		if(!AndroidUtil.isNetworkConnected(this)){
    		ToastUtil.showShort("网络异常");
    		plv.onLoadFinish();
    		stopProgressDialog();
    		return;
    	}
		if(isLoading){
			return;
		}
		needRefresh = true;
		hasMore = true;
		pageNum = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");
		// Unlike onRefresh, a busy load-more still calls onLoadFinish, so the list footer always
		// stops its spinner.
		if(isLoading){
			plv.onLoadFinish();
			return;
		}
		
		if(!AndroidUtil.isNetworkConnected(this)){
    		ToastUtil.showShort("网络异常");
    		plv.onLoadFinish();
    		return;
    	}
		if(hasMore){
			loadMore();
		}else{
			plv.onLoadFinish();
			ToastUtil.showShort("已加载全部");
		}
	}
	
	
	void loadMore(){
		needRefresh = false;
		hasMore = true;
		pageNum ++;
		loadData();
	}
	
	/**
	 * The keyword follows isFood at the moment of sending. Results are sorted nearest first within
	 * a 5000 metre radius of the saved location, and no page capacity is set here.
	 */
	void loadData(){
		System.out.println("loadData   pageNum = " + pageNum);
		isLoading = true;
		String keyword ;
		
		if(isFood){
			keyword = "美食";
		}else{
			keyword = "风景";
		}
		mPoiSearch.searchNearby(new PoiNearbySearchOption()
		.location(mCurrentLocation)
		.keyword(keyword)
		.radius(5000)
		.pageNum(pageNum)
		.sortType(PoiSortType.distance_from_near_to_far)
		);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPoiSearch is created in afterViews, so it is released here when the screen is
		// destroyed.
		mPoiSearch.destroy();
	}
	
}
