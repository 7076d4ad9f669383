/*
 * Each constructor registers the view with its own notifier through init_. The first
 * onFinishInflate inflates layout_line_title and fires that notifier, so onViewChanged fills the
 * five annotated views and wires the arrow button. bind and setStationBtn in LineTitleView write
 * to those views and so need inflation first, which build does at once. A tap on the arrow then
 * reaches the listener set through setListener.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates layout_line_title, fills the annotated views and routes taps on
 * stationBtn to stationBtn().
 */
public final class LineTitleView_
        extends LineTitleView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineTitleView_(Context context) {
        super(context);
        init_();
    }

    public LineTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineTitleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineTitleView build(Context context) {
        LineTitleView_ instance = new LineTitleView_(context);
        // Inflates at once, so bind can be called on the view that is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_line_title, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener attach this view to onViewChangedNotifier_
        // instead of whatever notifier was current; the old one is restored two lines later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineTitleView build(Context context, AttributeSet attrs) {
        LineTitleView_ instance = new LineTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineTitleView build(Context context, AttributeSet attrs, int defStyle) {
        LineTitleView_ instance = new LineTitleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lineDir = ((TextView) hasViews.findViewById(R.id.lineDir));
        firstBus = ((TextView) hasViews.findViewById(R.id.firstBus));
        lastBus = ((TextView) hasViews.findViewById(R.id.lastBus));
        detail = ((TextView) hasViews.findViewById(R.id.detail));
        stationBtn = ((ImageView) hasViews.findViewById(R.id.stationBtn));
        // findViewById returns null if the layout lacks stationBtn; setting the click handler is
        // then skipped instead of failing.
        if (stationBtn != null) {
            stationBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the package-private stationBtn() of LineTitleView, which passes the
                    // tap on to the listener set by setListener.
                    LineTitleView_.this.stationBtn();
                }
            });
        }
    }

}
