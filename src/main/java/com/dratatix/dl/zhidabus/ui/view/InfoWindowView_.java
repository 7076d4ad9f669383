/*
 * Each constructor registers the view with its own notifier through init_. The first
 * onFinishInflate inflates layout_info_window and fires that notifier, so onViewChanged fills
 * name. InfoWindowView.bind writes to name, so the view must be inflated first, which build does
 * at once.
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
 * Subclass that inflates layout_info_window and fills the name view.
 */
public final class InfoWindowView_
        extends InfoWindowView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to one pass per instance, whichever of build or the framework calls
     * onFinishInflate first.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InfoWindowView_(Context context) {
        super(context);
        init_();
    }

    public InfoWindowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public InfoWindowView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static InfoWindowView build(Context context) {
        InfoWindowView_ instance = new InfoWindowView_(context);
        // Inflates at once, so bind can be called on the view that is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this FrameLayout as parent, so the layout's views become its children.
            inflate(getContext(), R.layout.layout_info_window, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored right after registering, so views built later
        // are not attached to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static InfoWindowView build(Context context, AttributeSet attrs) {
        InfoWindowView_ instance = new InfoWindowView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static InfoWindowView build(Context context, AttributeSet attrs, int defStyle) {
        InfoWindowView_ instance = new InfoWindowView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // name is the only field filled; bind joins title and detail into this one view.
        name = ((TextView) hasViews.findViewById(R.id.name));
    }

}
