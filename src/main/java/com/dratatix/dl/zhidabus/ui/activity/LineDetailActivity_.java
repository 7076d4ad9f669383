/*
 * Wires LineDetailActivity to the AndroidAnnotations runtime. onCreate creates prefs, reads the
 * title extra, requests a window with no title and sets activity_line_detail. That setContentView
 * call fires onViewChanged, which binds the map, pager, list and button fields, attaches handlers,
 * and then runs afterViews. Two kinds of methods are redirected to different threads. drawPath,
 * drawStation, showBusPosition, drawBus and the getBusPosition methods run on BackgroundExecutor
 * threads. The drawing and list-update methods, takeScreenshot and hide are posted to the main
 * thread, so background code can call them to touch views.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.json.JsonBusData;
import com.dratatix.dl.zhidabus.ui.view.CustomViewPager;
import com.dratatix.dl.zhidabus.util.Prefs_;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailActivity_
    extends LineDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; init_ registers the activity on it, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key that injectExtras_ reads and IntentBuilder_.title writes.
     */
    public final static String TITLE_EXTRA = "title";
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whatever
     * thread called the method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ has already run, so prefs and title are set before the superclass's onCreate uses
        // them.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back sends any later registrations by other objects to it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after super.onCreate means the views are bound and afterViews runs only
        // once the superclass's onCreate has finished.
        setContentView(R.layout.activity_line_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // prefs is created before super.onCreate, so it is available in the superclass's onCreate,
        // in afterViews and in every handler.
        prefs = new Prefs_(this);
        // Extras are read before super.onCreate, so title is already set there.
        injectExtras_();
    }


    /**
     * BaseActivity.setContentView puts the layout inside activity_base, so the title-bar views
     * exist as well when the views are looked up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the layout is in place, so every lookup in onViewChanged
        // sees the inflated views; calling any overload again rebinds and reruns afterViews.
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

    public static LineDetailActivity_.IntentBuilder_ intent(Context context) {
        return new LineDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null if the layout lacks that id; only the listener wiring below
        // checks for null.
        map = ((ImageView) hasViews.findViewById(R.id.map));
        typeBtn = ((ImageButton) hasViews.findViewById(R.id.typeBtn));
        viewpager = ((CustomViewPager) hasViews.findViewById(R.id.viewpager));
        // point1 and point2 are kept as plain Views, so no cast can fail whatever type they have
        // in the layout.
        point1 = hasViews.findViewById(R.id.point1);
        point2 = hasViews.findViewById(R.id.point2);
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        stationBtn = ((ImageView) hasViews.findViewById(R.id.stationBtn));
        cancelBtn = ((Button) hasViews.findViewById(R.id.cancelBtn));
        clearBtn = ((Button) hasViews.findViewById(R.id.clearBtn));
        zoomInBtn = ((Button) hasViews.findViewById(R.id.zoomInBtn));
        zoomOutBtn = ((Button) hasViews.findViewById(R.id.zoomOutBtn));
        if (typeBtn != null) {
            typeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.typeBtn();
                }

            }
            );
        }
        {
            // locationBtn and trafficBtn are looked up without being kept in fields; a missing id
            // leaves that button without a handler.
            View view = hasViews.findViewById(R.id.locationBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LineDetailActivity_.this.locationBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.trafficBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LineDetailActivity_.this.trafficBtn();
                    }

                }
                );
            }
        }
        if (zoomInBtn != null) {
            zoomInBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.zoomInBtn();
                }

            }
            );
        }
        if (zoomOutBtn != null) {
            zoomOutBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.zoomOutBtn();
                }

            }
            );
        }
        if (stationBtn != null) {
            stationBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.stationBtn();
                }

            }
            );
        }
        {
            // shareBtn is likewise looked up without a field, and is skipped if the layout lacks
            // it.
            View view = hasViews.findViewById(R.id.shareBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LineDetailActivity_.this.shareBtn();
                    }

                }
                );
            }
        }
        // listview(int) takes the position, not the adapter's item.
        if (listview != null) {
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LineDetailActivity_.this.listview(position);
                }

            }
            );
        }
        // afterViews runs last, once every field is bound and every handler attached.
        afterViews();
    }

    /**
     * A missing extra leaves the field as it was (null for a first start).
     */
    private void injectExtras_() {
        // getExtras returns null when the intent has no extras, hence the outer check.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps title in step with whatever intent getIntent now returns.
        injectExtras_();
    }

    @Override
    public void drawPathUi(final PolylineOptions mOption) {
        // Posting lets background work such as the BackgroundExecutor tasks below hand the
        // polyline to the map on the UI thread; the superclass method runs after the current
        // message.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.drawPathUi(mOption);
            }

        }
        );
    }

    @Override
    public void drawStationUi(final MarkerOptions ooA) {
        // Same main-thread hand-off as drawPathUi, for a station marker.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.drawStationUi(ooA);
            }

        }
        );
    }

    @Override
    public void showBusPositionOnStationList(final List<Integer> index, final Map<Integer, Boolean> arriveMap, final Map<Integer, String> detailMap) {
        // The list and maps are handed over by reference, so any change made to them after this
        // call but before the runnable runs is what the superclass sees.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.showBusPositionOnStationList(index, arriveMap, detailMap);
            }

        }
        );
    }

    @Override
    public void showBusPositionOnMap(final List<JsonBusData> list) {
        // Same main-thread hand-off; the bus list is shared by reference, not captured as a
        // snapshot.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.showBusPositionOnMap(list);
            }

        }
        );
    }

    @Override
    public void drawBusUi(final MarkerOptions ooA) {
        // Main-thread hand-off for a bus marker, in the same order as any other posts made to
        // handler_.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.drawBusUi(ooA);
            }

        }
        );
    }

    @Override
    public void takeScreenshot() {
        // super.takeScreenshot runs on the main thread 1000 ms after the call; a call at t = 0
        // runs at t = 1000 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.takeScreenshot();
            }

        }
        , 1000L);
    }

    @Override
    public void hide() {
        // super.hide runs 500 ms after the call; if hide and takeScreenshot are called together,
        // hide runs first, at 500 ms against 1000 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LineDetailActivity_.super.hide();
            }

        }
        , 500L);
    }

    @Override
    public void drawPath(final int index) {
        // super.drawPath runs on a BackgroundExecutor thread and this method returns at once, so
        // it must reach views through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawPath(index);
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

    @Override
    public void drawStation(final int index) {
        // Background counterpart for stations, with the same error handling as drawPath.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawStation(index);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showBusPosition(final List<JsonBusData> list) {
        // Runs off the UI thread; the list is shared by reference with the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.showBusPosition(list);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void drawBus(final List<JsonBusData> list) {
        // Runs off the UI thread like drawPath, so the caller gets no result on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawBus(list);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getBusPositionByBdid(final String bdid) {
        // Fetching by bdid happens off the UI thread; this method returns before any result
        // exists.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.getBusPositionByBdid(bdid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getBusPositionByUuid(final String uuid, final String dir) {
        // Both arguments are captured, and the fetch runs later on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.getBusPositionByUuid(uuid, dir);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LineDetailActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets LineDetailActivity_, so prefs creation, extra injection and view binding
            // take place when the screen starts.
            super(context, LineDetailActivity_.class);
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

        public LineDetailActivity_.IntentBuilder_ title(String title) {
            // Stores title under TITLE_EXTRA and returns this builder so calls can be chained.
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
