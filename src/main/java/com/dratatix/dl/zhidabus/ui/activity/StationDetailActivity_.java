/*
 * Extends StationDetailActivity to fill in its dependencies, intent extras and views, and to move
 * two of its methods onto the main thread. init_ runs inside onCreate, before the parent's
 * onCreate: it creates the preferences object and line DAO and copies the title and styleId extras
 * into fields. The layout is set afterwards, and the resulting view-change notice binds lineList,
 * sends item clicks to lineList(position) and then calls afterViews. IntentBuilder_ starts this
 * screen with those extras under the same keys.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationDetailActivity_
    extends StationDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * injectExtras_ reads these keys and IntentBuilder_ writes them, so renaming one side alone
     * would leave title or styleId unset.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String STYLE_ID_EXTRA = "styleId";
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By the time the parent's onCreate runs, prefs, lineDao, title and styleId are set, but
        // no views are bound yet.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_station_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new Prefs_(this);
        lineDao = LineDaoImpl_.getInstance_(this);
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

    public static StationDetailActivity_.IntentBuilder_ intent(Context context) {
        return new StationDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lineList = ((ListView) hasViews.findViewById(R.id.lineList));
        // findViewById returns null when the layout lacks this id; then no click listener is
        // attached, yet afterViews still runs with lineList null.
        if (lineList!= null) {
            lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StationDetailActivity_.this.lineList(position);
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or a key that is absent, title and styleId keep whatever values the
        // fields already hold.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(STYLE_ID_EXTRA)) {
                styleId = extras_.getInt(STYLE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras whenever code replaces the intent keeps title and styleId in step
        // with it; keys the new intent lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void getScreen() {
        // getScreen returns at once, and the parent version runs on the main looper 500 ms later.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                StationDetailActivity_.super.getScreen();
            }

        }
        , 500L);
    }

    @Override
    void doUi(final List<DBLineModel> list) {
        // Posting lets callers on any thread hand the list to the parent's doUi, which then runs
        // on the UI thread after whatever is already queued.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                StationDetailActivity_.super.doUi(list);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StationDetailActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, StationDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // From an Activity, the result request goes through ActivityCompat with any stored
            // options. Any other context gets a plain start with no result: options are passed
            // only on API 16 and above, where that overload exists.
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

        public StationDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public StationDetailActivity_.IntentBuilder_ styleId(int styleId) {
            return super.extra(STYLE_ID_EXTRA, styleId);
        }

    }

}
