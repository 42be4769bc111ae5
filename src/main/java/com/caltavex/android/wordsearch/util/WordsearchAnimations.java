/*
 * Static helpers that run ValueAnimator-driven effects on word search cells. One wobbles a cell by
 * stepping its timeAnimated value through a precomputed path. The other eases a view toward a
 * target position. Each animator checks the controller's stopAllAnimations flag on every update
 * and cancels itself when that flag is set. Its end listener then puts the cell into its final
 * state: timeAnimated 0, or exactly at the target position.
 */
package com.caltavex.android.wordsearch.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.wordsearch.controller.WordsearchController;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchCell;

public class WordsearchAnimations extends Curve {
	/*
	 * Wobbles a puzzle cell along a wobble path
	 * */
	public static void WobbleCell(final WordsearchCell cell, int ms, int delay, float sound, final WordsearchController controller) {		
		ValueAnimator pathAding = ValueAnimator.ofFloat(0f, 1f);
		pathAding.setDuration(ms);
		pathAding.setStartDelay(delay);
	    pathAding.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {	    	
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	        	if (controller.stopAllAnimations) {
	        		pathAding.cancel();
	        	}        	
			    // At the first tick, reset the cell's animation value
				if (pathIndex == 0) {
					cell.timeAnimated = 0;
				}
				
				// The path is read one entry per update callback, not by animated fraction, so the
				// 60 samples last about 60 frames whatever ms is. After the last sample,
				// timeAnimated stays 0 for any later updates.
				if (pathIndex < 60) {
					cell.timeAnimated = path[pathIndex];
					if (++pathIndex == 60) {
						cell.timeAnimated = 0;
					}
				}	        		        
	        }
	        
			// Sixty samples are computed once when the listener is created. pathIndex belongs to
			// this listener, so separate wobbles keep separate progress.
			float[] path = GetWobblePath(60, sound, 2);
			int pathIndex = 0;	
	    });
		pathAding.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs after a normal finish and after a cancel, leaving the cell at rest.
				cell.timeAnimated = 0;
			}
		});
	    pathAding.start();		
	}
	
	/*
	 * Move a cell from an initial screen-position to an end-position. 
	 * */
	public static void MoveCell(final View cell, PointF _currentPosition, final int milliseconds, int delay, final Point position, final WordsearchController controller) {				
		ValueAnimator pathAding = ValueAnimator.ofFloat(0f, 1f);
		pathAding.setDuration(milliseconds);
		pathAding.setStartDelay(delay);
	    pathAding.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {	    	
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	        	if (controller.stopAllAnimations) {
	        		pathAding.cancel();
	        	}
	                        
	            // Each update moves the view by 1/speed of the remaining gap, so it slows as it
	            // nears the target. At 500 ms, speed is 5 and a 100 px gap closes by 20, then 16,
	            // then 12.8 px.
	            float diffX = Math.abs(position.x - currentPosition.x);
	            float diffY = Math.abs(position.y - currentPosition.y);
	            if (diffX > 0 || diffY > 0){
	            	PointF diff = new PointF(position.x-currentPosition.x, position.y-currentPosition.y);
	                currentPosition.x += (diff.x/speed);
	                currentPosition.y += (diff.y/speed);	                
	                
	                cell.setX(currentPosition.x);
	                cell.setY(currentPosition.y);
	            }
	        }
	        
	        float maxSpeed = 10;
	        // speed is milliseconds/1000 times 10, so longer durations take smaller steps on each
	        // frame.
	        float speed = (float)((float)milliseconds/(float)1000)*maxSpeed;
	        // Refers to the caller's PointF, so the object passed in is updated as the view moves.
	        PointF currentPosition = _currentPosition;	        
	    });
		pathAding.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {       
				// Snaps exactly to the target, since the easing steps only approach it.
				cell.setX(position.x);
            	cell.setY(position.y);    	
			}	         
		});
	    pathAding.start();
	}
	
	private static float ClampValue(float min, float max, float value) {
		if( value > max)
			return max;
		if( value < min )
			return min;
		return value;
	}
}
