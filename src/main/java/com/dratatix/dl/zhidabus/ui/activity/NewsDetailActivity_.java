/*
 * Starts NewsDetailActivity and sets up its view. Before the parent's onCreate, onCreate requests
 * a window without a title and copies the content extra into its field. It then sets
 * activity_news_detail, which binds the detail TextView and runs afterViews. The builder can be
 * made from a Context or from a support Fragment; when made from a fragment, the start goes
 * through that fragment.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailActivity_
    extends NewsDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key used both by injectExtras_ and by IntentBuilder_.content; a value sent under any other
     * key never reaches the content field.
     */
    public final static String CONTENT_EXTRA = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners registered later off this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after injectExtras_, so content is already set when
        // afterViews runs.
        setContentView(R.layout.activity_news_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        injectExtras_();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds detail and runs afterViews again.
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

    public static NewsDetailActivity_.IntentBuilder_ intent(Context context) {
        return new NewsDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Use this overload when the caller is a support Fragment, so that the fragment itself starts
     * the activity and receives any result.
     */
    public static NewsDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new NewsDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field stays null when the layout lacks the detail id, and the cast throws if that id
        // names a view that is not a TextView.
        detail = ((TextView) hasViews.findViewById(R.id.detail));
        afterViews();
    }

    /**
     * A missing extra leaves the field as it was (null for a first start).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // content is refreshed here, but afterViews is not rerun, so the text already shown stays
        // until the views are bound again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity at the moment the builder is made.
            super(fragment.getActivity(), NewsDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without asking for a result.
            if (fragmentSupport_ != null) {
                // This path passes no options bundle; lastOptions is used only in the context
                // branches below.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // Only from an Activity is the request code passed on. When the context is not
                    // an Activity, the code is dropped.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity takes an options bundle only from API 16, so older devices
                    // start the activity without lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public NewsDetailActivity_.IntentBuilder_ content(String content) {
            // The builder returns itself, so calls chain, e.g. intent(this).content(text).start().
            return super.extra(CONTENT_EXTRA, content);
        }

    }

}
