/*
 * AndroidAnnotations subclass that provides the wiring behind LineStationItemView's annotations.
 * Each constructor runs init_, which creates prefs, reads the four colours and registers for view
 * changes. onFinishInflate inflates item_line_station into this view once. It then fires the
 * notifier, so onViewChanged can fill the view fields by id and attach the alarm click. The build
 * factories call onFinishInflate themselves, so a view made in code has its children before bind
 * is called.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineStationItemView_
        extends LineStationItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to once, whether onFinishInflate comes from build or from the framework
     * after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineStationItemView_(Context context) {
        super(context);
        init_();
    }

    public LineStationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineStationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Without the onFinishInflate call a view built in code would keep null view fields.
     */
    public static LineStationItemView build(Context context) {
        LineStationItemView_ instance = new LineStationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_line_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in so registration attaches to this instance's notifier; the
        // previous one is restored afterwards for any enclosing construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Colours are resolved once here for the connector and background methods.
        green = resources_.getColor(R.color.line_green);
        darkGrey = resources_.getColor(R.color.bg_station_nor);
        blue = resources_.getColor(R.color.bus_line);
        darkerGrey = resources_.getColor(R.color.bg_station_sel);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineStationItemView build(Context context, AttributeSet attrs) {
        LineStationItemView_ instance = new LineStationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineStationItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineStationItemView_ instance = new LineStationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        index = ((TextView) hasViews.findViewById(R.id.index));
        topBus = hasViews.findViewById(R.id.topBus);
        bottomLine = hasViews.findViewById(R.id.bottomLine);
        bottomBus = hasViews.findViewById(R.id.bottomBus);
        topLine = hasViews.findViewById(R.id.topLine);
        stationLayout = ((RelativeLayout) hasViews.findViewById(R.id.stationLayout));
        name = ((TextView) hasViews.findViewById(R.id.name));
        alarm = ((TextView) hasViews.findViewById(R.id.alarm));
        detail = ((TextView) hasViews.findViewById(R.id.detail));
        // If the layout lacks that id, no click handler is attached.
        if (alarm != null) {
            alarm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LineStationItemView_.this.alarm();
                }
            });
        }
    }

}
