/*
 * Concrete form of CollectItemView that inflates R.layout.item_my_collect into itself and assigns
 * its four child views. The constructors register the instance with its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls
 * onViewChanged. The build methods run onFinishInflate straight after construction, so callers get
 * a row whose bind can be called at once.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectItemView_
    extends CollectItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation and only pass through to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CollectItemView_(Context context) {
        super(context);
        init_();
    }

    public CollectItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CollectItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CollectItemView build(Context context) {
        CollectItemView_ instance = new CollectItemView_(context);
        // Triggers inflation and field lookup; the view fields stay null until this has run.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_collect, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration goes to this instance's notifier only for the duration of the swap, and the
     * notifier that was current before is put back afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CollectItemView build(Context context, AttributeSet attrs) {
        CollectItemView_ instance = new CollectItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CollectItemView build(Context context, AttributeSet attrs, int defStyle) {
        CollectItemView_ instance = new CollectItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id inside the freshly inflated layout; a missing id leaves
        // that field null.
        city = ((TextView) hasViews.findViewById(R.id.city));
        leftImg = ((ImageView) hasViews.findViewById(R.id.leftImg));
        name = ((TextView) hasViews.findViewById(R.id.name));
        line = ((TextView) hasViews.findViewById(R.id.line));
    }

}
