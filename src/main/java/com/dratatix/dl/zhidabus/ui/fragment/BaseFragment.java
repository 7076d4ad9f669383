package com.dratatix.dl.zhidabus.ui.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dratatix.dl.zhidabus.ui.activity.MainActivity;
import com.dratatix.dl.zhidabus.util.ToastUtil;
import com.dratatix.dl.zhidabus.util.logger.Logger;

/**
 * Base of the main screen's tabs: the hosting MainActivity, the progress dialog and requests in
 * the same form as BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Every tab is hosted by MainActivity, so the cast holds while the fragment is attached.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Requests are tagged with this fragment.
     */
    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }

    /**
     * Timeout, network and server or auth errors each show a toast. Any other error is only logged
     * and closes the dialog.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error, "message");
                stopProgressDialog();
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

    /**
     * One dialog is created lazily and reused; each start sets the message again.
     */
    protected Dialog progressDialog;

    /**
     * 启动progressDialog，可取消，带文字提醒
     */
    protected final void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);    //点击外面不消失
        }
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 停止progressDialog
     */
    protected final void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
