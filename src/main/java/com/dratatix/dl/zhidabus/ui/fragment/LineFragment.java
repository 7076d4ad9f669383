/*
 * Handles the line-search tab. The search button reads the typed query and passes ordinary names
 * to the hosting activity's searchLine. "BRT", in any letter case, is instead looked up directly
 * as a fixed line uuid. That lookup runs in the background: it tries LineDao first and falls back
 * to a Volley GET built by PostLineModel only when the DAO returns nothing, and a successful
 * response is stored back through the DAO. Both paths end in doUi on the UI thread, which hands
 * the lines to the next screen through DataMemoryInstance.searchLineList; onResume clears that
 * shared list and the input box.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.dl.zhidabus.model.ModelUtil;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.json.JsonLineResult;
import com.dratatix.dl.zhidabus.model.post.PostLineModel;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EFragment(R.layout.fragment_line)
public class LineFragment extends BaseFragment {

    @ViewById
    EditText edit;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;

    @Pref
    Prefs_ prefs;

    String city;

    @AfterViews
    void afterViews(){

        city = prefs.city().get();

    }

    @Click
    void searchBtn(){

        // The keyboard is hidden only when the box holds focus, before the query is read.
        if(edit.isFocused()){

            AndroidUtil.softInputStateHidden(getActivity());

        }
        String queryStr = edit.getText().toString();

        // An empty query shows a prompt toast and starts no lookup.
        if(!TextUtils.isEmpty(queryStr)&&!TextUtils.equals(queryStr,"")){


            // Comparison is on the upper-cased text, so "brt" and "Brt" also take this branch; the
            // network check comes before the progress dialog so offline use opens no dialog.
            if(queryStr.toUpperCase().equals("BRT")){

                if(!AndroidUtil.isNetworkConnected(getActivity())){

                    ToastUtil.showShort("网络异常");

                }else {

                    startProgressDialog("正在查询...");
                    getLineDetail("30092");

                }

            }else{

                getMainActivity().searchLine(queryStr);

            }

        }else{

            ToastUtil.showShort("请输入查询线路名称");

        }

    }


    @Background
    void getLineDetail(String uuidMain){

        List<DBLineModel> list = lineDao.queryByUuid(uuidMain);


        // A null or empty cache result falls through to the server fetch; cached rows go straight
        // to doUi without any request.
        if(list!=null&&!list.isEmpty()){

            doUi(list);

        }else{

            getLineDetailFromServer(uuidMain);

        }

    }

    @Background
    void getLineDetailFromServer(String v_line_uuid){

        Logger.i("getLineDetailFromServer");
        PostLineModel model = new PostLineModel();
        model.v_line_uuid = v_line_uuid;

        String url = model.toUrl();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                lineListener(),
                errorListener());

        // Each attempt gets a 10 * 1000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        executeRequest(request);
        Logger.i("executeRequest "+url);

    }

    private Response.Listener<JSONObject> lineListener(){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                JsonLineResult model = new Gson().fromJson(response.toString(),JsonLineResult.class);
                // Only result "00" counts as success; any other code reaches doUi(null), which
                // shows the not-found toast and clears the box.
                if(model.result.equals("00")){

                    List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
                    for(DBLineModel line:list){

                        // Rows are stored before doUi, so a later lookup of the same uuid is
                        // answered from the DAO.
                        lineDao.addLine(line);

                    }
                    doUi(list);

                }else{

                    doUi(null);

                }

            }
        };
    }

    @UiThread
    void doUi(List<DBLineModel> list){

        stopProgressDialog();

        if(list!=null&&!list.isEmpty()){
            // The found lines travel through the DataMemoryInstance singleton rather than the
            // intent, and are set before the activity is started.
            DataMemoryInstance.getInstance().searchLineList = list;
            LineDetailActivity_.intent(getActivity()).start();
        }else{
            edit.setText("");
            ToastUtil.showShort("查询不到相关线路");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        edit.setText("");
        // Clearing the shared list on return drops the previous search result along with the typed
        // text.
        DataMemoryInstance.getInstance().searchLineList = null;
    }
}
