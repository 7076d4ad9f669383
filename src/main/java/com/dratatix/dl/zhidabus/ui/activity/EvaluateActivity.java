/*
 * Lets a rider rate one of the searched bus lines and sends the rating to the server. On view
 * setup the activity reads the shared search result list. initData then copies the line at index
 * into fields on a background thread, and initViews fills the header on the UI thread; change
 * flips index and runs the same path again. Station, time and date pickers write into shared
 * fields that keep boarding before alighting, and rightBtn checks them before postEvaluateToServer
 * turns them into a GET URL. Keyboard callbacks record the keyboard height so the form can scroll
 * the comment box into view.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.model.json.JsonBaseModel;
import com.dratatix.dl.zhidabus.model.post.PostEvaluateModel;
import com.dratatix.dl.zhidabus.ui.view.RatingBar;
import com.dratatix.dl.zhidabus.util.AndroidUtil;
import com.dratatix.dl.zhidabus.util.SoftKeyboardUtil;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONObject;

@EActivity(R.layout.activity_evaluate)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class EvaluateActivity extends BaseActivity implements SoftKeyboardUtil.OnSoftKeyboardChangeListener {

	/**
	 * Position in the shared search line list of the line being rated; change flips it between 0
	 * and 1.
	 */
	@Extra
	int index;
	@ViewById
	TextView lineName, lineDir, onStation, outStation, date, onTime, outTime;
	@ViewById
	ImageView change;
	@ViewById
	EditText name, numEdit, content;
	@ViewById
	RatingBar ratingBar;
	@ViewById
	ScrollView scrollLayout;

	
	/**
	 * Replaced in afterViews by the shared search result list; index selects the line from it.
	 */
	private List<DBLineModel> list = new ArrayList<>();
	private List<LineStationData> stationList = new ArrayList<LineStationData>();
	/**
	 * Station names in stationList order, used by both station dialogs, so a tapped dialog
	 * position is also a stationList index.
	 */
	private String[] stationArray;
	private String title, bdid, uuid, dir, start, end;
	/**
	 * Boarding and alighting times as zero-padded "HHmm" strings; each stays null until the rider
	 * picks a time, and rightBtn checks for that.
	 */
	private String onTimeStr, outTimeStr;
	/**
	 * Positions in stationList; the station listeners keep onStationIndex strictly below
	 * outStationIndex.
	 */
	private int onStationIndex, outStationIndex;
	private int onHour, onMinute, outHour, outMinute;
	/**
	 * mMonth is 1-based (January is 1), unlike Calendar and DatePicker, so it is shifted by one
	 * whenever it is read from or passed to them.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Set when the comment box is touched, so that the next keyboard-shown callback scrolls once;
	 * then cleared.
	 */
	private boolean isContent = false;
	
	/**
	 * Last height reported by onSoftKeyBoardChange, used when the phone field's action key scrolls
	 * the form.
	 */
	int keyboardHeight = 0;
	
	@AfterViews
	void afterViews() {
		setTitleText("线路评价");
		setRightBtnText("提交");
		setRightBtn(R.drawable.submit_selector);
		// Registers this activity to receive onSoftKeyBoardChange callbacks.
		SoftKeyboardUtil.observeSoftKeyboard(this, this);
		
		content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	isContent = true;
            	// Stops the parent from intercepting the drag, so the multi-line comment box can
            	// scroll its own text; returning false leaves the touch to the EditText's normal
            	// handling.
            	v.getParent().requestDisallowInterceptTouchEvent(true);
        		return false;
            }
        });
		
		numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Posted so the scroll runs after pending layout; the target, view height plus
				// keyboard height, lies past the content, and ScrollView clamps it to the end of
				// the form.
				scrollLayout.post(new Runnable() {
		            public void run() {
		            	scrollLayout.scrollTo(0, scrollLayout.getHeight() + keyboardHeight);
		            }
		        });
				
				// Moves focus from the phone field to the comment box when the keyboard action key
				// is pressed; returning false lets the default action handling run as well.
				content.setFocusable(true);
				content.setFocusableInTouchMode(true);
				content.requestFocus();
				content.requestFocusFromTouch();
				return false;
			}
		});
		
		list = DataMemoryInstance.getInstance().searchLineList;
		// With only one searched line there is nothing to switch to, so the switch icon is hidden.
		if(list.size() == 1) {
			change.setVisibility(View.GONE);
		}
		initData(index);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the
		// ScrollView shrinks instead of being covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Runs on a background thread; it only copies line data into fields and then hands off to
	 * initViews, which touches the views on the UI thread.
	 */
	@Background
	void initData(int index) {
		DBLineModel model = list.get(index);
		title = model.name;
		// Empty ids are sent to the server as "0".
		bdid = TextUtils.isEmpty(model.bdid) ? "0" : model.bdid;
		uuid = TextUtils.isEmpty(model.uuid) ? "0" : model.uuid;
		dir = String.valueOf(model.direction);
		start = model.start;
		end = model.end;
		stationList = model.stationList.datas;
		List<String> list = new ArrayList<>();
		for(LineStationData data : stationList) {
			list.add(data.name);
		}
		int size = list.size();
		stationArray = list.toArray(new String[size]);
		// Each load resets the station choice to the whole route, first station to last, and
		// resets the date to today; any times already chosen are kept.
		onStationIndex = 0;
		outStationIndex = stationList.size() - 1;
		Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so one is added; March is read as 2 and stored as 3.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        initViews();
	}
	
	@UiThread
	void initViews() {
		lineName.setText(title);
		lineDir.setText(new StringBuilder().append(start).append("-").append(end));
		onStation.setText(stationList.get(onStationIndex).name);
		outStation.setText(stationList.get(outStationIndex).name);
		// format pads month and day to two digits, so month 3 and day 7 show as "03" and "07".
		date.setText(new StringBuilder().append(mYear).append("-").append(format(mMonth)).append("-").append(format(mDay)));
	}
	
	@Touch
	void layout(View v) {
		// A touch on any other view hides the keyboard; touches on the name row, the phone row or
		// the comment box leave it open.
		if(v.getId() != R.id.nameLayout && v.getId() != R.id.phoneLayout && v.getId() != R.id.content) {
			AndroidUtil.softInputStateHidden(this);
		}
	}
	
	// toggles between the two searched lines
	@Click
	void change() {
		index = 1 - index;
		// Reloading resets the station picks and the date for the newly selected line.
		initData(index);
	}
	
	@Click
	void chooseOnStation() {
		AndroidUtil.softInputStateHidden(this);
		// Lists stationArray; onStationListener receives the tapped position and rejects any
		// station that is not before the alighting station.
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("请选择上车站点")
		.setItems(stationArray, onStationListener)
		.setNegativeButton("取消", cancelListener)
		.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Click
	void chooseOutStation() {
		AndroidUtil.softInputStateHidden(this);
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("请选择下车站点")
		.setItems(stationArray, outStationListener)
		.setNegativeButton("取消", cancelListener)
		.create();
		dialog.show();
	}
	
	@Click
	void chooseOnTime() {
		AndroidUtil.softInputStateHidden(this);
		int hour, minute;
		// Opens at the time picked before, or at the current time if none has been picked yet, in
		// 24-hour mode.
		if(onTimeStr == null) {
			Calendar calendar = Calendar.getInstance();
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		} else {
			hour = onHour;
			minute = onMinute;
		}
		TimePickerDialog dialog = new TimePickerDialog(this, onTimeListener, hour, minute, true);
		dialog.setTitle("请选择上车时间");
		dialog.show();
	}
	
	@Click
	void chooseOutTime() {
		AndroidUtil.softInputStateHidden(this);
		int hour, minute;
		// Same rule as for the boarding time: reopen at the previous pick, or else at the current
		// time.
		if(outTimeStr == null) {
			Calendar calendar = Calendar.getInstance();
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		} else {
			hour = outHour;
			minute = outMinute;
		}
		TimePickerDialog dialog = new TimePickerDialog(this, outTimeListener, hour, minute, true);
		dialog.setTitle("请选择下车时间");
		dialog.show();
	}
	
	@Click
	void dateLayout() {
		AndroidUtil.softInputStateHidden(this);
		// DatePickerDialog expects a 0-based month, hence mMonth - 1; setting the max date to now
		// blocks future days.
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mYear, mMonth - 1, mDay);
		DatePicker datePicker = dialog.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
		dialog.setTitle("请选择乘车日期");
		dialog.show();
	}
	
	@Click
	void rightBtn() {
		// The checks run in order and only the first failure is shown. A phone number, if entered,
		// must pass isMobileNum. Both times, a non-zero rating and comment text are required, and
		// the device must be online before the progress dialog opens and the upload starts.
		AndroidUtil.softInputStateHidden(this);
		String contentStr = content.getText().toString();
		String numberStr = numEdit.getText().toString();
		if(!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)) {
			ToastUtil.showShort("请输入正确的联系方式");
		} else if(onTimeStr == null) {
			ToastUtil.showShort("请选择上车时间");
		} else if(outTimeStr == null) {
			ToastUtil.showShort("请选择下车时间");
		} else if(ratingBar.getCount() == 0) {
			ToastUtil.showShort("请选择评分");
		} else if(TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, "")) {
			ToastUtil.showShort("请输入评价内容");
		} else if(!AndroidUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络异常");
		} else {
			startProgressDialog("正在提交...");
			postEvaluateToServer();
		}
	}
	
	@Background
	void postEvaluateToServer() {
		// Built from the current field values on a background thread; an empty name or phone is
		// sent as "-1".
		PostEvaluateModel model = new PostEvaluateModel();
		model.v_line_uuid = uuid;
		model.v_line_dir = dir;
		model.v_line_bdid = bdid;
		model.userName = TextUtils.isEmpty(name.getText().toString()) ? "-1" : name.getText().toString();
		model.userPhone = TextUtils.isEmpty(numEdit.getText().toString()) ? "-1" : numEdit.getText().toString();
		// The date is sent as yyyyMMdd and the times as HHmm with no separators, so 8:05 becomes
		// "0805".
		model.takebusDate = new StringBuffer().append(mYear).append(format(mMonth)).append(format(mDay)).toString();
		model.onTime = new StringBuffer().append(format(onHour)).append(format(onMinute)).toString();
		model.outTime = new StringBuffer().append(format(outHour)).append(format(outMinute)).toString();
		model.onStationName = stationList.get(onStationIndex).name;
		model.outStationName = stationList.get(outStationIndex).name;
		model.score = ratingBar.getCount();
		model.evaluate = content.getText().toString();
		// toUrl puts the fields into the URL, so the GET request is sent with a null JSON body.
		String path = model.toUrl();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, path, (JSONObject) null,
				evaluateListener(), errorListener());
		executeRequest(jsonObjectRequest);
		Logger.i("executeRequest " + path);
	}
	
	private Response.Listener<JSONObject> evaluateListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				stopProgressDialog();
				Logger.json(response.toString());
				// The response is parsed into JsonBaseModel; a result of "00" counts as success,
				// and any other value shows the failure toast.
				JsonBaseModel model = new Gson().fromJson(response.toString(), JsonBaseModel.class);
				if(model.result.equals("00")) {
					ToastUtil.showShort("评价成功");
					afterEvaluate();
				} else {
					ToastUtil.showShort("评价失败");
				}
			}
			
		};
	}
	
	/**
	 * Runs on the UI thread one second after the success toast, then closes the screen.
	 */
	@UiThread(delay = 1000)
	void afterEvaluate() {
		finish();
	}
	
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				ToastUtil.showShort("评价失败");
			}
		};
	}
	
	/**
	 * Zero-pads to at least two digits, so 5 becomes "05"; larger numbers are left as they are.
	 */
	public String format(int i) {
        return String.format("%02d", i);
    }
	
	/**
	 * True only when date1 sorts strictly after date2. For equal-length zero-padded "HHmm" strings
	 * that order is the time order, so "1730" is after "0805"; equal times give false.
	 */
	public boolean compareDate(String date1, String date2) {
		int result = date1.compareTo(date2);
		if(result > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
 
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
 
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            int srollHeight = (location[1] + scrollToView
                                    .getHeight()) - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
	
	@Override
	public void onSoftKeyBoardChange(final int softKeybardHeight, boolean visible) {
		keyboardHeight = softKeybardHeight;
		if(visible && isContent) {
			isContent = false;
			scrollLayout.post(new Runnable() {
	            public void run() {
	            	scrollLayout.scrollTo(0, scrollLayout.getHeight() + softKeybardHeight);
	            }
	        });
		}
	}

	/**
	 * Shared by the cancel button of both station dialogs.
	 */
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	DialogInterface.OnClickListener onStationListener  = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The boarding station must come strictly before the alighting station; a tap at or
			// after outStationIndex is rejected and the old choice is kept.
			if(which < outStationIndex) {
				onStationIndex = which;
				onStation.setText(stationList.get(onStationIndex).name);
			} else {
				ToastUtil.showShort("请选择正确的站点");
			}
		}
	};
	
	DialogInterface.OnClickListener outStationListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Mirror rule: the alighting station must come strictly after the boarding station.
			if(which > onStationIndex) {
				outStationIndex = which;
				outStation.setText(stationList.get(outStationIndex).name);
			} else {
				ToastUtil.showShort("请选择正确的站点");
			}
		}
	};
	
	TimePickerDialog.OnTimeSetListener onTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String dateStr = new StringBuffer().append(format(hourOfDay))
					.append(format(minute)).toString();
			// If an alighting time exists, the new boarding time must be strictly earlier;
			// otherwise nothing is stored and the toast is shown.
			if(outTimeStr != null) {
				if(!compareDate(outTimeStr, dateStr)) {
					ToastUtil.showShort("请选择正确的时间");
					return;
				}
			}
			onTimeStr = dateStr;
			onHour = hourOfDay;
			onMinute = minute;
			onTime.setText(new StringBuilder().append(format(onHour)).append("：").append(format(onMinute)));
		}
	};
	
	TimePickerDialog.OnTimeSetListener outTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String dateStr = new StringBuffer().append(format(hourOfDay))
					.append(format(minute)).toString();
			// If a boarding time exists, the new alighting time must be strictly later, so equal
			// times are rejected.
			if(onTimeStr != null) {
				if(!compareDate(dateStr, onTimeStr)) {
					ToastUtil.showShort("请选择正确的时间");
					return ;
				}
			}
			outTimeStr = dateStr;
			outHour = hourOfDay;
			outMinute = minute;
			outTime.setText(new StringBuilder().append(format(outHour)).append("：").append(format(outMinute)));
		}
	};
	
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			// DatePicker reports a 0-based month; it is stored 1-based to match mMonth.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			date.setText(new StringBuilder().append(mYear).append("-").append(format(mMonth)).append("-").append(format(mDay)));
		}
	};
	
}
