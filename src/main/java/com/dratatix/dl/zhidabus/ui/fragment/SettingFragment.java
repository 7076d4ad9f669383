/*
 * Runs the settings tab. It shows the app version, opens the collection and feedback screens, runs
 * a Umeng forced update check, and starts sharing from the fragment's shadow view. The comment
 * button opens a dialog for a line name, and the dialog's own shadow view hides the keyboard and
 * passes that name to searchLine. searchLine sends other names to the main activity's commentLine.
 * "BRT", in any letter case, instead becomes a fixed uuid, looked up in LineDao first and over
 * Volley second. Found lines are published through DataMemoryInstance.searchLineList and open the
 * evaluation screen at index 0.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.dratatix.dl.zhidabus.ui.activity.CollectListActivity_;
import com.dratatix.dl.zhidabus.ui.activity.EvaluateActivity_;
import com.dratatix.dl.zhidabus.ui.activity.FeedbackActivity_;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    @ViewById
    TextView version;

    @AfterViews
    void afterViews(){

        String versionName = AndroidUtil.getVersionName(getActivity());
        // The version name is shown with a "V" prefix.
        version.setText("V"+versionName);

    }

    @Click
    void collect(){

        CollectListActivity_.intent(this).start();
    }

    @Click
    void update(){

        // The network check comes first so no progress dialog is left open when offline.
        if(!AndroidUtil.isNetworkConnected(getActivity())){

            ToastUtil.showShort("网络异常");

        }else{

            startProgressDialog("正在检查更新...");
            UmengUpdateAgent.forceUpdate(getActivity());
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                    // The dialog is closed for every status; statuses outside the four cases below
                    // close it without a message.
                    stopProgressDialog();
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                            break;
                        case 1: // has no update
                            ToastUtil.showShort("当前为最新版本");
                            break;
                        case 2: // none wifi
                            ToastUtil.showShort("没有wifi连接， 只在wifi下更新");
                            break;
                        case 3: // time out
                            ToastUtil.showShort("连接超时");
                            break;
                    }

                }
            });

        }

    }

    @Click
    void feedback(){

        FeedbackActivity_.intent(getMainActivity()).start();

    }

    @Click
    void comment(){

        // The dialog uses R.style.dialog and asks for the soft keyboard to be shown, with focus
        // moved to its text box.
        final Dialog dialog = new Dialog(getMainActivity(),R.style.dialog);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText edit = (EditText) dialog.findViewById(R.id.edit);
        edit.setFocusable(true);
        edit.requestFocus();
        dialog.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager m = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m.isActive()) {
                    // The keyboard is closed using the window token of the dialog's currently
                    // focused view.
                    m.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                // Empty text keeps the dialog open with a prompt; otherwise the dialog is
                // dismissed before searchLine, so the progress dialog appears over the fragment.
                if (TextUtils.isEmpty(edit.getText().toString())){
                    ToastUtil.showShort("请输入查询线路名称");
                }else{
                    dialog.dismiss();
                    searchLine(edit.getText().toString());
                }

            }
        });
        dialog.show();

    }


    void searchLine(String lineName){

        // Comparison is on the upper-cased name, so any letter case of "BRT" takes the direct
        // lookup.
        if(lineName.toUpperCase().equals("BRT")){

            if(!AndroidUtil.isNetworkConnected(getActivity())){

                ToastUtil.showShort("网络异常");

            }else {

                startProgressDialog("正在查询...");
                getLineDetail("30092");

            }

        }else{

            getMainActivity().commentLine(lineName);

        }
    }

    @Bean(LineDaoImpl.class)
    LineDao lineDao;

    @Background
    void getLineDetail(String uuidMain){

        // Stored rows are used when present; a null or empty result falls through to the server
        // fetch.
        List<DBLineModel> list = lineDao.queryByUuid(uuidMain);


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
                // Only result "00" counts as success; any other code reaches doUi(null) and the
                // not-found toast.
                if(model.result.equals("00")){

                    List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
                    for(DBLineModel line:list){

                        // Rows are stored before doUi, so a later lookup of the same uuid is
                        // answered locally.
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

            // The lines are handed over through the DataMemoryInstance singleton, set before the
            // evaluation screen starts with index 0.
            DataMemoryInstance.getInstance().searchLineList = list;
            EvaluateActivity_.intent(getMainActivity()).index(0).start();

        }else{

            ToastUtil.showShort("查询不到相关线路");

        }


    }

    @Click
    void shadow(){

        // Sharing is delegated to the main activity.
        getMainActivity().showShare();

    }

}
