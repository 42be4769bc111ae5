/*
 * Shows a small page-indicator image that also jumps straight to its page. It shows the
 * current-page drawable when its index equals TutorialDialog.currentPageIndex and the plain
 * drawable otherwise, and on finger lift it asks the parent dialog to go to its page.
 */
package com.caltavex.android.apps.view.tutorial;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class TutorialDotButton extends ImageView {

	public int index;
	protected int myWidth, myHeight;	
	protected TutorialDialog myParent;
	
	public TutorialDotButton(int dotIndex, int width, int height, TutorialDialog parent) {
		super(App.context());
		
		index = dotIndex;
		myWidth = width;
		myHeight = height;
		myParent = parent;
		
		setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight));
		
		updateImage();	
		addListener();
	}

	public void updateImage() {
		// The static index is read at call time, so the image changes only when updateImage is
		// called again after a page change.
		if (index == TutorialDialog.currentPageIndex) {
			setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_page_current"));
		} else {
			setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_page"));
		}
	}
	
	private void addListener() {
		OnTouchListener initEvent = new OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					myParent.goToPage(index);
				}
				
				// Returning true for every action keeps the gesture here, so the ACTION_UP
				// arrives.
				return true;
			}
		};
		setOnTouchListener(initEvent);
	}
}
