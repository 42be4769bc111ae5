/*
 * A pop-up 3×3 color picker that sits near the bottom-right of the screen, with every size taken
 * from a percentage of the screen width. The host must call SetController before SetArrow, and
 * both SetArrow and SetBackGround before Toggle, because Toggle shows and hides the arrow and
 * dimming views those methods create. Toggle switches between open and closed, using canOpen and
 * isAnimating as shared state. Clicking a swatch closes the picker, stores its index in
 * WordSearchSettings, and passes the controller either one color or, for slot 0, all eight colors.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.wordsearch.controller.WordsearchController;
import com.caltavex.android.wordsearch.general.WordSearchSettings;

import java.util.ArrayList;

public class ColorDialog extends RelativeLayout {


	private Context context;

	/**
	 * Dialog width and height equal four edge gaps plus three icons, so the three-by-three grid
	 * fills the white panel exactly.
	 */
	private int screenWidth, screenHeight, width, height, edge, iconWidth, iconHeight, rndImageId;
	private float onePct;
	private Point position;
	private View bgView;
	private Point arrowPosition;
	private ImageView arrowView;

	public ColorDialog(Context ctx)
	{
		super(ctx);
		context = ctx;

		Init();

		WordSearchSettings.saveSettings();
	}

	/**
	 * canOpen is true while the dialog is closed; isAnimating blocks Toggle calls that arrive
	 * while an open or close animation is still running.
	 */
	private boolean canOpen = true;
	private boolean isAnimating = false;
	/**
	 * Slot 0 holds a drawable resource id, not a color; slots 1 to 8 hold color ints, so the list
	 * index doubles as the saved playerColorId.
	 */
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private WordsearchController controller;

	private void Init()
	{
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		onePct = screenWidth  / 100f;

	  iconWidth = Math.round(onePct * 12);
		iconHeight = iconWidth;
		edge = Math.round(onePct * 2);
	  // Example with a 1080 px wide screen: onePct is 10.8, iconWidth rounds to 130 and edge to
	  // 22, giving 4×22 + 3×130 = 478 px.
	  width = edge + iconWidth + edge + iconWidth + edge + iconWidth + edge;
	  height = edge + iconHeight + edge + iconHeight + edge + iconHeight + edge;
		rndImageId = Helper.GetResourceDrawableID(context, "icon_colors_random");

		colors.add(rndImageId);
		colors.add(Helper.getColor("ed3c3c")); //red
		colors.add(Helper.getColor("ed8b00")); //orange
		colors.add(Helper.getColor("ecce02")); //yellow
		colors.add(Helper.getColor("81d71c")); //green
		colors.add(Helper.getColor("0fb3e2")); //lightblue
		colors.add(Helper.getColor("3c54ee")); //darkblue
		colors.add(Helper.getColor("c43cee")); //purple
		colors.add(Helper.getColor("ee3ca9")); //pink

		android.widget.RelativeLayout.LayoutParams parameters = new android.widget.RelativeLayout.LayoutParams(width, height);

		setLayoutParams(parameters);

		// With 1080×1920 px and width and height of 478, posX = round(1080 − 478 − 15.98) = 586
		// and posY = round(1920 − 478 − 15.98 − 135) = 1291.
		int posX = Math.round(screenWidth - width - (onePct * 1.48f));
		int posY = Math.round(screenHeight - height - (onePct * 1.48f) - (onePct * 12.5f));
		position = new Point(posX, posY);

		parameters.setMargins(position.x, position.y, 0, 0);

		this.setBackgroundColor(Color.WHITE);

		// x is the outer loop, so indices fill columns top to bottom: index 0 at column 0 row 0,
		// index 1 below it, and index 3 at the top of column 1.
		int index = 0;
		for(int x = 0; x < 3; x++)
		{
			for(int y = 0; y < 3; y++)
			{
				AddButton(x, y, index++);
			}
		}

		// Starts hidden, so the first Toggle takes the open branch.
		setVisibility(RelativeLayout.INVISIBLE);
	}

	
	
	/**
	 * Reads the controller's wordsearch, so it needs SetController to have run first; the arrow is
	 * added to the parent and stays hidden until the dialog opens.
	 */
	public void SetArrow(ViewGroup parent)
	{
		int numberOfColors = 6;
		if (controller.getWordsearch().isTimedMode)
		{
			numberOfColors = 3;
		}



		// The arrow's left edge sits at the start of the last of numberOfColors equal slots: with
		// a 1080 px screen that is 180×5 = 900 in normal mode and 360×2 = 720 in timed mode.
		int arrowWidth = screenWidth / numberOfColors;



		arrowPosition = new Point(arrowWidth * (numberOfColors - 1), screenHeight - Math.round(onePct * 14.5f));

		int arrowHeight = Math.round(onePct * 2.59f);
		int arrowWidth2 = Math.round(onePct * 4.44f);

		arrowView = new ImageView(context);

	    ViewGroup.LayoutParams parameters = new ViewGroup.LayoutParams(arrowWidth2, arrowHeight);

	    arrowView.setLayoutParams(parameters);
	    
	    arrowView.setX(arrowPosition.x);
	    arrowView.setY(arrowPosition.y);

	    arrowView.setImageResource(Helper.GetResourceDrawableID(context, "colors_arrow"));
	    
		parent.addView(arrowView);

		
		// Raising the dialog after adding the arrow keeps the panel drawn above it.
		this.bringToFront();
		arrowView.setVisibility(RelativeLayout.INVISIBLE);
	}
	
	public void SetBackGround(ViewGroup parent)
	{
		bgView = new View(context);

	    ViewGroup.LayoutParams parameters = new ViewGroup.LayoutParams(screenWidth, screenHeight);

	    bgView.setLayoutParams(parameters);
	    
		bgView.setBackgroundColor(Color.BLACK);
	

		bgView.setAlpha(0.5f);
	    
	    // Tapping the dimmed backdrop outside the panel runs Toggle, which closes an open dialog.
	    bgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toggle();
			}
		});
	    
		parent.addView(bgView);

		
		this.bringToFront();
		bgView.setVisibility(RelativeLayout.INVISIBLE);
	}

	/**
	 * Also applies the saved color choice to the controller right away, so the board uses it
	 * before the picker is ever opened.
	 */
	public void SetController(WordsearchController controller)
	{
		this.controller = controller;
		this.controller.SetPlayerColors(GetColors(WordSearchSettings.playerColorId));
	}
	
	/**
	 * An index above 0 gives a one-color list; 0 (or any lower value) gives colors 1 through 8 in
	 * order, skipping the drawable id in slot 0.
	 */
	private ArrayList<Integer> GetColors(int index)
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		if(index > 0){
			result.add(colors.get(index));
		}
		else
		{
			for(int x = 1; x < colors.size(); x++)
			{
				result.add(colors.get(x));
			}
		}

		return result;
	}

	private void AddButton(int x, int y, final int index)
	{
		ImageView button = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams parameters = new android.widget.RelativeLayout.LayoutParams(iconWidth, iconHeight);
		button.setLayoutParams(parameters);
		
		button.setX(edge + (x * (iconWidth + edge)));
		button.setY(edge + (y * (iconHeight + edge)));
		// Slot 0 is drawn as the random-colors icon because its list entry is a resource id; the
		// other slots are filled with their color.
		if(index > 0){
			button.setBackgroundColor(colors.get(index));
		}
		else{
			button.setImageResource(colors.get(index));
		}
		this.addView(button);
		
		// Toggle runs first so the close animation starts, then the choice is saved, sent to the
		// controller and reported to analytics.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{	
				Toggle();

				//Update player color setting
				WordSearchSettings.playerColorId = index;
				WordSearchSettings.saveSettings();
				
				controller.SetPlayerColors(GetColors(index));
				controller.updateRainbowAchievement(index);

				sendAnalyticsNotification(index);
			}
		});
	}

	private void sendAnalyticsNotification(int index) {

		// Names follow the order of the colors list; an index outside 0 to 8 sends the empty name.
		String colorName = "";
		switch (index) {
			case 0:
				colorName = "Rainbow";
				break;
			case 1:
				colorName = "Red";
				break;
			case 2:
				colorName = "Orange";
				break;
			case 3:
				colorName = "Yellow";
				break;
			case 4:
				colorName = "Green";
				break;
			case 5:
				colorName = "LightBlue";
				break;
			case 6:
				colorName = "DarkBlue";
				break;
			case 7:
				colorName = "Purple";
				break;
			case 8:
				colorName = "Pink";
				break;
		}

		App.trackAction("color-click", colorName);
	}


	public void Toggle()
	{
		// The close animation moves the view away from its home spot, so its position is restored
		// before each open or close.
		setY(position.y);
		setX(position.x);

		// Close branch: hides the arrow, then shrinks the panel while moving it toward a point a
		// quarter across and halfway down; the backdrop and panel are hidden only once the scale
		// animation ends.
		if(canOpen == false && isAnimating == false)
		{
			isAnimating = true;
			
			arrowView.setVisibility(RelativeLayout.INVISIBLE);
			
			AnimatorSet jam = Curve.ScaleTo(this, 150, 0, 0f, 0f);
			Curve.MoveTo(this, 150, 0, new Point(position.x + (width / 4), position.y + (height / 2)));
			
			jam.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					bgView.setVisibility(RelativeLayout.INVISIBLE);
					setVisibility(RelativeLayout.INVISIBLE);
					canOpen = true;
					isAnimating = false;				
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
		}
		else if(canOpen == true && isAnimating == false)
		{
			// Open branch: backdrop, panel and arrow become visible right away, and the state
			// changes to open only when the wobble animation finishes.
			isAnimating = true;
			
			bgView.setVisibility(RelativeLayout.VISIBLE);
			this.setVisibility(RelativeLayout.VISIBLE);
			
			arrowView.setVisibility(RelativeLayout.VISIBLE);
			// The arrow starts 5% of the screen width above its resting spot and slides down into
			// place.
			arrowView.setY(arrowPosition.y - (onePct * 5));
			Curve.MoveTo(arrowView, 150, 0, arrowPosition);
			
			Animator jam = Curve.GrowingWobble(this, 200, 1f, 1.5f, 0.1f);

			jam.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					canOpen = false;
					isAnimating = false;	
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
		}
	}
}
