/*
 * Wires NewsFragment to AndroidAnnotations. onCreate injects newsDao and calls afterInject. After
 * the view is created, onViewChanged binds plv, maps item clicks to plv(DBNewsModel) and runs
 * afterViews. getNewsFromServer is moved onto BackgroundExecutor, and builder() creates this
 * subclass with arguments.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.NewsDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.dratatix.dl.zhidabus.ui.view.plistview.PListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only during init_ and super.onCreate, so the listener registers
        // with this fragment's notifier and not an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Gives null while no view exists, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_news only if NewsFragment itself returned no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the list reference together with the view so the old view tree can be released.
        plv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsDao = NewsDaoImpl_.getInstance_(getActivity());
        // afterInject runs only after newsDao is assigned, and before the superclass onCreate.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds plv and runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        plv = ((PListView) hasViews.findViewById(R.id.plv));
        if (plv!= null) {
            plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is taken from the adapter and cast, so every item plv's
                    // adapter returns must be a DBNewsModel or the click throws
                    // ClassCastException.
                    NewsFragment_.this.plv(((DBNewsModel) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    @Override
    void getNewsFromServer(final int v_id) {
        // The server fetch runs off the main thread, and errors go to the default uncaught
        // exception handler instead of vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    NewsFragment_.super.getNewsFromServer(v_id);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {

        @Override
        public NewsFragment build() {
            // Only this subclass carries the injection and bindings above, so it is what the
            // builder creates.
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
