/*
 * Concrete form of LineItemView that inflates R.layout.item_line and wires its five child views.
 * Each constructor registers the instance with a notifier private to it. onFinishInflate inflates
 * the layout once and notifies that notifier, which calls onViewChanged to assign the fields. The
 * build methods call onFinishInflate right after construction, so a built row can be bound
 * immediately.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineItemView_
    extends LineItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Once true, further onFinishInflate calls skip inflation and notification and only reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineItemView_(Context context) {
        super(context);
        init_();
    }

    public LineItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineItemView build(Context context) {
        LineItemView_ instance = new LineItemView_(context);
        // Inflates and binds at once; callers of build must not rely on the framework to do this
        // later.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swapping the notifier around registerOnViewChangedListener routes this listener to the
     * instance's notifier and leaves the previous notifier in place for others.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineItemView build(Context context, AttributeSet attrs) {
        LineItemView_ instance = new LineItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineItemView_ instance = new LineItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned from the inflated layout by id, which bind in LineItemView depends
        // on.
        lineDetail = ((TextView) hasViews.findViewById(R.id.lineDetail));
        item = ((RelativeLayout) hasViews.findViewById(R.id.item));
        layout1 = ((RelativeLayout) hasViews.findViewById(R.id.layout1));
        lineName = ((TextView) hasViews.findViewById(R.id.lineName));
        layout2 = ((RelativeLayout) hasViews.findViewById(R.id.layout2));
    }

}
