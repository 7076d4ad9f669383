package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Title page of one direction of a line: start and end, first and last bus, price, and the button
 * that shows or hides the station list.
 */
@EViewGroup(R.layout.layout_line_title)
public class LineTitleView extends FrameLayout {

    public interface ClickListener {
        void onClick();
    }

    @ViewById
    TextView lineDir;
    @ViewById
    TextView firstBus;
    @ViewById
    TextView lastBus;
    @ViewById
    TextView detail;
    @ViewById
    ImageView stationBtn;

    ClickListener listener;

    public LineTitleView(Context context) {
        super(context);
    }

    public LineTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(DBLineModel line) {
        lineDir.setText(line.start + " → " + line.end);
        firstBus.setText("首班 " + line.firstBus);
        lastBus.setText("末班 " + line.lastBus);
        // Lines found through the map search carry no price.
        if (line.price > 0) {
            detail.setText("票价 " + line.price + "元");
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * The arrow points up while the station list is shown.
     */
    public void setStationBtn(boolean isVisible) {
        stationBtn.setImageResource(isVisible ? R.drawable.ico_arrow_up : R.drawable.ico_arrow_down);
    }

    @Click
    void stationBtn() {
        listener.onClick();
    }
}
