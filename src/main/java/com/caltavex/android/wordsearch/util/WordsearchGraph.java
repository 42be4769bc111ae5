package com.caltavex.android.wordsearch.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Helper;

import java.util.ArrayList;

/**
 * Graph variant that plots values as points per visible index and marks values over range with
 * triangles.
 */
public class WordsearchGraph extends Graph {
	public WordsearchGraph(Context context, float lineWidth, float contentWidth, float contentHeight, float onePct, RelativeLayout parent) {
		super(context, lineWidth, contentWidth, contentHeight, onePct, parent);
	}

	@Override
	public void GenerateLine(ArrayList<Point> valueList, Point indices, float range) {
		// indices is a half-open window [x, y); x equal to y would divide by zero.
		float spaceBetweenBars = contentWidth / (indices.y - indices.x);
		int colorIndexIncrement = barColors.size();
		// Generate a value per visible index
		for (int i = valueList.size()-1; i > -1; i--) {
			
			// Only indices inside the visible window produce graph values; x positions are shifted
			// so index x lands at the grid centre.
			boolean outOfRange = i < indices.x || i >= indices.y;
			if (outOfRange) {
				continue;
			}
			
			// Values above range are pinned to the top edge and flagged as triangles instead of
			// being scaled off the chart.
			if (valueList.get(i).y > range) {
				// Triangle
				PointF position = new PointF(gridCenter.x+(spaceBetweenBars*i)-(spaceBetweenBars*indices.x), (gridCenter.y-(contentHeight)));
				
				// barColors is indexed by value index, so it needs at least as many entries as
				// valueList.
				GraphValue val = new GraphValue(valueList.get(i).y, barColors.get(i), true, position);
				
				graphValues.add(val);
			}
			else {
				float frac = valueList.get(i).y/range;

				PointF position = new PointF(gridCenter.x+(spaceBetweenBars*i)-(spaceBetweenBars*indices.x), gridCenter.y-((contentHeight)*frac));
				GraphValue val = new GraphValue(valueList.get(i).y, barColors.get(i), false, position);
				
				graphValues.add(val);
			}			
		}		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Draw order sets layering: triangles and texts go last so they stay on top of the bars.
		if (canvas != null) {
			DrawLines(canvas);
			DrawBars(canvas);
			DrawAverages(canvas);
			DrawTriangles(canvas);
			DrawTexts(canvas);
		}
	}
	
	/*
	 * Draws all triangles above the graph to indicate values above max
	 * Only adds value labels if less than ten values are currently visible
	 * */
	@Override
	protected void DrawTriangles(Canvas canvas) {
		// Adjust triangle slightly for better alignment
		float triangleAdjustment = 0.5f*(contentWidth/(float)range);
		
		for (int i = 0; i < graphValues.size(); i++) {
			if (!graphValues.get(i).triangle) {
				continue; // Not a triangle marker, move along
			}
			
			// Labels are only drawn when fewer than ten values exist, to avoid overlapping text.
			if (graphValues.size() < 10) {
				paint.setColor(Color.RED);
				paint.setTextSize(textSize); 
				canvas.drawText(Helper.GetTimespanString(graphValues.get(i).value), graphValues.get(i).position.x+onePct, graphValues.get(i).position.y-(onePct*2.0f), paint);
			}						
			
			paint.setColor(Color.RED);
			paint.setStrokeWidth(1.0f*onePct);
			paint.setStyle(Paint.Style.FILL);
			
			PointF position = graphValues.get(i).position;
			float[] pts = { 
					position.x+triangleAdjustment, position.y-(onePct*2), // Origin point
					position.x+onePct+triangleAdjustment, position.y, // Lower right point
					position.x-onePct+triangleAdjustment, position.y // Lower left point			
					};
			// Draw triangle at top of bar
			Path path = new Path();
			path.moveTo(pts[0], pts[1]);
			path.lineTo(pts[2], pts[3]);
			path.lineTo(pts[4], pts[5]);
			// Closing the path back to the origin forms the filled triangle.
			path.lineTo(pts[0], pts[1]); // Has to draw point to the first one to create the shape
			canvas.drawPath(path, paint);				
		}
	}
}
