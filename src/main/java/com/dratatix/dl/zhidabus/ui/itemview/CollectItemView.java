/*
 * Fills a saved-route list row from a DBCollectModel. It shows start→end as the name, the city,
 * and for transit routes a readable line summary, and it picks the left icon by route type. Views
 * are assigned by CollectItemView_ before bind can be used.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_my_collect)
public class CollectItemView extends FrameLayout {

    @ViewById
    TextView city;
    @ViewById
    ImageView leftImg;
    @ViewById
    TextView name;
    @ViewById
    TextView line;

    public CollectItemView(Context context) {
        super(context);
    }

    public CollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(DBCollectModel model) {
        name.setText(model.getData().start + "→" + model.getData().end);
        city.setText(model.getData().city);

        // The line text is cleared first, so only transit routes show a summary.
        line.setText("");
        String type = model.getData().type;
        if ("transit".equals(type)) {
            String detail = model.getData().title;
            // A title "A→B→C" becomes "A - B - C".
            detail = detail.replaceAll("→", " - ");
            line.setText(detail);
            leftImg.setImageResource(R.drawable.ico_collect_transit);
        } else if ("drive".equals(type)) {
            leftImg.setImageResource(R.drawable.ico_collect_drive);
        } else if ("walk".equals(type)) {
            leftImg.setImageResource(R.drawable.ico_collect_walk);
        }
    }
}
