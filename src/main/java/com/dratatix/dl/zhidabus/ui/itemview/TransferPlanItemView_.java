/*
 * Builds and wires the row view. The constructors call init_, which loads the colour fields and
 * registers this instance for view-change callbacks. onFinishInflate then inflates
 * item_transfer_plan once and fires onViewChanged, which looks up each child view and connects the
 * collect button's click to collectBtn(). The build factories construct an instance and call
 * onFinishInflate right away, so rows made through them are ready for the bind methods at once.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferPlanItemView_ extends TransferPlanItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * again later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TransferPlanItemView_(Context context) {
        super(context);
        init_();
    }

    public TransferPlanItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TransferPlanItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Construction alone leaves the child views null, so onFinishInflate is called here to inflate
     * and bind them before the view is returned.
     */
    public static TransferPlanItemView build(Context context) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view, then notifying, is what triggers onViewChanged to fill the
            // view fields.
            inflate(getContext(), R.layout.item_transfer_plan, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration below attaches to it. The
        // previous notifier is restored at the end, so views being built around this one keep
        // their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colour values are read once at construction time for bind to choose from.
        Resources resources_ = getContext().getResources();
        this.lineColor3 = resources_.getColor(R.color.transfer_line_3);
        this.txt1 = resources_.getColor(R.color.transfer_txt_1);
        this.lineColor2 = resources_.getColor(R.color.transfer_line_2);
        this.txt2 = resources_.getColor(R.color.transfer_txt_2);
        this.lineColor5 = resources_.getColor(R.color.transfer_line_5);
        this.txt3 = resources_.getColor(R.color.transfer_txt_3);
        this.txt5 = resources_.getColor(R.color.transfer_txt_5);
        this.lineColor1 = resources_.getColor(R.color.transfer_line_1);
        this.lineColor4 = resources_.getColor(R.color.transfer_line_4);
        this.txt4 = resources_.getColor(R.color.transfer_txt_4);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TransferPlanItemView build(Context context, AttributeSet attrs) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TransferPlanItemView build(Context context, AttributeSet attrs, int defStyle) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once after inflation and resolves each child by id. A missing id leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.collectBtn = ((ImageButton) hasViews.findViewById(R.id.collectBtn));
        this.planDesc = ((TextView) hasViews.findViewById(R.id.planDesc));
        this.item = ((RelativeLayout) hasViews.findViewById(R.id.item));
        this.stationTag = ((TextView) hasViews.findViewById(R.id.stationTag));
        this.line = hasViews.findViewById(R.id.line);
        this.layout2 = ((RelativeLayout) hasViews.findViewById(R.id.layout2));
        this.tagLayout = ((LinearLayout) hasViews.findViewById(R.id.tagLayout));
        this.layout1 = ((RelativeLayout) hasViews.findViewById(R.id.layout1));
        this.walkTag = ((TextView) hasViews.findViewById(R.id.walkTag));
        this.stopFlag = ((TextView) hasViews.findViewById(R.id.stopFlag));
        this.timeTag = ((TextView) hasViews.findViewById(R.id.timeTag));
        this.planName = ((TextView) hasViews.findViewById(R.id.planName));
        // The click is only wired when the layout has a collectBtn, and each tap goes through
        // collectBtn() to the listener.
        if (collectBtn!= null) {
            collectBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransferPlanItemView_.this.collectBtn();
                }
            }
            );
        }
    }
}
