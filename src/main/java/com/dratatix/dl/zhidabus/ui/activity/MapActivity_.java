/*
 * Starts MapActivity and sets up its views. Before the parent's onCreate, onCreate swaps in this
 * activity's notifier and registers itself on it. It also requests a window without a title,
 * creates Prefs_ and reads the type and lineIndex extras. It then restores the previous notifier
 * and sets layout_map as the content. That change fires onViewChanged, which binds the map and
 * button fields, sends taps on five buttons to MapActivity's methods and calls afterViews. Callers
 * pass type and lineIndex through IntentBuilder_.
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
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mapapi.map.MapView;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapActivity_
    extends MapActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are used both by injectExtras_ and by the builder's type and lineIndex methods,
     * so both sides must agree on them.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String LINE_INDEX_EXTRA = "lineIndex";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current. Swapping
        // this one in first is what lets setContentView reach onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners registered later from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after injectExtras_ and super.onCreate, so type and lineIndex are already set when
        // afterViews runs.
        setContentView(R.layout.layout_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set, which setContentView does
        // only later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
        injectExtras_();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This fires on every call, so a second setContentView rebinds the fields, reattaches the
        // listeners and runs afterViews again.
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

    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        // clearBtn and cancelBtn are bound to fields, but this method attaches no click listener
        // to them.
        clearBtn = ((Button) hasViews.findViewById(R.id.clearBtn));
        cancelBtn = ((Button) hasViews.findViewById(R.id.cancelBtn));
        zoomInBtn = ((Button) hasViews.findViewById(R.id.zoomInBtn));
        zoomOutBtn = ((Button) hasViews.findViewById(R.id.zoomOutBtn));
        typeBtn = ((ImageButton) hasViews.findViewById(R.id.typeBtn));
        if (typeBtn!= null) {
            typeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.typeBtn();
                }

            }
            );
        }
        {
            // locationBtn and trafficBtn are not kept in fields; they are looked up only to attach
            // their handlers, and are skipped if absent.
            View view = hasViews.findViewById(R.id.locationBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapActivity_.this.locationBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.trafficBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapActivity_.this.trafficBtn();
                    }

                }
                );
            }
        }
        if (zoomInBtn!= null) {
            zoomInBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.zoomInBtn();
                }

            }
            );
        }
        if (zoomOutBtn!= null) {
            zoomOutBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.zoomOutBtn();
                }

            }
            );
        }
        // Runs after all fields and listeners are set, so afterViews can rely on them.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field at its previous value. getString returns null if the
            // key is present but maps to null.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(LINE_INDEX_EXTRA)) {
                // getInt returns 0 when the value under the key is not an int. For example, a
                // String "3" stored there gives 0, not 3.
                lineIndex = extras_.getInt(LINE_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes type and lineIndex here, but afterViews is not rerun.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() reaches here with -1. Only from an Activity context is the request code
            // passed on; otherwise no result returns.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // startActivity takes an options bundle only from API 16, so older devices start
                // the activity without lastOptions.
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public MapActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public MapActivity_.IntentBuilder_ lineIndex(int lineIndex) {
            // Example: lineIndex(2) stores the int 2 under "lineIndex", and injectExtras_ then
            // reads it back so that lineIndex == 2.
            return super.extra(LINE_INDEX_EXTRA, lineIndex);
        }

    }

}
