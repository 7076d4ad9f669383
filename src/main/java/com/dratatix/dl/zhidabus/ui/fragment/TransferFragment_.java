/*
 * Wires TransferFragment to AndroidAnnotations. init_ injects prefs during onCreate. After the
 * view is created, onViewChanged binds the start and end TextViews, sends their clicks to start()
 * and end(), and sends changeBtn and locationBtn clicks to methods of the same names. It then runs
 * afterViews. builder() creates this subclass with arguments.
 */
package com.dratatix.dl.zhidabus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferFragment_
    extends TransferFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is active only around init_ and the superclass onCreate, so the
        // listener registers with it alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_transfer is inflated only if TransferFragment returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_transfer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Both TextViews belong to the destroyed view, so both references are cleared.
        start = null;
        end = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // prefs is available from super.onCreate onward, before any view exists.
        prefs = new Prefs_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and click listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TransferFragment_.FragmentBuilder_ builder() {
        return new TransferFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        start = ((TextView) hasViews.findViewById(R.id.start));
        end = ((TextView) hasViews.findViewById(R.id.end));
        // start and end act both as fields and as click targets. Each listener is attached only if
        // its view was found, so a missing id leaves the field null and unbound.
        if (start!= null) {
            start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.start();
                }

            }
            );
        }
        if (end!= null) {
            end.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.end();
                }

            }
            );
        }
        {
            // changeBtn and locationBtn are looked up only for their clicks and are not kept as
            // fields.
            View view = hasViews.findViewById(R.id.changeBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TransferFragment_.this.changeBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.locationBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TransferFragment_.this.locationBtn();
                    }

                }
                );
            }
        }
        // afterViews runs only after start, end and all four click handlers are in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TransferFragment_.FragmentBuilder_, TransferFragment>
    {

        @Override
        public TransferFragment build() {
            // Only TransferFragment_ carries the injection and bindings, so the builder creates it
            // and passes its args along.
            TransferFragment_ fragment_ = new TransferFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
