package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Shows the web page passed in the url extra (a place's detail page, opened from AroundActivity).
 */
@EActivity(R.layout.activity_logistics)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LogisticsDetailActivity extends BaseActivity {

	@ViewById
	WebView webview;

	@Extra
	String url;

	@AfterViews
	void afterViews() {
		setTitleText("详情");
		// Keeps the page and its redirects inside this view instead of handing them to a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}

}
