/*
 * Working replacement for the swipe-menu list library (SwipeMenuCreator), which can't be had here:
 * builds the menu of one row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	/** Adds the row's items to menu, in the order their indexes follow. */
	void create(SwipeMenu menu);
}
