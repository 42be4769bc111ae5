/*
 * Lays out the tutorial's description panel: a grey text block near the top and a call-to-action
 * button that starts hidden. The text comes from the parent's pageTexts at the static
 * currentPageIndex. Taps and swipes here drive the parent's navigation the same way as the content
 * view. setButtonVisibility shows or hides the button and resizes the text so the two do not
 * overlap.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.util.OnSwipeTouchListener;

public class TutorialDescription extends RelativeLayout {

	protected int screenWidth;
	protected int screenHeight;	
	public TextView description;
	public TutorialCallToActionButton ctaButton;		
	protected int textWidth;	
	protected int myWidth, myHeight;	
	
	protected TutorialDialog myParent;	
	
	public TutorialDescription(int width, int height, TutorialDialog parent) {
		super(App.context());

		myWidth = width;
		myHeight = height;
		myParent = parent;

		// setStartContent must follow addText, which creates description; the button reads the
		// static TutorialDialog.dataGetter, so that field has to be set before this constructor
		// runs.
		init();
		addText();
		addSwipeListener();
		setStartContent();
		addCallToActionButton();
	}

	protected void init() {
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		setLayoutParams(new LayoutParams(myWidth, myHeight));
	}
	
	protected void addText() {
		int margin = Math.round(screenWidth * 0.0528f);
		textWidth = myWidth - margin * 2;
		int height = Math.round(screenWidth * 0.3314f);
		LayoutParams params = new LayoutParams(textWidth, height);
		
		description = new TextView(App.context());
		description.setLayoutParams(params);
		description.setTypeface(CaltavexResourceManager.getDefaultFont());
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N7));
		description.setTextColor(Color.parseColor("#a1a1a1"));
		description.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		description.setX(margin);
		description.setY(margin);				
		addView(description);
	}
	
	protected void addSwipeListener() {
		setOnTouchListener(new OnSwipeTouchListener(App.context()) {
			boolean swiped = false;
			
			@Override
			public void onSwipeRight() {
				swiped = true;				
				myParent.goToPreviousPage();
			}
			
			@Override
			public void onSwipeLeft() {
				swiped = true;				
				myParent.goToNextPage();
			}
			
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				super.onTouch(view, ev);
				
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (!swiped) {
						if (ev.getX() < myWidth * 0.33f) {
							myParent.goToPreviousPage();
						}
						else {
							myParent.goToNextPage();
						}
					}
					swiped = false;
				}
				
				return true;
			}
		});
	}
	
	public void setStartContent() {
		description.setText(Helper.GetResourceStringID(App.context(), myParent.pageTexts[TutorialDialog.currentPageIndex]));
	}
	
	protected void addCallToActionButton() {	
		int width = Math.round(screenWidth * 0.7213f);
		int height = Math.round(screenWidth * 0.1213f);
		int x = Math.round((myWidth - width) / 2);
		int y = Math.round(screenWidth * 0.2556f);
		ctaButton = new TutorialCallToActionButton(width, height, TutorialDialog.dataGetter.getCTAKey());
		ctaButton.setX(x);
		ctaButton.setY(y);
		addView(ctaButton);
		// INVISIBLE rather than GONE, so the button keeps its place while hidden;
		// setButtonVisibility toggles it later.
		ctaButton.setVisibility(View.INVISIBLE);
	}
	
	public void setButtonVisibility(boolean isVisible) {				
		int height; 
		
		// The text shrinks when the button shows so that its bottom meets the button's top. On a
		// 1080px-wide screen the text starts at y 57 and is 219 tall, ending at 276, where the
		// button's y is round(276.05) = 276; hidden, the text is 358 tall.
		if (isVisible) {			 
			height = Math.round(screenWidth * 0.2028f);
			ctaButton.setVisibility(View.VISIBLE);
		}
		else {
			height = Math.round(screenWidth * 0.3314f);
			ctaButton.setVisibility(View.INVISIBLE);
		}
		
		// Replacing the params changes only width and height; the position set earlier through
		// setX and setY is a translation and is kept.
		LayoutParams params = new LayoutParams(textWidth, height);
		description.setLayoutParams(params);
	}	
}
