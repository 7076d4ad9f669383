/*
 * Extends ListView with a pull-down header and a load-more footer, driven by two busy flags rather
 * than a stored header state. onTouchEvent turns each vertical finger step on the first row into a
 * change of the header content's height. On release it either collapses the header or calls
 * startRefresh. onScrollStateChanged and the footer click both call startLoadMore. startRefresh
 * and startLoadMore set mRefreshing or mLoading and call the listener, and the list stays busy
 * until the owner calls onLoadFinish(), which clears whichever flag is set and resets its view.
 */
package com.dratatix.dl.zhidabus.ui.view.plistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the first row down shows the header;
 * releasing it once the header is fully shown calls onRefresh. Scrolling up to the last row, or
 * tapping the footer, calls onLoadMore. The caller ends either state with onLoadFinish().
 */
public class PListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Implemented by the owner; after either call the list stays in that busy state until
     * onLoadFinish() is called.
     */
    public interface PListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by the finger's travel divided by this, so it feels heavier than the list.
     */
    private static final float PULL_RATIO = 1.8f;

    /**
     * These only pick what setHeaderState shows; no field keeps the current state, which is worked
     * out again from the header height on every move.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * May stay null; refresh and load-more then still change the views but call nothing.
     */
    private PListViewListener mListener;

    /**
     * The layout-params height of this view is the header's visible height; the arrow, progress
     * and text views only change its look.
     */
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    // full header height: pulling past it arms the refresh
    private int mHeaderHeight;

    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    /**
     * startLoadMore refuses while either flag is set; touch handling checks only mRefreshing, so
     * the header can still be pulled during a load-more.
     */
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private boolean mPullLoadEnable = false;

    /**
     * -1 means no gesture is being tracked, so a MOVE that arrives without a DOWN first takes its
     * own position and yields a step of 0.
     */
    private float mLastY = -1;
    /**
     * Direction of the latest MOVE; onScrollStateChanged reads it so only a scroll ending with an
     * upward finger step loads more.
     */
    private boolean mMovedUp = false;

    public PListView(Context context) {
        super(context);
        init(context);
    }

    public PListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against this list so its root gets layout params, but not attached;
        // addHeaderView adds it below.
        View header = inflater.inflate(R.layout.plistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Taken from the first child's fixed layout height rather than the content's own, because
        // the content's height is what the pull changes; reading layout params needs no measuring,
        // so it works here in the constructor.
        mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
        // Not selectable, so item clicks never report the header.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.plistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // Tapping the footer passes through the same guards as scrolling to it.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Only the inner content is hidden; the footer row itself stays in the list and still
        // counts in getCount().
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);

        // The list is its own scroll listener; a later setOnScrollListener call replaces it and
        // stops load-more on scroll.
        setOnScrollListener(this);
    }

    public void setPListViewListener(PListViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the load-more footer. Hidden, load-more is never called.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Shows the refreshing header and calls onRefresh, as if the user had pulled the list.
     */
    public void startRefresh() {
        // Set first so the touch code stops resizing the header and onLoadFinish knows to collapse
        // it.
        mRefreshing = true;
        setHeaderVisibleHeight(mHeaderHeight);
        setHeaderState(STATE_REFRESHING);
        // Jumps to the top so the now full-height header is in view.
        setSelection(0);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Ends a refresh (hides the header and notes the time) and a load-more, whichever is running.
     */
    public void onLoadFinish() {
        // Each half runs only if its flag is set, so a call with nothing running changes nothing.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderVisibleHeight(0);
            setHeaderState(STATE_NORMAL);
            // The resource text followed by the current hour and minute, e.g. 14:05.
            mHeaderTime.setText(getContext().getString(R.string.plistview_header_last_time)
                    + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
            mHeaderTime.setVisibility(VISIBLE);
        }
        if (mLoading) {
            mLoading = false;
            mFooterProgress.setVisibility(INVISIBLE);
            mFooterHint.setText(R.string.plistview_footer_hint_normal);
        }
    }

    /**
     * Does nothing while a refresh or a load-more runs, or when load-more is off.
     */
    private void startLoadMore() {
        // Footer clicks and idle scrolls can both arrive while a load runs; these flags keep
        // onLoadMore to one call per load.
        if (mLoading || mRefreshing || !mPullLoadEnable) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the layout-params height rather than the measured height, so a value just set is
        // seen at once, before the next layout pass.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped at 0: with the header at 10 px and an upward step of 36 px, 10 + (-36 / 1.8) =
        // -10 becomes 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    /**
     * Values other than the three states leave the views as they are; STATE_REFRESHING hides the
     * arrow without resetting its rotation, which STATE_NORMAL does.
     */
    private void setHeaderState(int state) {
        switch (state) {
            case STATE_NORMAL:
                mHeaderArrow.setVisibility(VISIBLE);
                mHeaderArrow.setRotation(0);
                mHeaderProgress.setVisibility(INVISIBLE);
                mHeaderHint.setText(R.string.plistview_header_hint_normal);
                break;
            case STATE_READY:
                mHeaderArrow.setVisibility(VISIBLE);
                mHeaderArrow.setRotation(180);
                mHeaderProgress.setVisibility(INVISIBLE);
                mHeaderHint.setText(R.string.plistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHeaderArrow.setVisibility(INVISIBLE);
                mHeaderProgress.setVisibility(VISIBLE);
                mHeaderHint.setText(R.string.plistview_header_hint_loading);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates; each MOVE is measured from the previous event, not from the
                // DOWN.
                mLastY = ev.getRawY();
                mMovedUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                mMovedUp = deltaY < 0;
                // The header follows the finger only when no refresh runs and the first row is at
                // the top. Even then it needs the header already partly open, so upward steps
                // shrink it, or a downward step.
                if (!mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // With mHeaderHeight 60 and the header closed, a 90 px downward step adds 90 /
                    // 1.8 = 50, and a further 18 px adds 10, reaching 60 and READY. The int cast
                    // truncates, so a downward step under 1.8 px adds nothing.
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / PULL_RATIO));
                    setHeaderState(getHeaderVisibleHeight() >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    // Pins the list at its first row, so the drag resizes the header instead of
                    // scrolling the rows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Release at or beyond full height refreshes; any smaller partial pull snaps
                // closed.
                if (!mRefreshing && getHeaderVisibleHeight() > 0) {
                    if (getHeaderVisibleHeight() >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        setHeaderState(STATE_NORMAL);
                    }
                }
                break;
        }
        // Always passed on, so the list still scrolls and reports clicks while the header changes.
        return super.onTouchEvent(ev);
    }

    /**
     * A scroll that moved up and came to rest with the footer in view loads more.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer rows, so the last position is the footer row;
        // reaching it calls startLoadMore even when the footer content is hidden, and that
        // method's own guard then stops it.
        if (scrollState == SCROLL_STATE_IDLE && mMovedUp && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
