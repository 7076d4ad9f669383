/*
 * AndroidAnnotations subclass that fills LocationItemView's view fields. The constructors register
 * this view with its own notifier through init_. onFinishInflate then inflates item_location into
 * this view once and fires that notifier. onViewChanged responds by looking up the name and
 * address TextViews by id. The build factories call onFinishInflate so a view created in code is
 * ready for bind straight away.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationItemView_
        extends LocationItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationItemView_(Context context) {
        super(context);
        init_();
    }

    public LocationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LocationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Without this onFinishInflate call both TextView fields would stay null and bind would fail.
     */
    public static LocationItemView build(Context context) {
        LocationItemView_ instance = new LocationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens against this instance's notifier, and the previous static notifier
        // is put back after it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LocationItemView build(Context context, AttributeSet attrs) {
        LocationItemView_ instance = new LocationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LocationItemView build(Context context, AttributeSet attrs, int defStyle) {
        LocationItemView_ instance = new LocationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; these fields are what bind writes to.
        locationAddress = ((TextView) hasViews.findViewById(R.id.locationAddress));
        locationName = ((TextView) hasViews.findViewById(R.id.locationName));
    }

}
