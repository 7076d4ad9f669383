/*
 * Base screen for the app's activities: it wraps each layout in a shared frame with a title bar,
 * offers setters for the title and right button, and holds one reusable progress dialog.
 * setContentView must run before any setter, since it inflates the frame and looks up every
 * title-bar view. Subclasses override onLeftClick and onRightClick, which the title-bar listeners
 * call. The lifecycle hooks report to the analytics agent, cancel pending toasts on pause, and
 * cancel this activity's network requests on stop. executeRequest and errorListener are the paired
 * helpers for sending a Volley request and showing a toast by error type.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.request.RequestManager;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity{

	private ImageView leftBtn;
	private TextView rightBtn;
    private TextView titleName;
    private RelativeLayout titleLayout;
    
    private RelativeLayout leftLayout, rightLayout;
    private ImageView rightImage;
    
    private FrameLayout mainLayout;
	
	/**
	 * Every subclass layout passes through here. The base layout is set first, then the given
	 * layout is inflated without a parent and added to mainBody at full size. Activity-level
	 * findViewById searches the whole tree, so subclass view ids still resolve.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		
		mainLayout = (FrameLayout)findViewById(R.id.mainBody);
		View contentView = getLayoutInflater().inflate(layoutResID, null);
		mainLayout.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleLayout = ((RelativeLayout)findViewById(R.id.titleLayout));
        titleName = ((TextView)findViewById(R.id.titleName));
        
        leftBtn = ((ImageView)findViewById(R.id.leftBtn));
        leftLayout = (RelativeLayout)findViewById(R.id.leftLayout);
        rightLayout = (RelativeLayout)findViewById(R.id.rightLayout);
        rightImage = (ImageView)findViewById(R.id.rightImage);

        leftLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	onLeftClick();
            }
        });
        
        rightBtn = ((TextView)findViewById(R.id.rightBtn));
        // The right text button and the right layout both forward to onRightClick, so a tap on
        // either area of the right side runs the same action.
        rightBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	onRightClick();
            }
        });
        
        rightLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	onRightClick();
            }
        });
	}
	
	/**
	 * Each setter also makes the title bar visible, so a screen that calls none of them keeps
	 * whatever visibility the base layout gives the bar.
	 */
	public void setLeftBtn(int res){
        leftBtn.setBackgroundResource(res);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleLeftVisibility(View.VISIBLE);
	}
	
	public void setRightBtn(int res){
        rightBtn.setBackgroundResource(res);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleRightVisibility(View.VISIBLE);
    }
	
	public void setRightBtnText(int res){
        rightBtn.setText(res);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleRightVisibility(View.VISIBLE);
    }
	
	public void setRightBtnText(String str){
        rightBtn.setText(str);
      setTitleLayoutVisibility(View.VISIBLE);
      setTitleRightVisibility(View.VISIBLE);
  }
	
	/**
	 * Unlike setRightBtn, this sets the image inside rightLayout rather than the text button's
	 * background, and it leaves the text button's visibility as it was.
	 */
	public void setRight(int res){
		setTitleLayoutVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		rightImage.setImageResource(res);
	}
	
	
    /**
     * By default the left button closes the screen. onRightClick does nothing unless a subclass
     * overrides it.
     */
    public void onLeftClick(){
    	finish();
    }

    public void onRightClick(){ }

    public void setTitleLayoutVisibility(int visibility){
        titleLayout.setVisibility(visibility);
    }

    public void setTitleRightVisibility(int visibility){
        rightBtn.setVisibility(visibility);
    }

    public void setTitleLeftVisibility(int visibility){
        leftBtn.setVisibility(visibility);
    }

    public void setTitleNameVisibility(int visibility){
        titleName.setVisibility(visibility);
    }

    public void setTitleText(int res){
        titleName.setText(res);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleNameVisibility(View.VISIBLE);
    }

    public void setTitleText(String titleStr){
        titleName.setText(titleStr);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleNameVisibility(View.VISIBLE);
    }


    /**
     * Shows the fragment with a fade in a new transaction; tag is the name the fragment manager
     * stores it under.
     */
    public void showDialog(DialogFragment df, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        df.show(ft, tag);
    }

    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pending toasts are cancelled on pause, so none stays on screen after this activity
		// leaves the foreground.
		ToastUtil.cancelAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the requests RequestManager holds for this activity, the same object
		// executeRequest passes when it adds them.
		RequestManager.cancelAll(this);
	}
	
	protected void executeRequest(Request<?> request){
		RequestManager.addRequest(request, this);
	}
	
	/**
	 * Each call returns a new listener that logs the error, closes the progress dialog and shows a
	 * toast chosen by the error's class. A VolleyError of any other class gets no toast.
	 */
	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(error, "message");
				stopProgressDialog();
				if(error instanceof TimeoutError){
					ToastUtil.showShort("连接超时");
				}else if(error instanceof NetworkError || error instanceof NoConnectionError){
					ToastUtil.showShort("网络异常");
				}else if(error instanceof ServerError || error instanceof AuthFailureError){
					ToastUtil.showShort("服务器异常");
				}
			}
		};
	}

	/**
	 * One dialog is shared by the three start methods and stopProgressDialog. It is built on first
	 * use and then reused, so text set by startProgressDialog(String) stays when the variant
	 * without text is called later.
	 */
	protected Dialog progressDialog;
	
	/**
	 * 启动progressDialog，可取消
	 */
	protected final void startProgressDialog() {
		if(progressDialog == null){
			progressDialog = new Dialog(this, R.style.dialog);
 			View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
 			progressDialog.setContentView(view);
 			progressDialog.setCanceledOnTouchOutside(false);	//点击外面不消失
		}
		progressDialog.setCancelable(true);
		// If the dialog is already showing, a start call only updates its cancelable flag (and its
		// text, in the String variant) and does not show it again.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	/**
	 * 启动progressDialog，可取消，带文字提醒
	 */
	protected final void startProgressDialog(String msg) {
		if(progressDialog == null){
			progressDialog = new Dialog(this, R.style.dialog);
 			View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
 			progressDialog.setContentView(view);
 			progressDialog.setCanceledOnTouchOutside(false);	//点击外面不消失
		}
		TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
		tvMsg.setText(msg);
		progressDialog.setCancelable(true);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	/**
	 * 启动progressDialog，不可取消
	 */
	protected final void startProgressDialogCannotCancel() {
		if(progressDialog == null){
			progressDialog = new Dialog(this, R.style.dialog);
 			View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
 			progressDialog.setContentView(view);
 			progressDialog.setCanceledOnTouchOutside(false);	//点击外面不消失
		}
		progressDialog.setCancelable(false);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	

	/**
	 * 停止progressDialog
	 */
	protected final void stopProgressDialog() {
		// Does nothing when no dialog has been built yet, so callers can stop it without checking
		// whether one was started.
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
}
