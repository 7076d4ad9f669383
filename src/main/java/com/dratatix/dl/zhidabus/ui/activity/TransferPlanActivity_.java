/*
 * Extends TransferPlanActivity to bind its list and three mode buttons, and to move two of its
 * methods onto other threads. Inside onCreate, init_ registers for view changes and drops the
 * title bar before the parent's onCreate runs; no dependencies or extras are injected here.
 * Setting the layout fires onViewChanged, which binds planList and the walk, transit and drive
 * buttons, wires their clicks and calls afterViews. initData runs on a BackgroundExecutor thread,
 * while initViews is always posted to the main looper.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferPlanActivity_
    extends TransferPlanActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Each of the four views is found by id in this layout, and any id the layout lacks leaves
        // that field null.
        setContentView(R.layout.activity_transfer_plan);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static TransferPlanActivity_.IntentBuilder_ intent(Context context) {
        return new TransferPlanActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        planList = ((ListView) hasViews.findViewById(R.id.planList));
        walkBtn = ((ImageView) hasViews.findViewById(R.id.walkBtn));
        transitBtn = ((ImageView) hasViews.findViewById(R.id.transitBtn));
        driveBtn = ((ImageView) hasViews.findViewById(R.id.driveBtn));
        // Listeners are attached only to the buttons that were found; missing ones stay null, and
        // afterViews still runs.
        if (transitBtn!= null) {
            transitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferPlanActivity_.this.transitBtn();
                }

            }
            );
        }
        if (driveBtn!= null) {
            driveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferPlanActivity_.this.driveBtn();
                }

            }
            );
        }
        if (walkBtn!= null) {
            walkBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferPlanActivity_.this.walkBtn();
                }

            }
            );
        }
        if (planList!= null) {
            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the tapped row position is passed to planList(int).
                    TransferPlanActivity_.this.planList(position);
                }

            }
            );
        }
        afterViews();
    }

    @Override
    void initViews() {
        // initViews returns at once, and the parent's initViews runs later on the UI thread after
        // anything already queued there, so a caller cannot rely on it having finished.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                TransferPlanActivity_.super.initViews();
            }

        }
        );
    }

    @Override
    void initData() {
        // initData returns immediately, and the parent's initData runs on an executor thread with
        // no delay, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // A Throwable from the parent's initData is forwarded to the default
                // uncaught-exception handler instead of vanishing inside the executor.
                try {
                    TransferPlanActivity_.super.initData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TransferPlanActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TransferPlanActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With an Activity context the request goes through ActivityCompat, so
            // onActivityResult gets requestCode. Otherwise no result can come back, so a plain
            // start is used, with lastOptions only from API 16.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
