/*
 * Displays the content extra as plain text under the news detail title.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_news_detail)
@WindowFeature({  Window.FEATURE_NO_TITLE})
public class NewsDetailActivity extends BaseActivity{

	@ViewById
	TextView detail;
	
	@Extra
	String content;
	
	@AfterViews
	void afterViews(){
		setTitleText(R.string.news_detail);
		// content comes from the launching intent; a TextView shows nothing for null.
		detail.setText(content);
	}

}
