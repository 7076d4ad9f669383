/*
 * Each constructor runs init_ to register the view with its own notifier. The first
 * onFinishInflate inflates layout_icon_text and fires that notifier, so onViewChanged fills icon
 * and text. bind and setEndView in IconTextView write to those fields and so need inflation first,
 * which build does right away and the framework does for views from XML.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates layout_icon_text and fills the icon and text views.
 */
public final class IconTextView_
        extends IconTextView
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so repeated onFinishInflate calls skip straight to super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconTextView_(Context context) {
        super(context);
        init_();
    }

    public IconTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IconTextView build(Context context) {
        IconTextView_ instance = new IconTextView_(context);
        // Inflates at once, so bind can be called on the view that is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_text, this);
            // Must follow inflate, because onViewChanged looks up icon and text among the views
            // just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to onViewChangedNotifier_ because it is the current static notifier
        // only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextView build(Context context, AttributeSet attrs) {
        IconTextView_ instance = new IconTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same steps as the other build methods, with the style argument passed on.
     */
    public static IconTextView build(Context context, AttributeSet attrs, int defStyle) {
        IconTextView_ instance = new IconTextView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = ((ImageView) hasViews.findViewById(R.id.icon));
        // If the layout has no view with this id, findViewById returns null and text stays null.
        text = ((TextView) hasViews.findViewById(R.id.text));
    }

}
