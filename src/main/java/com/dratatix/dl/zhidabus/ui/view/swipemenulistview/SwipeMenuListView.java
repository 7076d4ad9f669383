/*
 * Extends ListView so each row of the caller's adapter can be dragged left to reveal buttons.
 * setAdapter wraps the adapter in MenuAdapter, whose getView puts each caller row inside a
 * MenuRow. The MenuRow lays the caller's view at full width and the menu just past its right edge,
 * so revealing means scrolling the MenuRow horizontally. onTouchEvent tracks one gesture at a time
 * through mTouchRow, mSwiping and mIgnoring: DOWN finds the row or closes the open one, MOVE past
 * the slop takes over, and UP snaps the row open or shut.
 */
package com.dratatix.dl.zhidabus.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows can be swiped left to show a menu made by the SwipeMenuCreator. Each row
 * of the caller's adapter is wrapped with its menu to its right; a tap on a menu item calls the
 * OnMenuItemClickListener. Only one row is open at a time, and a touch elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Called from a menu button's click; when no listener is set, or it returns false, the row
     * scrolls shut.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the caller's adapter
         * @param index    the item's index in the menu
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when a MenuRow is built, so each row keeps the menu it was made with.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Horizontal distance in pixels the finger must travel before a drag counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * DOWN position in list coordinates; MOVE offsets are measured from it, so the row follows the
     * finger's total travel.
     */
    private float mDownX, mDownY;
    /**
     * The MenuRow under the DOWN, or null when the touch hits no row or a header or footer view.
     */
    private MenuRow mTouchRow;
    /**
     * Set only when a swipe snaps a row open; the next DOWN that reaches the list closes it.
     */
    private MenuRow mOpenRow;
    /**
     * Once set, the rest of the gesture scrolls mTouchRow and is kept from the list.
     */
    private boolean mSwiping = false;
    // true while a gesture is used up by closing an open row
    private boolean mIgnoring = false;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rows made before a creator is set have no menu.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * getAdapter() then returns the wrapper, whose items are the caller's items.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on as null rather than wrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // A DOWN reaching the list while a row is open only closes it; returning without
                // calling super keeps the list from tracking, and mIgnoring swallows the MOVE and
                // UP that follow.
                if (mOpenRow != null && mOpenRow.isOpen()) {
                    mOpenRow.close();
                    mOpenRow = null;
                    mIgnoring = true;
                    return true;
                }
                // pointToPosition counts header rows too, while getChildAt takes an index among
                // the visible children, hence the subtraction.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // Header and footer views are not MenuRows and so never swipe.
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIgnoring) {
                    return true;
                }
                // Positive when the finger moves left: DOWN at x 300 and now at 220 gives dx 80.
                float dx = mDownX - ev.getX();
                float dy = mDownY - ev.getY();
                // A swipe starts once per gesture, only on a row whose menu is wider than 0, after
                // a mostly horizontal move beyond the slop; a row with no items therefore never
                // opens.
                if (!mSwiping && mTouchRow != null && mTouchRow.getMenuWidth() > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    // Stops enclosing views from taking the gesture as their own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // the list drops its pressed row and any pending click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Clamped to the menu: with a 160 px menu, dx 80 scrolls 80, dx 200 scrolls
                    // 160, and dx -30 (finger back right of the DOWN) scrolls 0.
                    mTouchRow.scrollTo((int) Math.max(0, Math.min(dx, mTouchRow.getMenuWidth())), 0);
                    // Returning here without super keeps the list from scrolling vertically during
                    // the swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIgnoring) {
                    mIgnoring = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // more than half shown snaps open, otherwise it closes
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.scrollTo(mTouchRow.getMenuWidth(), 0);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                    }
                    // Consumed, so the list reports no click for the swiped row.
                    return true;
                }
                break;
        }
        // Gestures that never became a swipe get normal list handling, taps and vertical scrolls
        // included.
        return super.onTouchEvent(ev);
    }

    /**
     * A row of the caller's adapter with its menu laid out to its right, beyond the row's width.
     * Scrolling the row left shows the menu.
     */
    private class MenuRow extends ViewGroup {

        /**
         * The caller's view for the current position, replaced when the caller's getView returns a
         * different one.
         */
        View content;
        /**
         * Built once per row and reused for every position the row is recycled to.
         */
        final SwipeMenu menu;
        final LinearLayout menuView;
        /**
         * Set on each getView; the click listeners read it at click time, so a recycled row
         * reports its current position.
         */
        int position;

        MenuRow(Context context) {
            super(context);
            // AbsListView.LayoutParams because the row is a direct child of the list.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menu = new SwipeMenu(context);
            // Without a creator the menu stays empty, its width is 0, and the row cannot be
            // swiped.
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundResource(item.getBackground());
                itemView.setText(item.getTitle());
                // A size of 0 or less keeps the TextView's default text size.
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                itemView.setTextColor(item.getTitleColor());
                // Copied to a final local so each click listener keeps its own index.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                // Each button gets its item's width in pixels and the row's full height.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            // The menu is added first; setContent inserts the caller's view in front of it at
            // index 0.
            addView(menuView);
        }

        void setContent(View view) {
            // A recycled row can receive a new view, which replaces the old one.
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(content, 0);
        }

        int getMenuWidth() {
            // Summed on every call from the item widths, e.g. items of 80 and 100 px give 180.
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOpen() {
            // Any nonzero scroll counts, so a partly dragged row is open too.
            return getScrollX() != 0;
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the width the list offers; the caller's view is measured at exactly
            // that width with the list's height spec, and the menu is forced to its total width
            // and the caller view's height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // The caller's view fills the row and the menu sits just beyond its right edge, coming
            // into view only as scrollX grows.
            content.layout(0, 0, width, b - t);
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /**
     * Hands every question to the caller's adapter, and wraps each of its rows in a MenuRow.
     * Observers are registered with the caller's adapter, so its notifyDataSetChanged() reaches
     * the list.
     */
    private class MenuAdapter extends BaseAdapter {

        /**
         * The caller's adapter; every count, id, type and enabled question is answered by it.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Types come from the caller, so a recycled MenuRow holds a caller view of the type
            // the caller expects back as convertView.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        /**
         * A rebound row starts closed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // No row to reuse: build a MenuRow, with its menu, and ask the caller for a fresh
            // view.
            if (convertView == null) {
                row = new MenuRow(getContext());
                row.setContent(mAdapter.getView(position, null, row));
            } else {
                // This adapter returns only MenuRows, so a recycled view is one; the caller gets
                // its own old view back to rebind.
                row = (MenuRow) convertView;
                View content = mAdapter.getView(position, row.content, row);
                // Only a different view is swapped in, avoiding a remove and add when the caller
                // reused its view.
                if (content != row.content) {
                    row.setContent(content);
                }
            }
            // Updated before returning so menu clicks report the position just bound.
            row.position = position;
            row.close();
            return row;
        }
    }
}
