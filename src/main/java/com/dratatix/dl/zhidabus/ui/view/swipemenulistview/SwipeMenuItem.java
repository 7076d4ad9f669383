package com.dratatix.dl.zhidabus.ui.view.swipemenulistview;

import android.content.Context;

/**
 * One button of a SwipeMenu: a background, a width in pixels and a title.
 */
public class SwipeMenuItem {

    private int background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    /**
     * The context is not kept: the list resolves the resources with its own.
     */
    public SwipeMenuItem(Context context) {
    }

    /**
     * @param resId a colour or drawable resource
     */
    public void setBackground(int resId) {
        background = resId;
    }

    public int getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param titleSize in sp
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * @param titleColor a colour value, not a resource id
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
