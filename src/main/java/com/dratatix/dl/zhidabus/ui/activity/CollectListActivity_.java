/*
 * Subclass of CollectListActivity that creates its collect DAO, binds collectList and wires two
 * click handlers. onCreate runs init_, then the parent onCreate, then sets activity_my_collect.
 * Setting that layout calls onViewChanged, which finds the list and the rightBtn view, attaches
 * listeners and finally calls afterViews. IntentBuilder_ can start the screen from a Context or
 * from a support Fragment.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.ui.view.swipemenulistview.SwipeMenuListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectListActivity_
    extends CollectListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current means the listener registered in init_ is
        // attached to it. The previous notifier is put back right after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what triggers onViewChanged. collectList and the listeners do not
        // exist before this line.
        setContentView(R.layout.activity_my_collect);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The DAO is built from this activity's context before super.onCreate, so the parent
        // onCreate can already use it.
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

    public static CollectListActivity_.IntentBuilder_ intent(Context context) {
        return new CollectListActivity_.IntentBuilder_(context);
    }

    public static CollectListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CollectListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        collectList = ((SwipeMenuListView) hasViews.findViewById(R.id.collectList));
        {
            // The button is looked up only to attach its click handler, which calls rightBtn(). It
            // is not kept in a field, and with no such view no handler is set.
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CollectListActivity_.this.rightBtn();
                    }

                }
                );
            }
        }
        if (collectList!= null) {
            collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is cast to DBCollectModel, so the list adapter must hold
                    // DBCollectModel objects.
                    CollectListActivity_.this.collectList(((DBCollectModel) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CollectListActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When present, the result goes back to this
         * fragment instead of to the host activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CollectListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its getActivity() becomes the builder's
            // context.
            super(fragment.getActivity(), CollectListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The fragment's startActivityForResult takes no options Bundle, so lastOptions is
                // not used on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Without a fragment, an Activity context starts the screen for a result. Any
                // other Context starts it without one, passing options only on API 16 or later.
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

}
