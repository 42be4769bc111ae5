/*
 * Draws the blue footer of the tutorial dialog, with square previous and next arrows at its two
 * ends and a centred row of page dots. Taps on the arrows act on finger lift and call the parent's
 * page navigation. The dots are built from the parent's totalPages. addIndexDots can run again
 * after the page count changes, because it removes the earlier dots first, while updateIndexDots
 * only refreshes the images of the dots already built. The previous arrow starts hidden, and the
 * arrows are public so other code can change their visibility.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class TutorialFooterBar extends RelativeLayout {
    public ImageView            nextButton;
    public ImageView            previousButton;

    protected int              screenWidth;
    protected int              screenHeight;

    protected TutorialDialog myParent;
    /**
     * Starts as an empty array, not null, so the removal loop in the first addIndexDots call runs
     * zero times.
     */
    protected TutorialDotButton[]  indexDots = new TutorialDotButton[0];
    
    protected int              myWidth;
    protected int              myHeight;


    public TutorialFooterBar(TutorialDialog parent, int width, int height) {
        super(App.context());

        this.myParent = parent;
        this.myWidth = width;
        this.myHeight = height;

        init();

        addBackground();
        addPreviousButton();
        addNextButton();
        addIndexDots();
    }


    protected void init() {
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
    }

    protected void addBackground() {
        View headerBackground = new View(App.context());
        headerBackground.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight));
        headerBackground.setBackgroundColor(Color.parseColor("#54B2FE"));

        addView(headerBackground);
    }

    protected void addPreviousButton() {
        // Each arrow is a square whose side equals the bar's height.
        int sizeXandY = myHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeXandY, sizeXandY);
        previousButton = new ImageView(App.context());
        previousButton.setLayoutParams(params);
        previousButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_previous"));
        previousButton.setVisibility(INVISIBLE);
        
        addView(previousButton);

        previousButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myParent.goToPreviousPage();
                }
                // Returning true consumes the gesture from ACTION_DOWN on, which is what makes
                // Android deliver the later ACTION_UP to this listener.
                return true;
            }
        });
    }

    protected void addNextButton() {
        int sizeXandY = myHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeXandY, sizeXandY);

        // Create button
        nextButton = new ImageView(App.context());
        nextButton.setLayoutParams(params);
        nextButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_next"));
        
        addView(nextButton);

        // Set position (align right)
        int nextButtonX = (myWidth - myHeight);
        // An x of width minus height puts the square arrow flush with the right edge.
        nextButton.setX(nextButtonX);

        nextButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myParent.goToNextPage();
                }
                return true;
            }
        });
    }

    public void addIndexDots() {
        // Remove old dots
        for (int i=0; i<indexDots.length; i++) {
            removeView(indexDots[i]);
        }

        // Fill with new dots
        indexDots = new TutorialDotButton[myParent.totalPages];
        // Dots are drawn only for more than one page; with one page or none, both arrows are
        // hidden instead.
        if (myParent.totalPages > 1) {
            int dotSize = Math.round(0.0472f * screenWidth);
            // Centres the dot row, for example width 1080 with 5 pages and dotSize round(0.0472 *
            // 1080) = 51: 540 - 255 / 2 = 540 - 127 = 413. The dots then sit at 413, 464 … 617,
            // and the last one ends at 668.
            int runningX = (myWidth / 2) - ((myParent.totalPages * dotSize) / 2);

            for (int i=0; i<myParent.totalPages; i++) {
                // Each dot is dotSize wide and as tall as the bar, and it gets its page index and
                // the parent dialog.
                TutorialDotButton indexDot = new TutorialDotButton(i, dotSize, myHeight, myParent);
                indexDot.setX(runningX + (dotSize * i));

                indexDots[i] = indexDot;
                addView(indexDot);
            }
        }

        else {
            previousButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
        }

    }

    public void updateIndexDots() {
        // Update drop down
        for (int i=0; i<indexDots.length; i++) {
            // Works on the dots that the last addIndexDots call stored in the array.
            indexDots[i].updateImage();
        }
    }
}
