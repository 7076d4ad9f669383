/*
 * Each constructor runs init_ to register the view with its own notifier. The first
 * onFinishInflate inflates layout_map_station and fires that notifier, so onViewChanged fills
 * index. MapStationView.bind writes to index, so it needs inflation first; build performs it at
 * once, and the framework performs it for views from XML.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates layout_map_station and fills the index view.
 */
public final class MapStationView_
        extends MapStationView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so onFinishInflate adds the layout only on its first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapStationView_(Context context) {
        super(context);
        init_();
    }

    public MapStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapStationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MapStationView build(Context context) {
        MapStationView_ instance = new MapStationView_(context);
        // Inflates at once, so bind can be called on the view that is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_map_station, this);
            // Runs after inflate, since onViewChanged looks up index among the views it just
            // added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in onViewChangedNotifier_ only around the registration keeps this listener off
        // any other view's notifier; the previous notifier is restored two lines later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MapStationView build(Context context, AttributeSet attrs) {
        MapStationView_ instance = new MapStationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapStationView build(Context context, AttributeSet attrs, int defStyle) {
        MapStationView_ instance = new MapStationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes index is a TextView in layout_map_station.
        index = ((TextView) hasViews.findViewById(R.id.index));
    }

}
