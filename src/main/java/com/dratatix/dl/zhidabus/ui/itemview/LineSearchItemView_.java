/*
 * Concrete form of LineSearchItemView that inflates R.layout.item_search_line into itself and
 * assigns its lineName view. Constructors register the instance with its own notifier.
 * onFinishInflate inflates once and fires that notifier, which runs onViewChanged. The build
 * methods invoke onFinishInflate immediately, so the returned row is ready for bind.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineSearchItemView_
    extends LineSearchItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against repeated inflation if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineSearchItemView_(Context context) {
        super(context);
        init_();
    }

    public LineSearchItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineSearchItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineSearchItemView build(Context context) {
        LineSearchItemView_ instance = new LineSearchItemView_(context);
        // This call is what populates lineName before the row is handed out.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_search_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is replaced only around the registration and the previous one is restored, so
     * this listener is attached to this row's notifier alone.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineSearchItemView build(Context context, AttributeSet attrs) {
        LineSearchItemView_ instance = new LineSearchItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineSearchItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineSearchItemView_ instance = new LineSearchItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The single view binding for this row, looked up by id in the inflated layout.
        lineName = ((TextView) hasViews.findViewById(R.id.lineName));
    }

}
