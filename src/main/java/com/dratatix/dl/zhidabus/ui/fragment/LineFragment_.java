/*
 * Wires LineFragment to AndroidAnnotations. onCreate injects prefs and lineDao. onViewCreated then
 * triggers onViewChanged, which binds the edit field and the search button and finally runs
 * afterViews. doUi is redirected to the main thread, and the two line-detail loaders run on
 * BackgroundExecutor. builder() gives callers a way to create this subclass with arguments.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineFragment_
    extends LineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners that want the views once they exist; this fragment registers itself into
     * it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so doUi always runs on the UI thread whichever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the superclass onCreate, so this
        // fragment registers with its own notifier. The previous one is restored afterwards for
        // whatever else is being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups made outside that
     * window find nothing.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_line only when the superclass builds no view of its
        // own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_line, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the view reference so the fragment does not hold the old view tree after it is
        // destroyed.
        edit = null;
    }

    private void init_(Bundle savedInstanceState) {
        // prefs and lineDao are set before super.onCreate runs, so LineFragment can already use
        // them in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = new Prefs_(getActivity());
        lineDao = LineDaoImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the view exists, which binds the fields and then calls
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LineFragment_.FragmentBuilder_ builder() {
        return new LineFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edit = ((EditText) hasViews.findViewById(R.id.edit));
        {
            // The listener is attached only if the layout has searchBtn, so a layout without it is
            // skipped rather than crashing.
            View view = hasViews.findViewById(R.id.searchBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LineFragment_.this.searchBtn();
                    }

                }
                );
            }
        }
        // afterViews runs last, after edit and the click listener are in place.
        afterViews();
    }

    @Override
    void doUi(final List<DBLineModel> list) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LineFragment_.super.doUi(list);
            }

        }
        );
    }

    @Override
    void getLineDetail(final String uuidMain) {
        // The superclass body runs on a background thread. Any Throwable is passed to the default
        // uncaught exception handler, so a failure is not silently dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineFragment_.super.getLineDetail(uuidMain);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getLineDetailFromServer(final String v_line_uuid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LineFragment_.super.getLineDetailFromServer(v_line_uuid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LineFragment_.FragmentBuilder_, LineFragment>
    {

        @Override
        public LineFragment build() {
            // Creating LineFragment_ instead of LineFragment is what makes the injection and view
            // binding above take effect; the builder's args become the fragment arguments.
            LineFragment_ fragment_ = new LineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
