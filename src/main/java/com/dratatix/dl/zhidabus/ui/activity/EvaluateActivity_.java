/*
 * Wires EvaluateActivity to the AndroidAnnotations runtime. onCreate reads the int index extra,
 * requests a window with no title and sets activity_evaluate. That setContentView call fires
 * onViewChanged, which binds the form's views, attaches touch and click handlers that call back
 * into the superclass, and then runs afterViews. initViews and afterEvaluate are re-posted to the
 * main thread, afterEvaluate one second later, while initData and postEvaluateToServer run on
 * BackgroundExecutor threads. IntentBuilder_ builds the starting Intent and carries index under
 * INDEX_EXTRA.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.ui.view.RatingBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvaluateActivity_
    extends EvaluateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. init_ registers the activity on it while it is the current
     * notifier, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key that injectExtras_ reads and IntentBuilder_.index writes, so both sides use the same
     * name.
     */
    public final static String INDEX_EXTRA = "index";
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread the
     * caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so index is already injected and the no-title request
        // already made while the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back sends any later registrations by other objects to it
        // instead of to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after super.onCreate returns, so view binding and afterViews happen
        // after the superclass has finished its own onCreate.
        setContentView(R.layout.activity_evaluate);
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
        // The notification comes after the layout is in place, so every findViewById in
        // onViewChanged sees the inflated views. Calling any overload again rebinds the fields and
        // runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        // Same order as the resource overload: content first, then notification.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen; for example,
     * EvaluateActivity_.intent(context).index(2).start() makes injectExtras_ set index to 2.
     */
    public static EvaluateActivity_.IntentBuilder_ intent(Context context) {
        return new EvaluateActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null when the layout has no view with that id; only the listener
        // wiring below checks for null.
        lineName = ((TextView) hasViews.findViewById(R.id.lineName));
        lineDir = ((TextView) hasViews.findViewById(R.id.lineDir));
        onStation = ((TextView) hasViews.findViewById(R.id.onStation));
        outStation = ((TextView) hasViews.findViewById(R.id.outStation));
        date = ((TextView) hasViews.findViewById(R.id.date));
        onTime = ((TextView) hasViews.findViewById(R.id.onTime));
        outTime = ((TextView) hasViews.findViewById(R.id.outTime));
        change = ((ImageView) hasViews.findViewById(R.id.change));
        name = ((EditText) hasViews.findViewById(R.id.name));
        numEdit = ((EditText) hasViews.findViewById(R.id.numEdit));
        content = ((EditText) hasViews.findViewById(R.id.content));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        scrollLayout = ((ScrollView) hasViews.findViewById(R.id.scrollLayout));
        // layout() returns nothing, so the touch counts as handled.
        {
            View view = hasViews.findViewById(R.id.layout);
            if (view != null) {
                // Returning true consumes every touch on R.id.layout, so the view's own
                // onTouchEvent, and with it click handling, never sees those events.
                view.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        EvaluateActivity_.this.layout(view);
                        return true;
                    }

                }
                );
            }
        }
        // Uses the bound change field, so the handler sits on the same ImageView the superclass
        // reads.
        if (change != null) {
            change.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    EvaluateActivity_.this.change();
                }

            }
            );
        }
        {
            // The station choosers, time choosers and dateLayout are looked up without being kept
            // in fields; a missing id just leaves that view without a handler.
            View view = hasViews.findViewById(R.id.chooseOnStation);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.chooseOnStation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.chooseOutStation);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.chooseOutStation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.chooseOnTime);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.chooseOnTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.chooseOutTime);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.chooseOutTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.dateLayout);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.dateLayout();
                    }

                }
                );
            }
        }
        // rightBtn is the title bar's button; this listener replaces the one BaseActivity set.
        {
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvaluateActivity_.this.rightBtn();
                    }

                }
                );
            }
        }
        // afterViews runs last, after every field is bound and every handler attached, so the
        // superclass can rely on them there.
        afterViews();
    }

    /**
     * A missing extra leaves the field as it was (0 for a first start).
     */
    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the outer check.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(INDEX_EXTRA)) {
                index = extras_.getInt(INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here keeps index in step with whatever intent getIntent now returns.
        injectExtras_();
    }

    @Override
    public void initViews() {
        // Posting defers super.initViews to the main thread, so it may be called from any thread;
        // even from the main thread it runs only after the current message has been handled.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EvaluateActivity_.super.initViews();
            }

        }
        );
    }

    @Override
    public void afterEvaluate() {
        // super.afterEvaluate runs on the main thread 1000 ms after the call; a call at t = 0 runs
        // at t = 1000 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                EvaluateActivity_.super.afterEvaluate();
            }

        }
        , 1000L);
    }

    @Override
    public void initData(final int index) {
        // super.initData runs on a BackgroundExecutor thread and this method returns at once, so
        // callers get no result and must not expect the data to be ready on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    EvaluateActivity_.super.initData(index);
                } catch (final Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler together
                    // with the worker thread, so it is handled as an uncaught exception would be
                    // rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postEvaluateToServer() {
        // Same background pattern as initData: the method returns before the post to the server
        // has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    EvaluateActivity_.super.postEvaluateToServer();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EvaluateActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets EvaluateActivity_, not EvaluateActivity, so the extra injection and view
            // binding above take place when the screen starts.
            super(context, EvaluateActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without asking for a result.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // From an Activity, the request code is passed on, so a non-negative code brings
                // the result back to that activity.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so requestCode is dropped here;
                // startActivity with options exists only from API 16.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public EvaluateActivity_.IntentBuilder_ index(int index) {
            // Stores index under INDEX_EXTRA and returns this builder so calls can be chained.
            return super.extra(INDEX_EXTRA, index);
        }

    }

}
