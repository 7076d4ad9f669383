/*
 * Callback contract with one method that receives a SwipeMenu to set up.
 */
package com.dratatix.dl.zhidabus.ui.view.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
