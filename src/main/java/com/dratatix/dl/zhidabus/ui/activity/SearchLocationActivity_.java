/*
 * Starts SearchLocationActivity and sets up its views; it reads no intent extras. Before the
 * parent's onCreate, onCreate requests a window without a title and creates Prefs_ and the history
 * DAO. It then sets activity_location_search. That call fires onViewChanged, which binds the map,
 * search and list views and routes clicks on nine views to the methods of SearchLocationActivity
 * with the same names. It also passes each list item tap on with the tapped item and calls
 * afterViews. The builder can start the activity from a Context or from a support Fragment.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.HistoryDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchLocationActivity_
    extends SearchLocationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // prefs and historyDao are assigned before this call, so the parent's onCreate can already
        // use them.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners registered later off this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView below, which binds the views and then
        // calls afterViews.
        setContentView(R.layout.activity_location_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
        // Obtained through getInstance_ with this activity as context, before any view exists.
        historyDao = HistoryDaoImpl_.getInstance_(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the views, reattaches all listeners and reruns afterViews.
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

    public static SearchLocationActivity_.IntentBuilder_ intent(Context context) {
        return new SearchLocationActivity_.IntentBuilder_(context);
    }

    public static SearchLocationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        // For callers inside a support Fragment; the builder then starts through that fragment, as
        // startForResult shows.
        return new SearchLocationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id missing from the layout, and a cast throws
        // ClassCastException if the id names a view of another type.
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        zoomInBtn = ((Button) hasViews.findViewById(R.id.zoomInBtn));
        zoomOutBtn = ((Button) hasViews.findViewById(R.id.zoomOutBtn));
        clearBtn = ((Button) hasViews.findViewById(R.id.clearBtn));
        edit = ((EditText) hasViews.findViewById(R.id.edit));
        // cancelBtn and sayBtn are typed as ImageView here, while clearBtn is a Button, so the
        // layout's views must match these types.
        cancelBtn = ((ImageView) hasViews.findViewById(R.id.cancelBtn));
        sayBtn = ((ImageView) hasViews.findViewById(R.id.sayBtn));
        // edit, historyLayout, locationLayout, line2, historyList and locationList are bound here,
        // but only the two lists get handlers, and those are item handlers. line2 is kept as a
        // plain View.
        historyLayout = ((RelativeLayout) hasViews.findViewById(R.id.historyLayout));
        locationLayout = ((RelativeLayout) hasViews.findViewById(R.id.locationLayout));
        line2 = hasViews.findViewById(R.id.line2);
        historyList = ((ListView) hasViews.findViewById(R.id.historyList));
        locationList = ((ListView) hasViews.findViewById(R.id.locationList));
        typeBtn = ((ImageButton) hasViews.findViewById(R.id.typeBtn));
        // A null check guards each handler, so a layout without one of these ids simply has no
        // handler for it.
        if (typeBtn != null) {
            typeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.typeBtn();
                }

            }
            );
        }
        if (sayBtn != null) {
            sayBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.sayBtn();
                }

            }
            );
        }
        {
            // backBtn, locationBtn and trafficBtn have no fields; they are found only to attach
            // their handlers.
            View view = hasViews.findViewById(R.id.backBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchLocationActivity_.this.backBtn();
                    }

                }
                );
            }
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.cancelBtn();
                }

            }
            );
        }
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.clearBtn();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.locationBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchLocationActivity_.this.locationBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.trafficBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchLocationActivity_.this.trafficBtn();
                    }

                }
                );
            }
        }
        if (zoomInBtn != null) {
            zoomInBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.zoomInBtn();
                }

            }
            );
        }
        if (zoomOutBtn != null) {
            zoomOutBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchLocationActivity_.this.zoomOutBtn();
                }

            }
            );
        }
        // Both item handlers take the row's object, so they get the adapter's item at the
        // tapped position.
        if (locationList != null) {
            locationList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // locationList's adapter must return PoiInfo items, or the cast throws
                    // ClassCastException on the tap. The index is the tapped position, so the
                    // third row passes getItem(2).
                    SearchLocationActivity_.this.locationList(((PoiInfo) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        if (historyList != null) {
            historyList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same rule for historyList: its adapter must return DBHistoryModel items, or
                    // the cast throws on the tap.
                    SearchLocationActivity_.this.historyList(((DBHistoryModel) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs after every field, click handler and item handler is in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchLocationActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchLocationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity at the moment the builder is made.
            super(fragment.getActivity(), SearchLocationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through a fragment, the result comes back to that fragment's onActivityResult
         * with the same request code.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                // This path passes no options bundle; lastOptions is used only in the context
                // branches below.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // From an Activity, both the request code and lastOptions are passed on, so
                    // the result returns to that activity.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity takes an options bundle only from API 16. On this path the
                    // request code is dropped and no result returns.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
