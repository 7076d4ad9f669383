/*
 * Station-search tab: the button hides the keyboard if the box has focus, then passes a non-empty
 * query to the main activity's searchStation or shows a prompt toast, and onResume clears both the
 * box and the shared searchStationList in DataMemoryInstance.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_station)
public class StationFragment extends BaseFragment {

    @ViewById
    EditText edit;

    @Click
    void searchBtn(){

        if(edit.isFocused()){

            AndroidUtil.softInputStateHidden(getActivity());

        }
        String queryStr = edit.getText().toString();

        if(!TextUtils.isEmpty(queryStr)&&!TextUtils.equals(queryStr,"")){

            getMainActivity().searchStation(queryStr);

        }else{

            ToastUtil.showShort("请输入查询站点名称");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        edit.setText("");
        // Dropping the shared list on return keeps a previous station result from being reused.
        DataMemoryInstance.getInstance().searchStationList = null;
    }
}
