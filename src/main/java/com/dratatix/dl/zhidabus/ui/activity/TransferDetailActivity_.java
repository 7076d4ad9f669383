/*
 * Extends TransferDetailActivity to fill in its dependencies, four intent extras and its views
 * before its own setup runs. Within onCreate, init_ runs ahead of the parent's onCreate: it
 * creates prefs and collectDao and copies lineIndex, name, desc and type from the intent. Setting
 * the layout then fires onViewChanged, which binds detailLayout, lineTitle and scrollview, wires
 * the right and share buttons, and calls afterViews. IntentBuilder_ writes the same four keys, and
 * no method here is moved to another thread.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferDetailActivity_
    extends TransferDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * injectExtras_ and IntentBuilder_ share these keys; lineIndex is stored as an int and the
     * rest as strings, so both sides must agree on the type as well as the key.
     */
    public final static String LINE_INDEX_EXTRA = "lineIndex";
    public final static String NAME_EXTRA = "name";
    public final static String DESC_EXTRA = "desc";
    public final static String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after the parent's onCreate, afterViews runs only after the
        // parent's setup, with every extra already in place.
        setContentView(R.layout.activity_transfer_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
        collectDao = CollectDaoImpl_.getInstance_(this);
        injectExtras_();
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

    public static TransferDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TransferDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        detailLayout = ((LinearLayout) hasViews.findViewById(R.id.detailLayout));
        // lineTitle is cast to TransferPlanItemView, so the layout must use that view class for
        // this id or the cast throws ClassCastException.
        lineTitle = ((TransferPlanItemView) hasViews.findViewById(R.id.lineTitle));
        scrollview = ((ScrollView) hasViews.findViewById(R.id.scrollview));
        {
            // Both buttons are looked up as plain Views and kept only in local scope; a missing id
            // leaves that button without a click listener.
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TransferDetailActivity_.this.rightBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.shareBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TransferDetailActivity_.this.shareBtn();
                    }

                }
                );
            }
        }
        // afterViews is called whether or not the views were found, so these fields may be null
        // there.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves its field unchanged, while a string key that is present with a
            // null value sets the field to null.
            if (extras_.containsKey(LINE_INDEX_EXTRA)) {
                lineIndex = extras_.getInt(LINE_INDEX_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(DESC_EXTRA)) {
                desc = extras_.getString(DESC_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading on setIntent lets a replacement intent overwrite any of the four fields whose
        // keys it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TransferDetailActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TransferDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive the result, so other contexts start the intent without
            // requestCode and add lastOptions only on API 16 and above.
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

        /**
         * lineIndex goes in as an int extra, to match the getInt read in injectExtras_.
         */
        public TransferDetailActivity_.IntentBuilder_ lineIndex(int lineIndex) {
            return super.extra(LINE_INDEX_EXTRA, lineIndex);
        }

        public TransferDetailActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public TransferDetailActivity_.IntentBuilder_ desc(String desc) {
            return super.extra(DESC_EXTRA, desc);
        }

        public TransferDetailActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
