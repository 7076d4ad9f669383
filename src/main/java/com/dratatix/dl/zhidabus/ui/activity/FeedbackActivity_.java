/*
 * Wires FeedbackActivity to the AndroidAnnotations runtime. onCreate requests a window with no
 * title and sets activity_feedback. That setContentView call fires onViewChanged, which binds the
 * content, name and numEdit fields, hooks the title bar's right button to rightBtn, and then runs
 * afterViews. postFeedbackToServer runs on a BackgroundExecutor thread, and IntentBuilder_ starts
 * the screen without adding extras of its own.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackActivity_
    extends FeedbackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; init_ registers the activity on it, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ has already run here, so the no-title request is made before the superclass's
        // onCreate can set any content.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back sends any later registrations by other objects to it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after super.onCreate means views are bound and afterViews runs only once
        // the superclass's onCreate has finished.
        setContentView(R.layout.activity_feedback);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * BaseActivity.setContentView puts the layout inside activity_base, so the title-bar views
     * exist as well when the views are looked up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the layout is in place, so the lookups in onViewChanged
        // find the views; calling any overload again rebinds and reruns afterViews.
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

    public static FeedbackActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null if the layout lacks that id; nothing here checks the fields
        // before afterViews uses them.
        content = ((EditText) hasViews.findViewById(R.id.content));
        name = ((EditText) hasViews.findViewById(R.id.name));
        numEdit = ((EditText) hasViews.findViewById(R.id.numEdit));
        // rightBtn is the title bar's button; this listener replaces the one BaseActivity set.
        {
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FeedbackActivity_.this.rightBtn();
                    }

                }
                );
            }
        }
        // Runs after all fields and the rightBtn handler are set.
        afterViews();
    }

    @Override
    public void postFeedbackToServer() {
        // super.postFeedbackToServer runs on a BackgroundExecutor thread, and this method returns
        // before the post has happened.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.postFeedbackToServer();
                } catch (final Throwable e) {
                    // The throwable goes to the default uncaught-exception handler with the worker
                    // thread, so it is handled as an uncaught exception would be rather than lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets FeedbackActivity_, so the view binding above takes place when the screen
            // starts.
            super(context, FeedbackActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without asking for a result.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // From an Activity, the request code is passed on so a result can come back to it.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so requestCode is dropped;
                // startActivity with options exists only from API 16.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
