/*
 * Builds a HistoryItemView row by inflating R.layout.item_history into itself and assigning its
 * history text view. Construction registers the instance with a private notifier. onFinishInflate
 * inflates once, guarded by alreadyInflated_, and fires the notifier so that onViewChanged runs
 * and binds the field. Every build overload constructs the view and calls onFinishInflate
 * immediately, which returns a fully wired row.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryItemView_
    extends HistoryItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is added only once however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HistoryItemView_(Context context) {
        super(context);
        init_();
    }

    public HistoryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HistoryItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HistoryItemView build(Context context) {
        HistoryItemView_ instance = new HistoryItemView_(context);
        // Without this call history would remain null until the framework calls onFinishInflate.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The temporary replace-and-restore makes the registration land on this row's notifier rather
     * than a shared one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HistoryItemView build(Context context, AttributeSet attrs) {
        HistoryItemView_ instance = new HistoryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HistoryItemView build(Context context, AttributeSet attrs, int defStyle) {
        HistoryItemView_ instance = new HistoryItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only field resolved for this row; it is found by id in the inflated layout.
        history = ((TextView) hasViews.findViewById(R.id.history));
    }

}
