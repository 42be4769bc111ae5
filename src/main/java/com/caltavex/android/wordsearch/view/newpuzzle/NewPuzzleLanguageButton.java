/*
 * Builds one row of the language drop-down: a flag image on the left and the language's display
 * name beside it, on a white background. Every size is a fraction of the screen width, so the row
 * scales with the device. The constructor must call init first, because addFlag and addText read
 * screenWidth, myWidth and myHeight from it.
 */
package com.caltavex.android.wordsearch.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;

/**
 * The public language field keeps the code the row was built for, so a touch listener can read it
 * back from the view.
 */
public class NewPuzzleLanguageButton extends RelativeLayout{

	public String language;
	private TextView languageText;
	private ImageView flag;
	private int screenWidth;
	private int myWidth;
	private int myHeight;
	
	public NewPuzzleLanguageButton(Context context, String language){
		super(context);
		this.language = language;
		init();
		addFlag(language);
		addText(language);
	}
	
	private void init(){
		screenWidth = Helper.getScreenSize().x;
		
		myWidth = Math.round(screenWidth * 0.9481f);
		myHeight = Math.round(screenWidth * 0.0981f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight);
		setLayoutParams(params);
		setBackgroundColor(0xffffffff);
	}
	
	private void addFlag(String language){
		// The same inset is used for both x and y, so the flag sits equally far from the top and
		// left edges; at 1080 px that is 28 px, with a 77 x 53 px flag.
		int spaceLeft = Math.round(screenWidth * 0.0259f);
		int flagWidth = Math.round(screenWidth * 0.0713f);
		int flagHeight = Math.round(screenWidth * 0.0491f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flagWidth, flagHeight);
		flag = new ImageView(App.context());
		flag.setLayoutParams(params);
		flag.setImageResource(Helper.GetFlagImageForLanguage(language));
		flag.setX(spaceLeft);
		flag.setY(spaceLeft);
		addView(flag);
	}
	
	private void addText(String language){
		int spaceLeft = Math.round(screenWidth * 0.0259f);
		int spaceMiddle = Math.round(screenWidth * 0.0259f);
		int flagWidth = Math.round(screenWidth * 0.0713f);
		// The text width is the row width minus the left inset, the gap after the flag, the flag,
		// a square of row height at the right end and one more inset; at 1080 px that is 1024 - 28
		// - 28 - 77 - 106 - 28 = 757 px, starting at x = 133.
		int textWidth = myWidth - spaceLeft - spaceMiddle - flagWidth - myHeight - spaceLeft;
		int textX = spaceLeft + spaceMiddle + flagWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textWidth, myHeight);
		languageText = new TextView(App.context());
		languageText.setLayoutParams(params);
		// Unlike the selected-language label in the setter, this shows the plain language name
		// with no template around it.
		String languageString = Helper.getSharedLanguageString(language);
		languageText.setText(languageString);
		languageText.setTypeface(CaltavexResourceManager.getDefaultFont());
		languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
		languageText.setTextColor(Color.parseColor("#a1a1a1"));
		languageText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		languageText.setX(textX);
		addView(languageText);
	}
}
