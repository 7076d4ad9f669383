/*
 * Subclass of TransitStationView that inflates layout_transit_station into itself and wires up its
 * child views and click handler. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate is called by the framework after XML inflation, or
 * directly by build; it inflates the layout once and notifies. That runs onViewChanged, which
 * looks up the four child views and routes clicks on stationNum to stationNum().
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransitStationView_
    extends TransitStationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated only once per instance, even when both
     * build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TransitStationView_(Context context) {
        super(context);
        init_();
    }

    public TransitStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TransitStationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views created in Java code must come from build rather than the constructor, since only
     * build calls onFinishInflate and so inflates the layout and assigns the fields.
     */
    public static TransitStationView build(Context context) {
        TransitStationView_ instance_ = new TransitStationView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_transit_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration works on whichever notifier is current, so this instance's notifier is
        // swapped in, the instance is registered on it, and the previous notifier is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static TransitStationView build(Context context, AttributeSet attrs) {
        TransitStationView_ instance_ = new TransitStationView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static TransitStationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TransitStationView_ instance_ = new TransitStationView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startStation = ((TextView) hasViews.findViewById(R.id.startStation));
        endStation = ((TextView) hasViews.findViewById(R.id.endStation));
        stationNum = ((TextView) hasViews.findViewById(R.id.stationNum));
        stationsLayout = ((LinearLayout) hasViews.findViewById(R.id.stationsLayout));
        // Without a stationNum view no click handler is attached, and the list cannot be toggled.
        if (stationNum != null) {
            stationNum.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransitStationView_.this.stationNum();
                }

            }
            );
        }
    }

}
