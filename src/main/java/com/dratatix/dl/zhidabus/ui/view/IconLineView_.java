/*
 * Each constructor runs init_, which registers the view with its own notifier and loads the grey
 * colour. The first onFinishInflate inflates the layout and fires that notifier, so onViewChanged
 * assigns line. Views made in code go through build, which calls onFinishInflate itself; for views
 * inflated from XML, the framework makes that call.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates layout_icon_line, fills the connector view and reads its grey colour.
 */
public final class IconLineView_
        extends IconLineView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even when both build and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconLineView_(Context context) {
        super(context);
        init_();
    }

    public IconLineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconLineView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IconLineView build(Context context) {
        IconLineView_ instance = new IconLineView_(context);
        // Inflates at once, so bind can be called on the view that is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_line, this);
            // Runs onViewChanged on this view; until this point line is still unset.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps a shared static notifier, so registerOnViewChangedListener below
        // attaches this view to its own instance notifier; the old one is restored at the end of
        // init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // grey is read in the constructor, so it is already set when onFinishInflate runs.
        grey = resources_.getColor(R.color.line_grey);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconLineView build(Context context, AttributeSet attrs) {
        IconLineView_ instance = new IconLineView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconLineView build(Context context, AttributeSet attrs, int defStyle) {
        IconLineView_ instance = new IconLineView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        line = hasViews.findViewById(R.id.line);
    }

}
