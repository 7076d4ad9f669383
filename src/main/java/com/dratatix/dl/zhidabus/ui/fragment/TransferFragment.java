/*
 * Collects a start and an end place for a transfer search. Each text view opens the location
 * search screen for a result: request code 1001 fills the start and 1002 fills the end, each with
 * a name and a LatLng. changeBtn swaps the two sides, and locationBtn fills the start from the
 * position and address saved in preferences. onResume clears both sides unless the resume follows
 * onActivityResult, which sets isOnActivityResult. onPause resets that flag, so a fresh visit
 * starts empty while a just-returned pick is kept.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.ui.activity.SearchLocationActivity_;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.Prefs_;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_transfer)
public class TransferFragment extends BaseFragment {

    @ViewById
    TextView start;

    @ViewById
    TextView end;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews(){

    }

    @Click
    void start(){

        SearchLocationActivity_.intent(TransferFragment.this).startForResult(1001);

    }

    @Click
    void end(){

        SearchLocationActivity_.intent(TransferFragment.this).startForResult(1002);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Set even when the result is not RESULT_OK, so a cancelled pick also keeps the current
        // entries on the following onResume.
        isOnActivityResult = true;
        if(resultCode == Activity.RESULT_OK){
            String name = intent.getStringExtra("name");
            // Missing coordinates default to 0.
            double lat  = intent.getDoubleExtra("latitude",0);
            double lon  = intent.getDoubleExtra("longitude",0);
            if(requestCode == 1001){

                start.setText(name);
                startStr = name;
                startLocation = new LatLng(lat,lon);

            }else if(requestCode == 1002){

                end.setText(name);
                endStr = name;
                endLocation = new LatLng(lat,lon);

            }

        }

    }

    private LatLng startLocation;
    private LatLng endLocation;

    private String startStr;
    private String endStr;

    private LatLng temp;

    @Click
    void changeBtn(){

        // Names are taken from the displayed text, so the swap follows whatever the views show.
        startStr = end.getText().toString();
        endStr = start.getText().toString();

        start.setText("");
        end.setText("");

        start.setText(startStr);
        end.setText(endStr);

        // Coordinates are swapped through temp; either side may be null.
        temp = startLocation;
        startLocation = endLocation;
        endLocation = temp;

    }

    @Click
    void locationBtn(){

        if(!AndroidUtil.isNetworkConnected(getActivity())){

            ToastUtil.showShort("网络异常");

        }else if(Double.longBitsToDouble(prefs.latitude().get())==Double.MIN_VALUE){

            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");

        } else {

            startLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
            String address = prefs.address().get();
            // An empty saved address leaves the start text and startStr unchanged, while
            // startLocation is still replaced.
            if(!TextUtils.isEmpty(address)) {
                start.setText(prefs.address().get());
                startStr = address;
            }

        }

    }

    public LatLng getStartLocation(){

        return startLocation;

    }

    public LatLng getEndLocation(){

        return endLocation;

    }

    public String getStartAddress(){
        return startStr;
    }

    public String getEndAddress(){
        return endStr;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isOnActivityResult){
            startStr = "";
            endStr = "";
            startLocation = null;
            endLocation = null;
            end.setText("");
            start.setText("");
        }
    }

    boolean isOnActivityResult = false;

    @Override
    public void onPause() {
        super.onPause();
        isOnActivityResult = false;
    }
}
