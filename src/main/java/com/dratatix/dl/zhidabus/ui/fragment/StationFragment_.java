/*
 * Wires StationFragment to AndroidAnnotations. init_ only registers the view listener, since
 * nothing is injected here. When the view is created, onViewChanged binds the edit field and
 * points the search button at searchBtn(). Unlike the other tabs, no afterViews call follows.
 * builder() creates this subclass with arguments.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationFragment_
    extends StationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only during init_ and super.onCreate, and the
        // previous one is put back after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_station is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_station, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the edit reference so the destroyed view is not kept alive through it.
        edit = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only setup here. It must happen before the view is created, or
        // onViewChanged would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the edit field and the search button.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StationFragment_.FragmentBuilder_ builder() {
        return new StationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edit = ((EditText) hasViews.findViewById(R.id.edit));
        {
            View view = hasViews.findViewById(R.id.searchBtn);
            // If the layout has no searchBtn, no listener is attached and searching never starts.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        StationFragment_.this.searchBtn();
                    }

                }
                );
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StationFragment_.FragmentBuilder_, StationFragment>
    {

        @Override
        public StationFragment build() {
            // The builder returns StationFragment_ so that the view binding above is in place;
            // args become the fragment arguments.
            StationFragment_ fragment_ = new StationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
