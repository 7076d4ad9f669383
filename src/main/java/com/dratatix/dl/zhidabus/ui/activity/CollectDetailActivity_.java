/*
 * Subclass of CollectDetailActivity that creates its collect DAO and binds its views. onCreate
 * runs init_, then the parent onCreate, then sets the activity_transfer_detail layout. Setting the
 * layout triggers onViewChanged, which assigns lineTitle and detailLayout and then calls
 * afterViews.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectDetailActivity_
    extends CollectDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first so the listener is registered, the title bar is removed and the DAO
        // exists before the parent onCreate and before any content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, so lineTitle and detailLayout are null until
        // this call returns.
        setContentView(R.layout.activity_transfer_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each new activity gets its own DAO object, bound to this activity's context. The DAO is
        // ready before super.onCreate runs.
        collectDao = CollectDaoImpl_.getInstance_(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CollectDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CollectDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks the id, and the cast lets null through.
        // afterViews then sees a null field.
        lineTitle = ((TransferPlanItemView) hasViews.findViewById(R.id.lineTitle));
        detailLayout = ((LinearLayout) hasViews.findViewById(R.id.detailLayout));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CollectDetailActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, CollectDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // An Activity caller gets a result back through ActivityCompat. Any other Context
            // starts the screen plainly, so requestCode is lost there. lastOptions is used only on
            // API 16 or later.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
