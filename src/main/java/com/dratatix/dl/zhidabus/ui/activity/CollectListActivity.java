/*
 * Lists the saved routes from the collect store, with a swipe-out delete item on each row. Tapping
 * a row puts its model in the shared memory holder and opens CollectDetailActivity, which reads it
 * from there. The list is reloaded from the store on resume, so a route removed on the detail
 * screen is gone when the user comes back.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.ProgressDialog;
import android.view.Window;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.CollectDao;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.ui.adapter.CollectListAdapter;
import com.dratatix.dl.zhidabus.ui.view.swipemenulistview.SwipeMenu;
import com.dratatix.dl.zhidabus.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dratatix.dl.zhidabus.ui.view.swipemenulistview.SwipeMenuItem;
import com.dratatix.dl.zhidabus.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.dl.zhidabus.util.AndroidUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_my_collect)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CollectListActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {

	private static final String TAG = CollectListActivity.class.getSimpleName();
	
	@Bean(CollectDaoImpl.class)
	CollectDao collectDao;
	
	@ViewById
	SwipeMenuListView collectList;
	
	CollectListAdapter adapter;
	ProgressDialog progressDialog;
	
	@AfterViews
	void afterViews(){
		setTitleText(R.string.my_collect);
		adapter = new CollectListAdapter(this);
		// The list is filled here on creation, and onResume queries the store again afterwards.
		// afterViews runs during onCreate, so the adapter already exists by the time onResume uses
		// it.
		adapter.setDatas(collectDao.queryAll());
		collectList.setAdapter(adapter);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(CollectListActivity.this);
				deleteItem.setBackground(R.color.red);
				deleteItem.setTitle("删除");
				// The item is 90 dp wide, converted to pixels for the screen's density.
				deleteItem.setWidth(AndroidUtil.dp2px(getApplicationContext(), 90));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			}
		};
		collectList.setMenuCreator(creator);
		collectList.setOnMenuItemClickListener(this);
	}
	
	@Click
	void  rightBtn(){
		
	}
	
	@ItemClick
	void collectList(DBCollectModel model){
		// The model is passed through the shared holder, not the intent, and the detail screen
		// closes if it finds the holder empty.
		DataMemoryInstance.getInstance().collectModel = model;
		CollectDetailActivity_.intent(this).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adapter.setDatas(collectDao.queryAll());
	}
	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The only index is 0, the delete item built in afterViews. After deleting by id, the list
		// is queried again so adapter positions match the store.
		switch (index) {
		case 0:
			int id = adapter.getItem(position).getId();
			collectDao.deleteById(id);
			adapter.setDatas(collectDao.queryAll());
			break;
		}
		return false;
	}
	
	
	
	
	
}
