/*
 * Lets a user send a complaint or feedback message, with an optional name and phone number.
 * rightBtn checks the form and, if it passes, shows a progress dialog and runs
 * postFeedbackToServer on a background thread, which builds a GET URL and queues it with
 * executeRequest. Both Volley listeners close the progress dialog and toast the outcome. On a "00"
 * result the form is cleared and the screen stays open for another message.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.json.JsonBaseModel;
import com.dratatix.dl.zhidabus.model.post.PostFeedbackModel;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONObject;

@EActivity(R.layout.activity_feedback)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FeedbackActivity extends BaseActivity {

	@ViewById
	EditText content, name, numEdit;
	
	
	@AfterViews
	void afterViews() {
		setTitleText(R.string.complaint_feedback);
		setRightBtnText(R.string.publish);
		content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Stops the parent from intercepting the drag, so the multi-line content box
            	// scrolls its own text; returning false keeps normal EditText handling.
            	v.getParent().requestDisallowInterceptTouchEvent(true);
        		return false;
            }
        });
	}
	
	@Click
	void rightBtn() {
		AndroidUtil.softInputStateHidden(this);
		String contentStr = content.getText().toString();
		String numberStr = numEdit.getText().toString();
		// Only the first failing check is shown: content is required, a phone number is optional
		// but must pass isMobileNum if entered, and the device must be online.
		if(TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, "")) {
			ToastUtil.showShort("请输入投诉内容");
		} else if(!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)) {
			ToastUtil.showShort("请输入正确的手机号码");
		} else if(!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在提交...");
			postFeedbackToServer();
		}
	}
	
	@Background
	void postFeedbackToServer() {
		PostFeedbackModel model = new PostFeedbackModel();
		// Reports "Android" followed by the OS release string; an empty name or phone is sent as
		// "-1".
		model.v_osversion = "Android" + Build.VERSION.RELEASE;
		model.v_name = TextUtils.isEmpty(name.getText().toString()) ? "-1" : name.getText().toString();
		model.v_phone = TextUtils.isEmpty(numEdit.getText().toString()) ? "-1" : numEdit.getText().toString();
		model.v_content = content.getText().toString();
		// toUrl puts the fields into the URL, so the GET request is sent with a null JSON body.
		String path = model.toUrl();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, path, (JSONObject) null,
				feedbackListener(), errorListener());
		executeRequest(jsonObjectRequest);
		Logger.i("executeRequest " + path);
	}
	
	private Response.Listener<JSONObject> feedbackListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				stopProgressDialog();
				Logger.json(response.toString());
				JsonBaseModel model = new Gson().fromJson(response.toString(), JsonBaseModel.class);
				// On success all three fields are emptied and lose focus, so a new message starts
				// blank.
				if(model.result.equals("00")) {
					ToastUtil.showShort("发送成功");
					content.setText("");
					numEdit.setText("");
					name.setText("");
					content.clearFocus();
					numEdit.clearFocus();
					name.clearFocus();
				} else {
					ToastUtil.showShort("发送失败");
				}
			}
			
		};
	}
	
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				ToastUtil.showShort("发送失败");
			}
		};
	}
	
}
