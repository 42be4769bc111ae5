/*
 * Shows the tutorial's image area: a background, a sub-header line near the bottom, and two image
 * views that take turns as the visible page and the incoming one. Page state is read from the
 * parent TutorialDialog, namely its static currentPageIndex and previousPageIndex and its
 * pageImages and subHeaders arrays. Swipes and taps here call back into the parent's page
 * navigation. After a page change the parent calls startSwipeAnimation, which slides the old image
 * out and the new one in.
 */
package com.caltavex.android.apps.view.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.util.OnSwipeTouchListener;
import com.caltavex.android.apps.view.FontFitTextView;

public class TutorialContentView extends RelativeLayout {
	
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Left x that centres the square image in this view; both slide positions are computed
	 * relative to it.
	 */
	protected int imageBaseX;
	
	protected int myWidth, myHeight;	
	/**
	 * These two references are swapped after every animation: currentImage is the one on screen,
	 * and nextImage waits off to one side until the next change.
	 */
	protected ImageView currentImage, nextImage;
	public FontFitTextView subHeader;
	
	protected TutorialDialog myParent;
	
	public TutorialContentView(int width, int height, TutorialDialog parent) {
		super(App.context());
		
		myWidth = width;
		myHeight = height;
		myParent = parent;
		
		init();
		addBackground();
		addImages();
		addSubHeader();
		setStartContent();
		addSwipeListener();
	}	

	protected void init() {
		screenWidth = Helper.getScreenSize().x;
		screenHeight =  Helper.getScreenSize().y;
	}
	
	protected void addBackground() {
		LayoutParams params = new LayoutParams(myWidth, myHeight);		
		ImageView bg = new ImageView(App.context());
		bg.setLayoutParams(params);		
		bg.setImageResource(Helper.GetResourceDrawableID(App.context(), "tutorial_bg"));
		bg.setScaleType(ImageView.ScaleType.FIT_XY);		
		addView(bg);
	}
	
	protected void addImages() {
		// Images are square, with a side equal to the smaller dimension, and centred on the other
		// axis. For example, 300 wide by 400 high gives side 300, y 50 and x 0, while 400 wide by
		// 300 high gives side 300, y 0 and imageBaseX 50.
		int imageSize = myHeight;
		int imageYPos = 0;
		if(myHeight > myWidth) {
			imageSize = myWidth;
			imageYPos = Math.round((myHeight - imageSize) / 2);			
		}
		imageBaseX = Math.round((myWidth - imageSize) / 2);		
		
		LayoutParams imageParams = new LayoutParams(imageSize, imageSize);
		
		currentImage = new ImageView(App.context());
		currentImage.setLayoutParams(imageParams);
		currentImage.setX(imageBaseX);
		currentImage.setY(imageYPos);
		addView(currentImage);
				
		nextImage = new ImageView(App.context());
		nextImage.setLayoutParams(imageParams);
		// nextImage gets no x here; startSwipeAnimation places it before each animation.
		nextImage.setY(imageYPos);
		addView(nextImage);
	}
	
	protected void addSubHeader() {	
		subHeader = new FontFitTextView(App.context());
		
		int marginSide = Math.round(screenWidth * 0.0444f);
		int marginBottom = Math.round(screenWidth * 0.03f);
		int width = myWidth - marginSide * 2;
		int height = Math.round(screenWidth * 0.0981f);
		LayoutParams params = new LayoutParams(width, height);
		subHeader.setLayoutParams(params);
		subHeader.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		subHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B5));
		subHeader.setTypeface(CaltavexResourceManager.getBoldFont());
		subHeader.setText("");
		subHeader.setTextColor(Helper.getColor("a1a1a1"));
		addView(subHeader);		
		
		subHeader.setX(marginSide);
		// Placed so the text box's bottom edge sits marginBottom above this view's bottom edge,
		// with the text bottom-aligned inside it.
		subHeader.setY(myHeight - height - marginBottom);
	}
	
	public void setStartContent() {
		currentImage.setImageResource(Helper.GetResourceDrawableID(App.context(), myParent.pageImages[TutorialDialog.currentPageIndex]));
		// An empty key means the page has no sub-header, so the resource lookup is skipped.
		if (myParent.subHeaders[TutorialDialog.currentPageIndex].equals("")) {
			subHeader.setText("");
		}
		else {
			subHeader.setText(Helper.GetResourceStringID(App.context(), myParent.subHeaders[TutorialDialog.currentPageIndex]));
		}
	}
	
	protected void addSwipeListener() {
		setOnTouchListener(new OnSwipeTouchListener(App.context()) {
			// A swipe callback sets this during the gesture, so the ACTION_UP ending that same
			// gesture is not also treated as a tap; every ACTION_UP clears it.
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
				// The base listener sees every event first; its return value is ignored and true
				// is returned so the whole gesture keeps coming here.
				super.onTouch(view, ev);
				
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (!swiped) {
						// A tap in the left third goes back and anywhere else goes forward; with
						// myWidth 600 the split is at 198px.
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
	
	public void startSwipeAnimation() {
		int endX;
		int startX;
		// Direction comes from comparing the static indexes. Moving forward, the old image exits
		// left by one view width and the new one enters from the right; moving back mirrors this.
		// With imageBaseX 50 and myWidth 600, forward gives endX -550 and startX 650.
		if(TutorialDialog.currentPageIndex > TutorialDialog.previousPageIndex) {
			endX = imageBaseX - myWidth;
			startX = imageBaseX + myWidth;
		}
		else {
			endX = imageBaseX + myWidth;
			startX = imageBaseX - myWidth;
		}
		
		ObjectAnimator a = ObjectAnimator.ofFloat(currentImage, "x", imageBaseX, endX);
		
		nextImage.setX(startX);
		nextImage.setImageResource(Helper.GetResourceDrawableID(App.context(), myParent.pageImages[TutorialDialog.currentPageIndex]));
		
		ObjectAnimator b = ObjectAnimator.ofFloat(nextImage, "x", startX, imageBaseX);		
		// The parent hook runs from the start callback, at the moment the slide begins.
		b.addListener(new AnimationEndListener() {			
			@Override
			public void onAnimationStart(Animator ani) {
				myParent.updateOnSwipeComplete();
			}
			
			@Override
			public void onAnimationEnd(Animator ani) {}
		});
		
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(a, b);
		set.start();
		
		// References are swapped right after start; the animators keep their own targets, so the
		// image now sliding in becomes currentImage for the next call.
		ImageView temp = currentImage;
		currentImage = nextImage;
		nextImage = temp;
	}
}
