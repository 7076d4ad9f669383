/*
 * Extends StationListActivity to fill in its dependencies, the title extra and its views, and to
 * move three of its methods off the calling thread. Inside onCreate, init_ runs before the
 * parent's onCreate, creating prefs and lineDao and reading the title. Setting the layout then
 * fires onViewChanged, which binds stationList, hooks up the right button and row clicks, and
 * calls afterViews. getLineDetail and getLineDetailFromServer run on BackgroundExecutor, while
 * doUi is posted back to the main looper.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationListActivity_
    extends StationListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TITLE_EXTRA = "title";
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_station_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
        lineDao = LineDaoImpl_.getInstance_(this);
        injectExtras_();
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

    public static StationListActivity_.IntentBuilder_ intent(Context context) {
        return new StationListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // stationList is bound before the listeners are attached; the right button is looked up
        // only locally because no field keeps it.
        stationList = ((ListView) hasViews.findViewById(R.id.stationList));
        {
            View view = hasViews.findViewById(R.id.rightBtn);
            // Each lookup is null-checked, so a layout without rightBtn or stationList just skips
            // that listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        StationListActivity_.this.rightBtn();
                    }

                }
                );
            }
        }
        if (stationList!= null) {
            stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position reaches stationList(int); the row view and id are
                    // dropped.
                    StationListActivity_.this.stationList(position);
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If the intent has no extras or no title key, title keeps its previous value.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the title, so the field follows the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void doUi(final boolean success) {
        // Posting lets callers on any thread, including the executor tasks below, hand success to
        // the parent's doUi on the UI thread, in call order.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                StationListActivity_.super.doUi(success);
            }

        }
        );
    }

    @Override
    void getLineDetail(final String uuid) {
        // The task has no delay, so the parent's getLineDetail starts on an executor thread as
        // soon as one is free, while this call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable, errors included, goes to the default uncaught-exception handler,
                // which on Android normally ends the process, instead of being lost inside the
                // executor.
                try {
                    StationListActivity_.super.getLineDetail(uuid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getLineDetailFromServer(final String uuid) {
        // Works the same way as getLineDetail: it returns at once and runs the parent's version on
        // an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StationListActivity_.super.getLineDetailFromServer(uuid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StationListActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, StationListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A non-Activity context cannot receive a result, so requestCode is dropped and the
            // intent is started plainly, with lastOptions added only on API 16 or newer.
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

        public StationListActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
