/*
 * Builds MainActivity's main screen. Before the parent's onCreate, onCreate requests a window
 * without a title, creates the Prefs_ wrapper and the line and news DAO instances, and loads the
 * ten tab drawables. It then sets activity_main as the content. That call fires onViewChanged,
 * which fills the view fields and collects the five tab ImageViews into tabs. It then forwards
 * taps on seven views to the methods of MainActivity with the same names and finally runs
 * afterViews. intent(context) returns a builder that starts this class.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.dl.zhidabus.db.dao.impl.NewsDaoImpl_;
import com.dratatix.dl.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier, which setContentView fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // prefs, the DAOs and the drawables are all assigned before this call, so MainActivity's
        // onCreate can already use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView below, which triggers the view binding
        // and then afterViews.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A new Prefs_ wrapper is made for each activity instance, with this activity as its
        // Context.
        prefs = new Prefs_(this);
        // Both DAOs are obtained through getInstance_ with this activity as context, before any
        // view exists.
        lineDao = LineDaoImpl_.getInstance_(this);
        newsDao = NewsDaoImpl_.getInstance_(this);
        // The tab icons are loaded once, before the views exist; afterViews puts them in the
        // nors and sels arrays.
        Resources resources_ = this.getResources();
        transNor = resources_.getDrawable(R.drawable.tab_transfer_nor);
        lineNor = resources_.getDrawable(R.drawable.tab_line_nor);
        staNor = resources_.getDrawable(R.drawable.tab_station_nor);
        newsNor = resources_.getDrawable(R.drawable.tab_news_nor);
        setNor = resources_.getDrawable(R.drawable.tab_setting_nor);
        transSel = resources_.getDrawable(R.drawable.tab_transfer_sel);
        lineSel = resources_.getDrawable(R.drawable.tab_line_sel);
        staSel = resources_.getDrawable(R.drawable.tab_station_sel);
        newsSel = resources_.getDrawable(R.drawable.tab_news_sel);
        setSel = resources_.getDrawable(R.drawable.tab_setting_sel);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change means a second setContentView rebinds all fields,
        // rebuilds tabs and reattaches the listeners before running afterViews again.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups go through hasViews, which is this activity, so they search the content just
        // set. An id absent from the layout yields null, and a cast throws ClassCastException if
        // an id names a view of another type.
        mainBody = ((FrameLayout) hasViews.findViewById(R.id.mainBody));
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        // flag is kept as a plain View, so any view type works for that id.
        flag = hasViews.findViewById(R.id.flag);
        aroundBtn = ((ImageView) hasViews.findViewById(R.id.aroundBtn));
        transfer = ((ImageView) hasViews.findViewById(R.id.transfer));
        line = ((ImageView) hasViews.findViewById(R.id.line));
        station = ((ImageView) hasViews.findViewById(R.id.station));
        news = ((ImageView) hasViews.findViewById(R.id.news));
        setting = ((ImageView) hasViews.findViewById(R.id.setting));
        rightTitle = ((TextView) hasViews.findViewById(R.id.rightTitle));
        title = ((TextView) hasViews.findViewById(R.id.title));
        // The list keeps the order of the ids in @ViewsById, which is the order of Select's
        // indexes; an id missing from the layout is left out.
        tabs = new ArrayList<ImageView>();
        {
            // The tab views are looked up a second time here, apart from the single fields above.
            // Both refer to the same view objects, so changing one through tabs changes the
            // field's view too.
            ImageView view = ((ImageView) hasViews.findViewById(R.id.transfer));
            if (view != null) {
                tabs.add(view);
            }
        }
        {
            ImageView view = ((ImageView) hasViews.findViewById(R.id.line));
            if (view != null) {
                tabs.add(view);
            }
        }
        {
            ImageView view = ((ImageView) hasViews.findViewById(R.id.station));
            if (view != null) {
                tabs.add(view);
            }
        }
        {
            ImageView view = ((ImageView) hasViews.findViewById(R.id.news));
            if (view != null) {
                tabs.add(view);
            }
        }
        {
            ImageView view = ((ImageView) hasViews.findViewById(R.id.setting));
            if (view != null) {
                tabs.add(view);
            }
        }
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply has no handler for it. mainBody, mapView, flag and title get no listener
        // here.
        if (rightTitle != null) {
            rightTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The handler ignores the clicked view and calls the method with no arguments.
                    // The tab and aroundBtn handlers below follow the same pattern.
                    MainActivity_.this.rightTitle();
                }

            }
            );
        }
        if (transfer != null) {
            transfer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.transfer();
                }

            }
            );
        }
        if (line != null) {
            line.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.line();
                }

            }
            );
        }
        if (station != null) {
            station.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.station();
                }

            }
            );
        }
        if (news != null) {
            news.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.news();
                }

            }
            );
        }
        if (setting != null) {
            setting.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.setting();
                }

            }
            );
        }
        if (aroundBtn != null) {
            aroundBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.aroundBtn();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field, the filled tabs list and all click handlers
        // already in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without asking for a result.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // Only this branch passes the request code on. When the context is not an
                // Activity, the code is dropped and no result can come back.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // startActivity takes an options bundle only from API 16, so older devices start
                // the activity without lastOptions.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
