/*
 * Subclass of AroundActivity that sets up its views, listeners and preferences. onCreate runs
 * init_, then the parent onCreate, then sets the layout. Setting the layout fires onViewChanged,
 * which finds plv, attaches its click handler and calls afterViews. IntentBuilder_ starts this
 * screen from any Context.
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
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.ui.view.plistview.PListView;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AroundActivity_
    extends AroundActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only around init_ and super.onCreate, so the
        // registration in init_ goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // plv is assigned only when this call reaches onViewChanged. Before this line it is still
        // null.
        setContentView(R.layout.activity_around);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A window feature must be requested before any content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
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

    public static AroundActivity_.IntentBuilder_ intent(Context context) {
        return new AroundActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        plv = ((PListView) hasViews.findViewById(R.id.plv));
        if (plv!= null) {
            plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to PoiInfo, so the adapter must hold
                    // PoiInfo objects or the click throws ClassCastException.
                    AroundActivity_.this.plv(((PoiInfo) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AroundActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AroundActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result, so it gets startActivityForResult. Any other
            // Context starts the screen normally and drops requestCode. The options Bundle is
            // passed on API 16 and above only.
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
