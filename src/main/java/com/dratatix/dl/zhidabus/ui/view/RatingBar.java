/*
 * Shows a row of star images and lets the user set a rating by tapping or dragging across it. init
 * loads the filled and empty drawables and builds one ImageView per star in an inner LinearLayout,
 * and updateStarViews fills the first mCount of them. The bar intercepts every touch itself. The
 * drag path and the tap path both end in setCount, which clamps the value and redraws only when it
 * changes.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratatix.dl.zhidabus.R;

/**
 * 星级评分栏
 */
public class RatingBar extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    /**
     * 填充物drawable
     */
    private Drawable mFillDrawable=null;
    /**
     * 空白drawable
     */
    private Drawable mEmptyDrawable=null;
    /**
     * Holds only the star ImageViews, in order, so getStarView(i) and the tag i of each view refer
     * to the same star.
     */
    private LinearLayout mRootLayout;
    /**
     * 最大数
     */
    private int mMaxCount=5;
    /**
     * 填充数
     */
    private int mCount=0;
    /**
     * 动态获取填充数
     */
    private boolean mTouchRating=true;
    /**
     * 点击获取填充数
     */
    private boolean mClickRating=true;
    /**
     * ImageView数组
     */
    private ImageView[] mImageViews =null;
    /**
     * Position of the DOWN event, so the slop check measures the distance since the finger went
     * down, however small each move is.
     */
    private float mOldX =0;
    private float mOldY =0;
    /**
     * 记录点击前的星级数量
     */
    private int mOldStarCount=0;

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context){
        // The context and both drawables must be set before createStarViews, which reads them for
        // every star, and mRootLayout must be attached first as well.
        mContext = context;
        //初始化星星图片
        mFillDrawable=ContextCompat.getDrawable(mContext,R.drawable.star_sel);
        mEmptyDrawable=ContextCompat.getDrawable(mContext,R.drawable.star_nor);

        mRootLayout=new LinearLayout(mContext);
        addView(mRootLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        createStarViews();
    }

    /**
     * 根据最大星级数量创建空星(ImageView)
     */
    private void createStarViews(){
        // Clearing first keeps the child list matching the new mImageViews array when the stars
        // are rebuilt.
        if(mRootLayout.getChildCount()>0){
            mRootLayout.removeAllViews();
        }
        mImageViews=new ImageView[mMaxCount];
        for(int i=0;i<mMaxCount;i++){
            //创建ImageView
            ImageView mImageView=new ImageView(mContext);
            // The tag set below is the star's zero-based index, and onClick turns it into a count
            // of index + 1.
            mImageView.setOnClickListener(this);
            //设置缩放类型
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            //给tag标记赋值
            mImageView.setTag(i);
            //设置默认的空星资源
            mImageView.setImageDrawable(mEmptyDrawable);
            // 设置布局属性
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1);
            // Width 0 with weight 1 gives every star an equal share of the row's width.
            layoutParams.gravity=Gravity.CENTER;
            mRootLayout.addView(mImageView,layoutParams);
            mImageViews[i]=mImageView;
        }
        updateStarViews();
    }

    /**
     * 更新星级数量
     */
    void updateStarViews(){
        // Star i is filled when i < mCount: with mCount 3 and five stars, indices 0 to 2 are
        // filled and indices 3 and 4 are empty.
        for(int i=0;i<mMaxCount;i++){
            int tag = i;
            ImageView mImageView = mImageViews[tag];
            mImageView.setImageDrawable(tag < mCount ? mFillDrawable : mEmptyDrawable);
        }
    }

    @Override
    public void onClick(View v){
        Integer tag = (Integer)v.getTag();
        setCount(tag + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // Returning true sends every gesture to this bar's own onTouchEvent instead of to the star
        // views.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Returning true from DOWN keeps MOVE and UP events coming to this view. The star
                // under the press is stored so that UP can tell a tap from a drag that ended
                // elsewhere.
                mOldX = event.getX();
                mOldY = event.getY();

                mOldStarCount = getTouchStarCount(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (mClickRating)// 点击获取填充数
                {
                    //检测获取到up的时候星级的变化
                    int starCount = getTouchStarCount(event);
                    // Only a release over the star that was pressed counts here, so a press on
                    // star 2 released over star 4 leaves the rating unchanged.
                    if (starCount == mOldStarCount) {
                        setCount(starCount);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRating)// 动态获取填充数
                {
                    float newX = event.getX();
                    float newY = event.getY();
                    float diffX = newX - mOldX;
                    float diffY = newY - mOldY;

                    // Straight-line distance from the press, rounded. A move of 3 px across and
                    // 4 px down gives 5.
                    int num = (int) Math.round(Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2)));
                    // Jitter below the system touch slop does not change the rating; past it, the
                    // count follows the finger on every move.
                    if (num >= ViewConfiguration.getTouchSlop()) {
                        int starCount = getTouchStarCount(event);
                        setCount(starCount);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 循环计算出 事件位置 触发的是第几个控件
     * @param event     事件对象
     * @return          位置
     */
    private int getTouchStarCount(MotionEvent event){
        // The star bounds below are in window coordinates, so x is too, wherever the window sits
        // on the screen.
        int[] location = new int[2];
        getLocationInWindow(location);
        float x = event.getX() + location[0];
        // Starting at 1 and adding one for each star whose right edge plus margin lies left of x
        // gives the 1-based star under the finger. For example, x inside the third star passes
        // stars 1 and 2 and gives 3. Past the last star the result is mMaxCount + 1, which
        // setCount clamps.
        int count = 1;
        for(int i=0;i<mMaxCount;i++){
            Rect globalVisibleRect=new Rect();
            //获取第i个星星控件
            View mView=getStarView(i);
            mView.getGlobalVisibleRect(globalVisibleRect);
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)mView.getLayoutParams();
            if(x>(globalVisibleRect.right+params.rightMargin)){
                count++;
            }
        }
        return count;
    }

    /**
     * 返回第几个StarView
     * @param index     位置索引
     * @return          返回View
     */
    private View getStarView(int index){
        return mRootLayout.getChildAt(index);
    }

    /**
     * 设置星级数量  限制count在0到mMaxCount之间
     * @param count     星级数量
     */
    public void setCount(int count){
        // Clamps into 0..mMaxCount, so with five stars 7 becomes 5 and -2 becomes 0; an unchanged
        // value skips the redraw.
        count=Math.max(0,Math.min(mMaxCount,count));
        if (count!=mCount){
            mCount=count;
            updateStarViews();
        }
    }

    /**
     * 获取星级数量
     * @return          数量
     */
    public int getCount(){
        return mCount;
    }
}
