/*
 * Lists the bus lines at one station from the shared lineList and can share a screenshot of the
 * screen. A row tap gathers the full data for each uid of that line. Each uid is looked up in the
 * local line table first, and missing ones are fetched with BusLineSearch, saved through lineDao
 * and collected as callbacks arrive. Once the collected count reaches the uid count, doUi hands
 * the list to LineDetailActivity through DataMemoryInstance, while any failed search ends the
 * lookup.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.dl.zhidabus.model.ModelUtil;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineModel;
import com.dratatix.dl.zhidabus.ui.adapter.LineListAdapter;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_station_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationDetailActivity extends BaseActivity implements OnGetBusLineSearchResultListener {

    @ViewById
    ListView lineList;

    @Extra
    String title;
    @Extra
    int styleId;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;
    @Pref
    Prefs_ prefs;

    LineListAdapter adapter;

    // Replaced in afterViews by the shared lineList, which the adapter also holds; row positions
    // index into it.
    List<LineModel> datas = new ArrayList<>();

    String city;

    private BusLineSearch mBusLineSearch;
    // Every search started here, one per uid not stored locally; onDestroy destroys them all.
    private List<BusLineSearch> busLineSearches = new ArrayList<>();
    // Number of uids in the tapped row; results are awaited until searchLineList reaches this
    // size.
    private int lineNum = 0;
    private List<BusLineResult> busLineList = new ArrayList<>();

    // Local hits first, then remote results in arrival order.
    List<DBLineModel> searchLineList = new ArrayList<>();

    @AfterViews
    void afterViews() {
        city = prefs.city().get();
        setTitleText(title);
        setRight(R.drawable.ico_share);
        // Needed so getScreen can read the layout's drawing cache as a bitmap.
        findViewById(R.id.layoutroot).setDrawingCacheEnabled(true);
        datas = DataMemoryInstance.getInstance().lineList;
        adapter = new LineListAdapter(this, datas, styleId);
        lineList.setAdapter(adapter);
    }

    @Override
    public void onRightClick() {
        // getScreen is queued with a 500 ms delay and opens the share once the image is written.
        getScreen();
    }

    // Runs on the UI thread after 500 ms. The PNG is written first and only then is the share
    // opened; any exception, a failed write included, shows the share-failed toast instead.
    @UiThread(delay = 500)
    void getScreen() {
        View content = findViewById(R.id.layoutroot);
        Bitmap bitmap = content.getDrawingCache();
        // showShare reads this same path, so the two strings must match.
        File file = new File(Environment.getExternalStorageDirectory() + "/站点线路.png");
        try {
            // createNewFile returns false when the file already exists; the stream below still
            // overwrites it.
            file.createNewFile();
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                // The quality value does not matter for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            }
            showShare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(R.string.ssdk_oks_share_failed);
        }
    }

    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(Environment.getExternalStorageDirectory() + "/站点线路.png");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                String platformName = platform.getName();
                // Only these platform names get the completed toast; others finish silently.
                if ("Wechat".equals(platformName) ||
                        "WechatMoments".equals(platformName) ||
                        "WechatFavorite".equals(platformName) ||
                        "SinaWeibo".equals(platformName) ||
                        "QQ".equals(platformName)) {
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


    @ItemClick
    void lineList(int position) {
        if (AndroidUtil.isNetworkConnected(this)) {
            startProgressDialog("正在查询...");
            LineModel model = datas.get(position);
            // uid holds several ids separated by ';', e.g. "a;b;c" gives lineNum 3.
            String[] uids = model.uid.split("\\;");
            lineNum = uids.length;
            // Clears the previous tap's results so the count starts from zero.
            searchLineList.clear();
            busLineList.clear();
            for (String uid : uids) {
                DBLineModel line = lineDao.queryByBdid(uid);
                if (line != null) {
                    searchLineList.add(line);
                } else {
                    // A fresh search object per missing uid, each reporting to onGetBusLineResult.
                    mBusLineSearch = BusLineSearch.newInstance();
                    busLineSearches.add(mBusLineSearch);
                    mBusLineSearch.setOnGetBusLineSearchResultListener(this);
                    // The city comes from MainActivity.city, not from the city field read from
                    // prefs.
                    mBusLineSearch.searchBusLine((new BusLineSearchOption()).city(MainActivity.city).uid(uid));
                }
            }
            // If every uid was found locally, the result is shown at once; otherwise
            // onGetBusLineResult finishes the lookup.
            if (searchLineList.size() == lineNum) {
                doUi(searchLineList);
            }
        } else {
            ToastUtil.showShort("网络异常");
        }
    }

    @UiThread
    void doUi(List<DBLineModel> list) {
        // Runs on the UI thread; a null or empty list means nothing was found.
        stopProgressDialog();
        if (list == null || list.isEmpty()) {
            ToastUtil.showShort("抱歉，未找到结果");
        } else {
            // The list reaches LineDetailActivity through the singleton, not through the intent.
            DataMemoryInstance.getInstance().searchLineList = list;
            LineDetailActivity_.intent(this).start();
        }

    }

    @Override
    public void onGetBusLineResult(BusLineResult result) {
        Logger.d("onGetBusLineResult");
        // A single not-found or failed result ends the whole lookup with no result.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            doUi(null);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            busLineList.add(result);
            // Each result is saved through lineDao and also added to the collected list. E.g. with
            // three uids and one local hit, doUi runs when the second remote result arrives.
            lineDao.addLine(ModelUtil.BDLineToDBLine(result));
            searchLineList.add(ModelUtil.BDLineToDBLine(result));
            //判断是否够次数，不然就等
            if (searchLineList.size() == lineNum) {
                doUi(searchLineList);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BusLineSearch search : busLineSearches) search.destroy();
    }

}
