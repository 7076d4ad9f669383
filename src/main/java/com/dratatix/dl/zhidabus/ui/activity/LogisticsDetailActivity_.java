/*
 * Starts LogisticsDetailActivity and sets up its views. Before the parent's onCreate, onCreate
 * installs this activity's notifier, requests a window without a title and copies the url extra
 * into its field. Then it sets activity_logistics as the content. Each setContentView call fires
 * onViewChanged, which looks up the WebView and runs afterViews, so the page loads only after the
 * view field is set. Callers build the start intent with intent(context).url(...) on the nested
 * IntentBuilder_.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogisticsDetailActivity_
    extends LogisticsDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key used both by injectExtras_ and by IntentBuilder_.url; a value sent under any other key
     * never reaches the url field.
     */
    public final static String URL_EXTRA = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back after the parent's onCreate keeps listeners
        // registered later off this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after injectExtras_, so url already holds the extra when
        // afterViews reads it.
        setContentView(R.layout.activity_logistics);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        injectExtras_();
    }


    /**
     * BaseActivity.setContentView puts the layout inside activity_base, so the title-bar views
     * exist as well when the views are looked up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This fires on every call, so setting the content again looks the views up afresh and
        // runs afterViews again, which loads the url again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LogisticsDetailActivity_.IntentBuilder_ intent(Context context) {
        return new LogisticsDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without the webview id leaves the field null. An id that names another view
        // type makes this cast throw ClassCastException.
        webview = ((WebView) hasViews.findViewById(R.id.webview));
        afterViews();
    }

    /**
     * A missing extra leaves the field as it was (null for a first start).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes url here but does not call afterViews, so the page already shown
        // stays until the views are bound again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LogisticsDetailActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LogisticsDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without asking for a result.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // Only this branch passes the request code on. When the context is not an
                // Activity, the code is dropped and no result can come back.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // startActivity takes an options bundle only from API 16, so older devices start
                // the activity without lastOptions.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public LogisticsDetailActivity_.IntentBuilder_ url(String url) {
            // The builder returns itself, so url(...) can be chained before start() or
            // startForResult(...).
            return super.extra(URL_EXTRA, url);
        }

    }

}
