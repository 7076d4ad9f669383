/*
 * AndroidAnnotations subclass that wires StationItemView and moves its two annotated methods onto
 * the right threads. init_ creates prefs and the uuid DAO and registers for view changes.
 * onFinishInflate inflates item_station once, and the notifier then lets onViewChanged fill the
 * view fields. getNames is overridden to run the base lookup on a background executor. doUi is
 * overridden to post the base update to the main looper, so the lookup never touches views off the
 * UI thread.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.UuidDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationItemView_
        extends StationItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to once when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StationItemView_(Context context) {
        super(context);
        init_();
    }

    public StationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate so the view fields exist before bind.
     */
    public static StationItemView build(Context context) {
        StationItemView_ instance = new StationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The DAO instance is obtained here, before any bind can start a lookup that uses it.
        uuidDao = UuidDaoImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StationItemView build(Context context, AttributeSet attrs) {
        StationItemView_ instance = new StationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StationItemView build(Context context, AttributeSet attrs, int defStyle) {
        StationItemView_ instance = new StationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img2 = ((ImageView) hasViews.findViewById(R.id.img2));
        stationName = ((TextView) hasViews.findViewById(R.id.stationName));
        layout2 = ((RelativeLayout) hasViews.findViewById(R.id.layout2));
        layout1 = ((RelativeLayout) hasViews.findViewById(R.id.layout1));
        stationLine = ((TextView) hasViews.findViewById(R.id.stationLine));
        item = ((RelativeLayout) hasViews.findViewById(R.id.item));
        img1 = ((ImageView) hasViews.findViewById(R.id.img1));
        stationDistance = ((TextView) hasViews.findViewById(R.id.stationDistance));
    }

    /**
     * Tied to the main looper, so posts from the background lookup run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void doUi(final DBStationModel station, final String name) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Calls the base body directly; calling doUi here would post again without end.
                StationItemView_.super.doUi(station, name);
            }
        });
    }

    @Override
    public void getNames(final DBStationModel station) {
        // The base lookup runs on the executor's thread instead of the caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the base body, not this override, which
                    // would only schedule again.
                    StationItemView_.super.getNames(station);
                } catch (Throwable e) {
                    // Any failure in the lookup, including a failing DAO query, goes to the
                    // default uncaught handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
