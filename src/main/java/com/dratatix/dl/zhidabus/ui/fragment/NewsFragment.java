/*
 * Shows a paged news list backed by NewsDao. Successful server fetches store each returned item,
 * and the list view pages through an in-memory copy of every stored row, 10 rows per page.
 * initData reloads allList, totalCnt and totalNum together, and getNewsByPageNum slices allList
 * using those values, so initData must run before any page is read. Pull-to-refresh asks the
 * server for items using the first shown item's id. Load-more only appends the next local page.
 * Whenever stored news changes, an update broadcast goes to the main activity.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.NewsDao;
import com.dratatix.dl.zhidabus.db.dao.impl.NewsDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.dratatix.dl.zhidabus.model.json.JsonNewsData;
import com.dratatix.dl.zhidabus.model.json.JsonNewsResult;
import com.dratatix.dl.zhidabus.model.post.PostNewsModel;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity;
import com.dratatix.dl.zhidabus.ui.activity.NewsDetailActivity_;
import com.dratatix.dl.zhidabus.ui.adapter.NewsListAdapter;
import com.dratatix.dl.zhidabus.ui.view.plistview.PListView;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends BaseFragment implements PListView.PListViewListener {

    @ViewById
    PListView plv;

    NewsListAdapter adapter;

    List<DBNewsModel> newsList = new ArrayList<>();
    /**
     * Id of the first item in newsList, sent as v_id on refresh; stays "0" until a page has been
     * shown.
     */
    String id = "0";
    /**
     * 1-based number of the last local page appended to newsList.
     */
    int pageNum = 1;
    int totalNum = 0;
    int totalCnt = 0;
    /**
     * Page size shared by initData and getNewsByPageNum.
     */
    int pageCnt = 10;

    /**
     * Snapshot of every stored news row, refreshed only by initData.
     */
    List<DBNewsModel> allList = new ArrayList<>();

    boolean isFirst = false;
    @AfterInject
    void afterInject(){
        isFirst = true;
        pageNum = 1;
    }

    @AfterViews
    void afterViews(){

        // isFirst is set only by afterInject, so init runs once per fragment instance even if
        // afterViews runs again.
        if(isFirst){
            init();
            isFirst = false;
        }

    }


    @Bean(NewsDaoImpl.class)
    NewsDao newsDao;

    void init(){

        plv.setPullLoadEnable(true);
        plv.setPListViewListener(this);
        adapter = new NewsListAdapter(getActivity());
        plv.setAdapter(adapter);

        initData();
        if(allList.isEmpty()) {//只有在首次加载时候才会才服务器请求数据

            if(!AndroidUtil.isNetworkConnected(getActivity())){

                ToastUtil.showShort("网络异常");

            }else{

                startProgressDialog("正在加载...");
                // The first download sends v_id 0 because no item id is known yet.
                getNewsFromServer(0);

            }

        }else{//先前显示过的数据，跳转走了，那么直接拿出来显示。

            // Rebuilds page pageNum from stored rows and records its first item's id for later
            // refreshes.
            newsList = getNewsByPageNum(pageNum);
            id = String.valueOf(newsList.get(0).getNewsId());
            adapter.setDatas(newsList);

        }

    }

    void initData(){

        allList = newsDao.queryAll();
        totalCnt = allList.size();
        // Example: 25 rows give (25 + 9) / 10 = 3 pages; 0 to 9 rows give 1 page.
        totalNum = totalCnt<pageCnt?1:((totalCnt+pageCnt-1)/pageCnt);//总页数

    }

    /**
     * Persists the read flag, redraws the shown pages and sends the update broadcast before
     * opening the detail screen.
     */
    @ItemClick
    void plv(DBNewsModel item){

        item.setRead(true);
        newsDao.updateNews(item);
        adapter.setDatas(newsList);
        sendUpdateBroadcast();

        NewsDetailActivity_.intent(NewsFragment.this).content(item.getNewsContent()).start();

    }

    @Background
    void getNewsFromServer(int v_id){

        PostNewsModel model = new PostNewsModel();
        // Asks for 10 items, the same count as pageCnt.
        model.v_count = 10;
        model.v_id = v_id;
        String url = model.toUrl();
        Logger.i("executeRequest "+url);
        executeRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                newsListener(),errListener()));
    }

    private Response.Listener<JSONObject> newsListener(){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                stopProgressDialog();
                Logger.json(response.toString());
                JsonNewsResult model = new Gson().fromJson(response.toString(),JsonNewsResult.class);
                // The pull indicator is reset before the result check, so it also stops when the
                // result is not "00".
                plv.onLoadFinish();
                if (model.result.equals("00")) {

                    List<JsonNewsData> list = model.responseBody.newsList;
                    for (JsonNewsData data : list) {
                        // data.id must be a numeric string, since Integer.valueOf parses it into
                        // the stored id.
                        DBNewsModel bataModel = new DBNewsModel(Integer.valueOf(data.id)
                                , data.title
                                , data.content
                                , data.timeadded
                                , false
                        );
                        newsDao.addNews(bataModel);

                    }
                    // The broadcast is sent only when the response carried at least one item.
                    if(!list.isEmpty()) {
                        sendUpdateBroadcast();
                    }

                    // Reloading from the database includes the new rows; pageNum is 1 here on both
                    // the first load and a refresh, so the list is rebuilt from page 1 and any
                    // appended pages are replaced.
                    initData();
                    if(!allList.isEmpty()){
                        newsList = getNewsByPageNum(pageNum);
                        id = String.valueOf(newsList.get(0).getNewsId());
                        adapter.setDatas(newsList);
                    }

                }
            }
        };
    }

    private Response.ErrorListener errListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                plv.onLoadFinish();
                // Error types not listed below only stop the dialog and indicator, with no toast.
                if (error instanceof TimeoutError) {
                    ToastUtil.showShort("连接超时");
                } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    ToastUtil.showShort("网络异常");
                } else if (error instanceof ServerError || error instanceof AuthFailureError) {
                    ToastUtil.showShort("服务器异常");
                }

            }
        };
    }


    @Override
    public void onRefresh() {
        if(!AndroidUtil.isNetworkConnected(getActivity())){

            ToastUtil.showShort("网络异常");
            plv.onLoadFinish();

        }else{

            // Resetting pageNum makes the response handler rebuild the list from page 1.
            pageNum = 1;
            getNewsFromServer(Integer.valueOf(id));

        }

    }

    @Override
    public void onLoadMore() {
        // Paging is purely local; with totalNum 3 and pageNum 2, page 3 is appended, and the next
        // call shows the all-loaded toast.
        if(pageNum<totalNum) {
            pageNum++;
            newsList.addAll(getNewsByPageNum(pageNum));
            adapter.setDatas(newsList);
            plv.onLoadFinish();
        }else{
            plv.onLoadFinish();
            ToastUtil.showShort("已加载全部");
        }
    }

    List<DBNewsModel> getNewsByPageNum(int pageNum){

        // Example with 25 rows: page 2 is subList(10, 20) and page 3, the last, is subList(20,
        // 25); copying the view into a new ArrayList keeps a later newsList.addAll from writing
        // through into allList.
        return new ArrayList<>(allList.subList((pageNum-1)*pageCnt,pageNum<totalNum?pageNum*pageCnt:totalCnt));

    }

    void sendUpdateBroadcast(){

        // Sent through the hosting activity with the MainActivity.UPDATE action and no extras.
        getMainActivity().sendBroadcast(new Intent(MainActivity.UPDATE));

    }

}
