/*
 * Concrete form of AroundItemView that inflates R.layout.item_around into itself, finds its child
 * views and creates its Prefs_. The constructors register the instance for view-change callbacks.
 * onFinishInflate then inflates the layout once and fires the notifier, which runs onViewChanged
 * and assigns every view field. The static build methods call onFinishInflate at once, so the
 * returned row is ready for bind.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AroundItemView_
    extends AroundItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice, for example when onFinishInflate is called both
     * by build and later by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AroundItemView_(Context context) {
        super(context);
        init_();
    }

    public AroundItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AroundItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AroundItemView build(Context context) {
        AroundItemView_ instance = new AroundItemView_(context);
        // Calling this right away is what assigns the view fields; without it bind would reach
        // null views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_around, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's own notifier so that the listener registration goes to it and not
     * to whatever notifier was current, then restores the previous one for the caller.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Created at construction so that bind can read the stored position as soon as the views
        // exist.
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AroundItemView build(Context context, AttributeSet attrs) {
        AroundItemView_ instance = new AroundItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AroundItemView build(Context context, AttributeSet attrs, int defStyle) {
        AroundItemView_ instance = new AroundItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation and resolves each field by id within this
        // view's own hierarchy.
        layout2 = ((RelativeLayout) hasViews.findViewById(R.id.layout2));
        layout1 = ((RelativeLayout) hasViews.findViewById(R.id.layout1));
        item = ((RelativeLayout) hasViews.findViewById(R.id.item));
        phone = ((TextView) hasViews.findViewById(R.id.phone));
        address = ((TextView) hasViews.findViewById(R.id.address));
        distance = ((TextView) hasViews.findViewById(R.id.distance));
        name = ((TextView) hasViews.findViewById(R.id.name));
    }

}
