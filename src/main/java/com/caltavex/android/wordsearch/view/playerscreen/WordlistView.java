/*
 * Shows the puzzle's word list at the top of the player screen in one of two forms. In untimed
 * mode it builds a horizontal scroll of text columns, wordsPerColumn words each, and every
 * UpdateWordlist rebuild puts unsolved words or columns ahead of solved ones, animating columns or
 * the last solved word from their old place to the new one. In timed mode there is no scroll
 * content; instead there is a countdown clock, one current word and a skip button, and
 * UpdateWordlist only picks or re-renders the current word. Column ids, widths and positions are
 * shared through maps keyed by layout id, and elemId restarts at the same value before each
 * rebuild so ids match between the previous and the new build. The countdown is a Runnable that
 * reposts itself one second later, started by startTimer and ended by pauseTimer or by the time
 * reaching zero.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.activity.DrawerActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sized by the caller's width and height; nearly every other measure is a percentage of the screen
 * width, so proportions follow the device rather than this view.
 */
public class WordlistView extends RelativeLayout
{
	private Context context;
	/**
	 * Size of this view in pixels as given to the constructor; height also sets the row height and
	 * the length of the column outline.
	 */
	private int width, height;
	/**
	 * Sum of all column widths plus one columnMargin per column, computed in InitTotalWidth and
	 * used as the width of the spacer that stretches the scroll content.
	 */
	private int totalWidth;
	/**
	 * 3.7% of the screen width, rounded; used as the gap between columns, as text padding (half on
	 * each side) and as the gradient strip height. Example: a 1080 px screen gives round(39.96) =
	 * 40.
	 */
	private int columnMargin;
	/**
	 * Scratch width of the layout being built; CreateWordLayout and GetColumnLayout each overwrite
	 * it, so it only has meaning inside those calls.
	 */
	private float elementWidth;
	/**
	 * Id counter for column and word layouts; UpdateWordlist resets it before each rebuild and
	 * every layout created takes the next value.
	 */
	private int elemId;
	private int screenWidth;
	private int wordsPerColumn;
	/**
	 * One percent of the screen width in pixels; most sizes here are multiples of it.
	 */
	private float onePct;
	private Wordsearch wordsearch;
	private TextView currentWordText;
	/**
	 * Column layouts of the current build in display order: unsolved first, then solved.
	 */
	private ArrayList<RelativeLayout> scrollItems = new ArrayList<RelativeLayout>();
	/**
	 * Ids of columns whose words are all solved, collected by SortColumns; entries are only ever
	 * added.
	 */
	private ArrayList<Integer> solvedItems = new ArrayList<Integer>();
	/**
	 * Left x of each column keyed by layout id. In column mode it holds the positions from the
	 * previous build, which AnimateColumn uses as the start of each move.
	 */
	private HashMap<Integer, Point> itemPositions = new HashMap<Integer, Point>();
	/**
	 * Target x of each column keyed by id, filled by ShiftColumns for the new order.
	 */
	private HashMap<Integer, Point> itemPositionsNext = new HashMap<Integer, Point>();
	/**
	 * Width a column takes in the row, its widest text plus columnMargin, keyed by id; the
	 * position loops and SetColumnLayout read it, so an id must be recorded here before it is
	 * positioned.
	 */
	private HashMap<Integer, Integer> itemWidths = new HashMap<Integer, Integer>();
	private HashMap<WordsearchWord, Point> wordPositions = new HashMap<WordsearchWord, Point>();
	private RelativeLayout scrollContentView;
	private TextView clockText;
	private TextView addTimeText;
    /**
     * Timer ticks left before the time-change label is hidden; AddTime sets it to 2 and
     * updateTimer counts it down.
     */
    private int addTimeVisibleSeconds = 0;
	/**
	 * Skips used on the current word; FilterWordToSolve reveals that many inner items, and the
	 * skip button is hidden once it reaches the word's size minus two.
	 */
	private int skipStep = 0;
	private ImageView skipButton;
	/**
	 * Duration in milliseconds of the column and last-word move animations.
	 */
	private int shiftDuration = 1000;
	/**
	 * Set by the caller before UpdateWordlist to request the last-solved-word move; UpdateWordlist
	 * clears it once that animation is set up.
	 */
	public boolean animateLastSolvedWord = false;
	/**
	 * While true, updateTimer neither counts down nor reposts, which ends the tick loop.
	 */
	private boolean stopTimer = false;
	/**
	 * Kept as one instance so ResumeTimer can cancel a pending tick with removeCallbacks before
	 * starting again.
	 */
	private final Runnable timerTick = new Runnable()
	{
		public void run()
		{
			updateTimer();
		}
	};
	
	/**
	 * The Wordsearch must be supplied here because Init measures its words at once and, in timed
	 * mode, reads its remaining time.
	 */
	public WordlistView(Context context, int width, int height, int wordsPerColumn, Wordsearch wordsearch)
	{
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.wordsPerColumn = wordsPerColumn;
		this.wordsearch = wordsearch;
		
		Init();
	}

	/**
	 * Order matters: AddScrollView creates scrollContentView or the timed views, InitTotalWidth
	 * needs onePct and columnMargin set just above, and UpdateWordlist then fills whichever views
	 * exist.
	 */
	public void Init()
	{
        Point screenSize = Helper.getScreenSize();
		screenWidth = screenSize.x;
		onePct = screenWidth / 100f;
		columnMargin = Math.round(onePct * 3.7f);
	
		AddScrollView();
		InitTotalWidth();
		UpdateWordlist();
	}

	/**
	 * Splits wordList into consecutive chunks of wordsPerColumn and adds each chunk's widest text
	 * plus columnMargin. Example: 7 words with 3 per column give chunks [0-2], [3-5], [6], so
	 * totalWidth is three column widths plus 3 × columnMargin; an empty list gives 0.
	 */
	private void InitTotalWidth()
	{
        // get width of all words / columns
		int totalW = 0;
		for (int i=0; i<wordsearch.wordList.size(); i++)
		{
			// column
			if (i % wordsPerColumn == 0)
			{
				ArrayList<WordsearchWord> colWords = new ArrayList<WordsearchWord>();
				// The last chunk may be shorter; the bound check keeps j inside the list.
				for (int j=i; j<i+wordsPerColumn; j++)
				{
					if (j < wordsearch.wordList.size())
						colWords.add(wordsearch.wordList.get(j));
				}
				
				float colW = GetColumnWidth(colWords);
				// The compound assignment narrows back to int, dropping each step's fractional
				// pixels.
				totalW += colW + columnMargin;
			}
				
		}

		totalWidth = totalW;
	}
	
	/**
	 * In timed mode only the timed controls are built and scrollContentView stays null, which is
	 * what UpdateWordlist tests to choose its branch.
	 */
	private void AddScrollView()
	{
		if (wordsearch.isTimedMode)
		{
			SetTimedWordView();
		}
		else
		{
			// background
			this.setBackgroundColor(Color.WHITE);
	
			// horizontal scroll
	        HorizontalScrollView hScroll = new HorizontalScrollView(context);
	        hScroll.setHorizontalScrollBarEnabled(false);
	
	        // layout
	        RelativeLayout.LayoutParams paramsScroll = new RelativeLayout.LayoutParams(width, height);
	        hScroll.setBackgroundColor(Helper.getColor("ed8b00"));
	        hScroll.setLayoutParams(paramsScroll);

	        // add contentview
	        scrollContentView = new RelativeLayout(context);
	        // The content layout fills the scroll view; its real width comes from the spacer added
	        // in UpdateWordlist.
	        RelativeLayout.LayoutParams rlpContentView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        hScroll.addView(scrollContentView, rlpContentView);
	        
	        // add scroll
	        this.addView(hScroll);
		}

        // add gradient
        ImageView imgViewGradient = new ImageView(context);
        // A strip columnMargin tall across the full width, added last so it is drawn over the
        // views added before it; both modes get it.
        imgViewGradient.setLayoutParams(new RelativeLayout.LayoutParams(width, columnMargin));
        imgViewGradient.setScaleType(ImageView.ScaleType.FIT_XY);
        int gradientResID = Helper.GetResourceDrawableID(context, "gradient");
        imgViewGradient.setImageResource(gradientResID);
        this.addView(imgViewGradient);
	}

	private void SetTimedWordView()
	{
        this.setBackgroundColor(Helper.getColor("ed8b00"));

        // Sizes are fractions of the screen width. Example with a 1080 px screen: button 670 ×
        // 130, margin 30, icon 80, columnMargin 40, so the stacked layout below is used only when
        // height exceeds 130 + 80 + 80 + 160 = 450.
        int skipButtonWidth = Math.round(62.04f * onePct);
		int skipButtonHeight = Math.round(12.04f * onePct);
        int margin = Math.round(2.78f * onePct);
		int imageIconSize = Math.round(7.41f * onePct);

		// enough height: stacked layout
		if (height > skipButtonHeight + imageIconSize + imageIconSize + columnMargin * 4)
		{
			// image
			ImageView imgViewClock = new ImageView(context);
			RelativeLayout.LayoutParams rlpImg = new RelativeLayout.LayoutParams(imageIconSize, imageIconSize);
			imgViewClock.setLayoutParams(rlpImg);
			// The icon sits 30% of the screen width from the left and 2 × margin from the top; the
			// clock and time-change texts are centred on its middle line.
			rlpImg.setMargins(Math.round(30*onePct), margin*2, 0, 0);
			int resIDClock = Helper.GetResourceDrawableID(context, "icon_timer");
			imgViewClock.setImageResource(resIDClock);
			this.addView(imgViewClock);

	        // timetext
			clockText = new TextView(context);
			RelativeLayout.LayoutParams rlpclockText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, skipButtonHeight);
			clockText.setLayoutParams(rlpclockText);
			clockText.setTextColor(Color.WHITE);
			clockText.setText(String.valueOf(wordsearch.remainingTime));
			clockText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			clockText.setTypeface(CaltavexResourceManager.getBoldFont());
			// Top = 2 × margin + icon/2 − buttonHeight/2 centres this row on the icon; with the
			// sizes above, 60 + 40 − 65 = 35.
			rlpclockText.setMargins(0, margin*2 + imageIconSize/2 - skipButtonHeight/2, 0, 0);
			clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B12));
	        this.addView(clockText);
	
	        // add time text
			addTimeText = new TextView(context);
			RelativeLayout.LayoutParams rlpAddTimeText = new RelativeLayout.LayoutParams(skipButtonHeight * 2, skipButtonHeight);
			addTimeText.setLayoutParams(rlpAddTimeText);
			addTimeText.setText("+10");
			addTimeText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			addTimeText.setTypeface(CaltavexResourceManager.getBoldFont());
			addTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B12));
	        this.addView(addTimeText);
			// Placed at 62.59% of the screen width on the clock's row, with the same vertical
			// offset.
			rlpAddTimeText.setMargins(Math.round(62.59f*onePct), margin*2 + imageIconSize/2 - skipButtonHeight/2, 0, 0);
			// Starts hidden; AddTime shows it and updateTimer hides it again.
			addTimeText.setVisibility(INVISIBLE);

	        // currentword
			currentWordText = new TextView(context);
			RelativeLayout.LayoutParams rlpCurrentWord = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			currentWordText.setLayoutParams(rlpCurrentWord);
			currentWordText.setTextColor(Color.WHITE);
			// Placeholder text; UpdateWordlist sets the real word and startTimer makes the label
			// visible.
			currentWordText.setText("current");
			currentWordText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			currentWordText.setTypeface(CaltavexResourceManager.getDefaultFont());
			currentWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N12));
	        this.addView(currentWordText);
			currentWordText.setVisibility(INVISIBLE);

	        // skip button
			skipButton = new ImageView(context);
			RelativeLayout.LayoutParams rlpSkipButton = new RelativeLayout.LayoutParams(skipButtonWidth, skipButtonHeight);
			skipButton.setLayoutParams(rlpSkipButton);
			// Centred on the screen width, not this view's, and anchored one margin above the
			// bottom: with the sizes above, 540 − 335 = 205 px from the left.
			rlpSkipButton.setMargins(screenWidth/2 - skipButtonWidth/2, height - skipButtonHeight - margin, 0, 0);
	        int resIDSkipButton = Helper.GetResourceDrawableID(context, "button_skip");
	        skipButton.setImageResource(resIDSkipButton);
	        this.addView(skipButton);
		}
		// short height: single row layout
		else
		{
			// image clock
			ImageView imgViewClock = new ImageView(context);
			RelativeLayout.LayoutParams rlpImg = new RelativeLayout.LayoutParams(imageIconSize, imageIconSize);
			imgViewClock.setLayoutParams(rlpImg);
			// Single-row layout: the icon sits in the top-left corner, inset by columnMargin on
			// both sides.
			rlpImg.setMargins(columnMargin, columnMargin, 0, 0);
			int resIDClock = Helper.GetResourceDrawableID(context, "icon_timer");
			imgViewClock.setImageResource(resIDClock);
			this.addView(imgViewClock);

	        // timetext
			int margin2 = Math.round(onePct * 15.28f);
			clockText = new TextView(context);
			RelativeLayout.LayoutParams rlpClockText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			clockText.setLayoutParams(rlpClockText);
			clockText.setTextColor(Color.WHITE);
			clockText.setText(String.valueOf(wordsearch.remainingTime));
			clockText.setGravity(Gravity.LEFT|Gravity.TOP);
			clockText.setTypeface(CaltavexResourceManager.getDefaultFont());
			clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B12));
			rlpClockText.setMargins(margin2, columnMargin, 0, 0);
	        this.addView(clockText);

	        // skip button
			int skipHeight = height - columnMargin*2;
			float skipRatio = Helper.GetImageAspectRatio(Helper.GetResourceDrawableID(context, "button_skip_iphone4"));
			int skipWidth = Math.round(skipHeight * skipRatio);

			// add time text
            addTimeText = new FontFitTextView(context);
            // A square label whose side is the stacked layout's button height.
            RelativeLayout.LayoutParams rlpAddTimeText = new RelativeLayout.LayoutParams(skipButtonHeight, skipButtonHeight);
            addTimeText.setLayoutParams(rlpAddTimeText);
            addTimeText.setTextColor(Color.YELLOW);
            addTimeText.setText("+10");
            addTimeText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            addTimeText.setTypeface(CaltavexResourceManager.getBoldFont());
            addTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B12));
            // Left edge at two thirds of the space left of the button: (width − columnMargin −
            // skipWidth) / 3 is integer division, then doubled.
            rlpAddTimeText.setMargins(Math.round((width - columnMargin - skipWidth)/3)*2, columnMargin, 0, 0);
            this.addView(addTimeText);
            addTimeText.setVisibility(INVISIBLE);

	        // currentword
			RelativeLayout.LayoutParams rlpCurrentWord = new RelativeLayout.LayoutParams(width - columnMargin*3 - skipWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			currentWordText = new FontFitTextView(context);
			currentWordText.setLayoutParams(rlpCurrentWord);
			currentWordText.setTextColor(Color.WHITE);
			currentWordText.setText("current");
			currentWordText.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			currentWordText.setTypeface(CaltavexResourceManager.getDefaultFont());
			currentWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N12));
			// With a MATCH_PARENT height the label runs from this top margin to the bottom, an
			// icon height plus columnMargin tall, and bottom gravity sets the text on its lower
			// edge.
			rlpCurrentWord.setMargins(columnMargin, height - columnMargin - imageIconSize, 0, 0);
	        this.addView(currentWordText);
			currentWordText.setVisibility(INVISIBLE);

	        // skip button
			skipButton = new ImageView(context);
			RelativeLayout.LayoutParams rlpSkipButton = new RelativeLayout.LayoutParams(skipWidth, skipHeight);
			skipButton.setLayoutParams(rlpSkipButton);
			// Right-aligned with a columnMargin gap and centred vertically.
			rlpSkipButton.setMargins(width - columnMargin - skipWidth, height/2 - skipHeight/2, 0, 0);
	        int resIDSkipButton = Helper.GetResourceDrawableID(context, "button_skip_iphone4");
	        skipButton.setImageResource(resIDSkipButton);
	        this.addView(skipButton);
		}

        // Both layouts share one touch handler, which needs skipButton already assigned.
        SetNextButton();
	}
	
	/**
	 * Skip handler: on finger-up, and only with more than 5 seconds left, it plays a sound, may
	 * charge 5 seconds through AddTime(-5) and count a hint, advances skipStep and refreshes the
	 * current word. Example: 30 s left becomes 25 s with "-5" shown.
	 */
	private void SetNextButton()
	{
		skipButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (wordsearch.remainingTime > 5)
                    {
						App.playSound(R.raw.timed_mode_skip);

                        // For puzzle type 2 time is charged only while skipStep < size − 2; other
                        // types pay on every accepted press.
                        if (wordsearch.puzzleType == 2)
                        {
                            if (skipStep < wordsearch.currentWord.word.size()-2)
                            {
                                AddTime(-5);
                                wordsearch.skipsUsed++;
          		        		wordsearch.setHasUsedHints(true);
                            }
                        }
                        else
                        {
                            AddTime(-5);
                            wordsearch.skipsUsed++;
    		        		wordsearch.setHasUsedHints(true);
                        }

						// Counted even when no time was charged; FilterWordToSolve reveals this
						// many inner items.
						skipStep++;

                        // A word of n items has n − 2 inner items; once skipStep reaches that the
                        // button is hidden, and updateTimer keeps it hidden by the same test.
                        if (skipStep >= wordsearch.currentWord.word.size()-2 && wordsearch.puzzleType == 2)
                        {
                            skipButton.setVisibility(INVISIBLE);
                        }

                        // With no scroll content this only replaces or re-renders the current
                        // word.
                        UpdateWordlist();
                    }
                }

				// Returning true for every event, including ACTION_DOWN, keeps the gesture with
				// this listener so the ACTION_UP tested above is delivered.
				return true;
			}
		});
	}
	
	/**
	 * Changes the remaining time by secondsToAdd (negative to subtract) through SetTimeRemaining,
	 * shows the change in the label for two timer ticks and animates it with a wobble and then a
	 * 500 ms fade that starts after 700 ms. It uses clockText and addTimeText, which only the
	 * timed layout creates.
	 */
	public void AddTime(int secondsToAdd)
	{
		wordsearch.SetTimeRemaining(wordsearch.remainingTime + secondsToAdd);
		// Reads remainingTime back after the setter, so the label shows whatever value
		// SetTimeRemaining stored.
		clockText.setText(String.valueOf(wordsearch.remainingTime));

        addTimeText.setVisibility(VISIBLE);
		addTimeVisibleSeconds = 2;

		// Zero takes the else branch and shows "0"; a positive value gets an explicit "+" because
		// String.valueOf writes only a minus sign.
		if (secondsToAdd > 0)
		{
			addTimeText.setTextColor(Helper.getColor("fffc04"));
			String addition = "+" + String.valueOf(secondsToAdd);
			addTimeText.setText(addition);
		}
		else
		{
			addTimeText.setTextColor(Helper.getColor("d64412"));
			String subtraction = String.valueOf(secondsToAdd);
			addTimeText.setText(subtraction);
		}
		
		Curve.Wobble(addTimeText, 300, 1.5f);

        // Alpha is reset first because the previous fade may have left the label at 0.
        addTimeText.setAlpha(1.0f);
        ObjectAnimator anim = ObjectAnimator.ofFloat(addTimeText, "alpha", 1.0f, 0.0f);
        anim.setDuration(500);
        anim.setStartDelay(700);
        anim.start();
	}
	
	/**
	 * Widest of the given words' texts, measured with the font and N8 size the labels use; a word
	 * with a clue is measured by its clue, otherwise by its content. An empty list gives 0.
	 */
	private float GetColumnWidth(ArrayList<WordsearchWord> words)
	{
		float maxW = 0;
		
		Paint paint = new Paint();
		paint.setTextSize(Helper.getFontSize(Helper.FontType.N8));
		paint.setTypeface(CaltavexResourceManager.getDefaultFont());
				
		for (int i=0; i<words.size(); i++)
		{
			String text = words.get(i).clue != null ? words.get(i).clue : words.get(i).content;
			float w = paint.measureText(text);
			if (maxW < w)
				maxW = w;
		}
		
		return maxW;
	}
	
	/**
	 * Single-word form of GetColumnWidth, with the same choice of clue or content and the same
	 * font.
	 */
	private float GetWordWidth(WordsearchWord word)
	{
		Paint paint = new Paint();
		paint.setTextSize(Helper.getFontSize(Helper.FontType.N8));
		paint.setTypeface(CaltavexResourceManager.getDefaultFont());

		String text = word.clue != null ? word.clue : word.content;
		float w = paint.measureText(text);
		
		return w;
	}
	
	/**
	 * Finds the layout whose TextView shows the word's clue or content by scanning every child of
	 * every column; when several match, the last one scanned wins, and null means none did.
	 */
	private RelativeLayout GetWordLayout(WordsearchWord word)
	{
		RelativeLayout layout = null;
		
		for (int i=0; i<scrollItems.size(); i++)
		{
			for (int j=0; j<scrollItems.get(i).getChildCount(); j++)
			{
				View child = scrollItems.get(i).getChildAt(j);
				if (child != null && child instanceof TextView)
				{
					// With no clue, equals(null) is false, so only the content can match.
					if (((TextView) child).getText().equals(word.clue) || ((TextView) child).getText().equals(word.content))
					{
						layout = (RelativeLayout) child.getParent();
					}
				}
			}
		}
		
		return layout;
	}
	
	/**
	 * Builds a one-word layout set out like a single row of a column; UpdateWordlist uses it as
	 * the moving copy of the last solved word. It takes a fresh id and records its width in
	 * itemWidths.
	 */
	private RelativeLayout CreateWordLayout(WordsearchWord word)
	{
		RelativeLayout layout = new RelativeLayout(context);
 		// The division is between ints, so Math.round changes nothing. Example: height 200,
 		// columnMargin 40, 4 per column gives 40 px rows.
 		int itemHeight = Math.round((height - columnMargin) / wordsPerColumn);

		elementWidth = 0;
		elementWidth = GetWordWidth(word);

		// layout
		elemId++;
        layout.setId(elemId);
        itemWidths.put(elemId, Math.round(elementWidth) + columnMargin);

		// text
		String text = word.clue != null ? word.clue : word.content;
		TextView txtWord = new TextView(context);
		// The text box is the measured width plus half a margin, inset half a margin from the
		// top-left, matching the first row of GetColumnLayout.
		RelativeLayout.LayoutParams rlpWord = new RelativeLayout.LayoutParams(Math.round(elementWidth) + columnMargin/2, itemHeight);
		txtWord.setLayoutParams(rlpWord);
		txtWord.setTextColor(Color.WHITE);
        txtWord.setText(text);
        txtWord.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        txtWord.setTypeface(CaltavexResourceManager.getDefaultFont());
        txtWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N8));
        rlpWord.setMargins(columnMargin/2, columnMargin/2, 0, 0);
        layout.addView(txtWord);

        Paint paint = new Paint();
    	paint.setTextSize(Helper.getFontSize(Helper.FontType.N8));
    	paint.setTypeface(CaltavexResourceManager.getDefaultFont());

        // is solved line
        if (word.isSolved)
        {
            // Solved words get a strike line: a white bar 0.5% of the screen width thick, as wide
            // as the text, at the row's vertical middle, with bar and text both at half opacity.
            ImageView imgViewEmpty = new ImageView(context);
            RelativeLayout.LayoutParams rlpEmpty = new RelativeLayout.LayoutParams(Math.round(paint.measureText(text)), Math.round(0.5f * onePct));
            imgViewEmpty.setLayoutParams(rlpEmpty);
            rlpEmpty.setMargins(columnMargin/2, columnMargin/2 + itemHeight/2, 0, 0);
            imgViewEmpty.setBackgroundColor(Color.WHITE);
            imgViewEmpty.setAlpha(0.5f);
            txtWord.setAlpha(0.5f);
            layout.addView(imgViewEmpty);
        }
        
        return layout;
	}
	
	
	
	/**
	 * Builds one column: a thin left outline and one row per word from top to bottom. The column
	 * takes a new id from elemId and its width (widest text plus columnMargin) goes into
	 * itemWidths, so ids follow the order in which columns are created.
	 */
	private RelativeLayout GetColumnLayout(ArrayList<WordsearchWord> words)
	{
		RelativeLayout layout = new RelativeLayout(context);
		int itemHeight = Math.round((height - columnMargin) / wordsPerColumn);
		elementWidth = 0;
		
		// left outline
		ImageView imgViewOutline = new ImageView(context);
		// The outline is 0.28% of the screen width wide and runs the full height less
		// columnMargin, starting half a margin down.
		RelativeLayout.LayoutParams rlpOutline = new RelativeLayout.LayoutParams(Math.round(0.28f*onePct), height - columnMargin);
		imgViewOutline.setLayoutParams(rlpOutline);
		rlpOutline.setMargins(0, columnMargin/2, 0, 0);
		imgViewOutline.setBackgroundColor(Helper.getColor("f19d26"));
		layout.addView(imgViewOutline);

		elementWidth = GetColumnWidth(words);

		// layout
		elemId++;
        layout.setId(elemId);
        itemWidths.put(elemId, Math.round(elementWidth) + columnMargin);

        // text
		for (int i=0; i<words.size(); i++)
        {
        	String text = words.get(i).clue != null ? words.get(i).clue : words.get(i).content;
    		TextView txtWord = new TextView(context);
    		RelativeLayout.LayoutParams rlpWord = new RelativeLayout.LayoutParams(Math.round(elementWidth) + columnMargin/2, itemHeight);
    		txtWord.setLayoutParams(rlpWord);
    		txtWord.setTextColor(Color.WHITE);
            txtWord.setText(text);
            txtWord.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            txtWord.setTypeface(CaltavexResourceManager.getDefaultFont());
            txtWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N8));
            // Row i starts at columnMargin/2 + i × itemHeight; GetWordPosition reverses this to
            // recover the row offset.
            rlpWord.setMargins(columnMargin/2, columnMargin/2 + i * itemHeight, 0, 0);
            layout.addView(txtWord);

            Paint paint = new Paint();
        	paint.setTextSize(Helper.getFontSize(Helper.FontType.N8));
        	paint.setTypeface(CaltavexResourceManager.getDefaultFont());
            
            // is solved line
            if (words.get(i).isSolved)
            {
                // The strike line is added right after its word's TextView; UpdateWordlist relies
                // on that order when it hides child i + 1.
                ImageView imgViewEmpty = new ImageView(context);
                RelativeLayout.LayoutParams rlpEmpty = new RelativeLayout.LayoutParams(Math.round(paint.measureText(text)), Math.round(0.5f * onePct));
                imgViewEmpty.setLayoutParams(rlpEmpty);
                rlpEmpty.setMargins(columnMargin/2, columnMargin/2 + i * itemHeight + itemHeight/2, 0, 0);
                imgViewEmpty.setBackgroundColor(Color.WHITE);
                imgViewEmpty.setAlpha(0.5f);
                txtWord.setAlpha(0.5f);
                layout.addView(imgViewEmpty);	
            }
        }

		return layout;
	}
	
	/**
	 * With isFirst true the column is placed at once at its x from itemPositions with its recorded
	 * width, so both maps need its id; with false it gets default params and its x is left to
	 * AnimateColumn's animator.
	 */
	private void SetColumnLayout(RelativeLayout layout, boolean isFirst)
	{
		if (isFirst)
		{
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(itemWidths.get(layout.getId()), height - columnMargin);
			rlp.setMargins(itemPositions.get(layout.getId()).x, 0, 0, 0);
			scrollContentView.addView(layout, rlp);
		}
		else
        {
			scrollContentView.addView(layout);
        }
	}
	
	/**
	 * Recomputes x for the columns now in scrollItems by summing their widths left to right. It
	 * runs before scrollItems and itemWidths are cleared, so it captures where the previous build
	 * put each id; with no columns the map stays empty, which ShiftColumns treats as the first
	 * build.
	 */
	private void UpdateItemPositions()
	{
		itemPositions.clear();
		
		if (scrollItems.size() > 0)
		{
			int currentX = 0;
			
			for (int i=0; i<scrollItems.size(); i++)
			{
				int colId = scrollItems.get(i).getId();
				itemPositions.put(colId, new Point(currentX, 0));
				currentX += itemWidths.get(colId);
			}
		}
	}
	
	public void UpdateWordlist()
	{
		// update scrollview
		if (scrollContentView != null)
		{
            // Restarting ids at the same value gives each rebuilt layout the id its counterpart
            // had last time, which is how old positions in itemPositions are matched to the new
            // layouts.
            elemId = 5695436;

			// Column mode moves whole columns; the other mode regroups individual words.
			if (WordSearchSettings.foundWordsColumn)
			{
				InitTotalWidth();
				UpdateItemPositions();
				
				// create new spacer
                scrollContentView.removeAllViews();
				// A 1 px tall spacer totalWidth wide gives the content layout the full row width
				// so the scroll view can scroll across all columns.
				View viewAwait = new View(context);
				RelativeLayout.LayoutParams rlpAwait = new RelativeLayout.LayoutParams(totalWidth, 1);
				scrollContentView.addView(viewAwait, rlpAwait);
				// Cleared only after UpdateItemPositions has read them; ShiftColumns refills them.
				scrollItems.clear();
				itemPositionsNext.clear();
				itemWidths.clear();
				
				ShiftColumns();
			}
			else
            {
	            // remember last solved word + position
	            Point wordPos = null;
	            WordsearchWord lastWord = null;
	            
	            InitTotalWidth();
	
	            // The old position must be read before the layouts are rebuilt.
	            if (wordsearch.solvedList.size() > 0 && animateLastSolvedWord)
	            {
	            	lastWord = wordsearch.solvedList.get(wordsearch.solvedList.size()-1);
	            	wordPos = GetWordPosition(lastWord);
	            }
	            
	            UpdateItemPositions();

	            // create new spacer
                scrollContentView.removeAllViews();
	            View viewAwait = new View(context);
	            RelativeLayout.LayoutParams rlpAwait = new RelativeLayout.LayoutParams(totalWidth, 1);
	            scrollContentView.addView(viewAwait, rlpAwait);
	            scrollItems.clear();
	            itemPositionsNext.clear();
	            itemWidths.clear();
	            
	            ShiftWords();
	            
	            // do last solved word animation
	            if (lastWord != null && animateLastSolvedWord)
	            {
	            	// Position of the same word after regrouping; solved words move into the
	            	// solved columns at the end.
	            	Point newPos = GetWordPosition(lastWord);
	
	            	// layout holding the word at its new position
	            	RelativeLayout lastLayout = GetWordLayout(lastWord);
	
	        		// hide last word
	        		for (int i=0; i<lastLayout.getChildCount(); i++)
	        		{
	        			// Hides the word's text and the strike line that directly follows it, so
	        			// only the moving copy is seen until the animation ends.
	        			View child = lastLayout.getChildAt(i);
	        			if (child != null && child instanceof TextView)
	    				{
	    					if (((TextView) child).getText().equals(lastWord.clue) || ((TextView) child).getText().equals(lastWord.content))
	    					{
	    						child.setVisibility(INVISIBLE);
	    						lastLayout.getChildAt(i+1).setVisibility(INVISIBLE);
	    					}
	    				}
	        		}
	
	        		// add another copy to the scroll view
	        		RelativeLayout copyLayout = CreateWordLayout(lastWord);
	        		// The copy is added with default params at the content's origin; the animator
	        		// then sets its x and y.
	        		scrollContentView.addView(copyLayout);
	
	        		// and animate the copy
	        		AnimateLastSolvedWord(copyLayout, wordPos, newPos, lastLayout);
	        		
	        		// Reset so later rebuilds do not animate again unless the caller asks.
	        		animateLastSolvedWord = false;
	            }
            }
		}
		// no scroll view
		else
		{
			// just update current word
			if (currentWordText != null)
			{
				// For this variation words are solved in orderedList order: the current word is
				// the one at index solvedList.size(), and nothing changes once all are solved.
				if (wordsearch.variationCode.equalsIgnoreCase("wzdhf"))
				{
					if (wordsearch.solvedList.size() < wordsearch.orderedList.size())
					{
						WordsearchWord currentWord = wordsearch.orderedList.get(wordsearch.solvedList.size());
				
						// Reference comparison; a different word restarts the reveal count.
						if (wordsearch.currentWord != currentWord)
							skipStep = 0;
	
						FilterWordToSolve(currentWord);
						wordsearch.currentWord = currentWord;
						Curve.Wobble(currentWordText, 300, 1.0f);
					}
				} 
				else
				{
					// Other variations: the current word is recorded as skipped and a random word
					// from the ordered list replaces it, shown by its clue if it has one.
					wordsearch.AddSkippedWord(wordsearch.currentWord);

					WordsearchWord randomWord = null;
	        		randomWord = wordsearch.GetRandomOrderedWord(false);
					if (randomWord != null)
					{
						if (randomWord.clue != null)
							currentWordText.setText(randomWord.clue);
						else
							currentWordText.setText(randomWord.content);
						
						wordsearch.currentWord = randomWord;
						Curve.Wobble(currentWordText, 300, 1.0f);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the word's row position inside the scroll content: x of its column from
	 * itemPositions and y as the row offset i × itemHeight, the text's top margin minus its
	 * half-margin inset. Example: the third row with 40 px rows gives y = 80. No match gives (0,
	 * 0), and the last match wins.
	 */
	private Point GetWordPosition(WordsearchWord word)
	{
		Point p = new Point(0, 0);
		
		// get column
		for (int i=0; i<scrollItems.size(); i++)
		{
			for (int j=0; j<scrollItems.get(i).getChildCount(); j++)
			{
				View child = scrollItems.get(i).getChildAt(j);
				if (child != null && child instanceof TextView)
				{
					if (((TextView) child).getText().equals(word.clue) || ((TextView) child).getText().equals(word.content))
					{
						// get word pos
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) child.getLayoutParams();
						int top = (rlp.topMargin - columnMargin/2);
						p = new Point(itemPositions.get(scrollItems.get(i).getId()).x, top);
					}
				}
			}
		}
		
		return p;
	}
	
	/**
	 * Renders the current word with its first and last items shown and inner items as "_",
	 * revealing skipStep inner items. The reveal order comes from count: stepping by 2 from index
	 * 2, then wrapping to 1 and stepping by 2 again, so even inner indices come before odd ones.
	 * Example with items A–G and skipStep 2: the order is 2, 4, 1, 3, 5, so indices 2 and 4 show
	 * and the text is "A _ C _ E _ G (7)".
	 */
	private void FilterWordToSolve(WordsearchWord currentWord)
	{
		String[] filterArr = new String[currentWord.word.size()];
		
		// set first item
		filterArr[0] = currentWord.word.get(0).value;
		
		// loop through n inner items
		int count = 0;
		// Runs once per inner item, n − 2 times.
		for (int i=1; i<currentWord.word.size()-1; i++)
		{
			count += 2;
			// Wraps to 1 once count reaches the last index, which is filled separately below.
			if (count >= currentWord.word.size()-1)
			{
				count = 1;
			}
			
			if (i <= skipStep)
			{
				filterArr[count] = " " + currentWord.word.get(count).value;
			}
			else if (count < currentWord.word.size()-1)
				filterArr[count] = " _";
		}

		// set last item
		filterArr[currentWord.word.size()-1] = " " + currentWord.word.get(currentWord.word.size()-1).value;
				
		// convert filter array to string
		String text = "";
		for (int j=0; j<currentWord.word.size(); j++)
			text += filterArr[j];
		
		// Appends the item count in brackets.
		text += " (" + String.valueOf(currentWord.word.size()) + ")";
		currentWordText.setText(text);
	}

	/**
	 * Used when foundWordsColumn is off: splits wordList into unsolved and solved words keeping
	 * list order, packs each group into columns of wordsPerColumn and places unsolved columns
	 * before solved ones. Example with 3 per column and words A–E where B is solved: columns [A,
	 * C, D], [E], then [B].
	 */
	private void ShiftWords()
	{
		ArrayList<RelativeLayout> solvedCols = new ArrayList<RelativeLayout>();
		ArrayList<RelativeLayout> unsolvedCols = new ArrayList<RelativeLayout>();
		ArrayList<WordsearchWord> solvedWords = new ArrayList<WordsearchWord>();
		ArrayList<WordsearchWord> unsolvedWords = new ArrayList<WordsearchWord>();

		// add solved / unsolved words
		for (int i=0; i<wordsearch.wordList.size(); i++)
			if (wordsearch.wordList.get(i).isSolved)
				solvedWords.add(wordsearch.wordList.get(i));
			else
				unsolvedWords.add(wordsearch.wordList.get(i));

	    // unsolved columns
	    for (int i=0; i<unsolvedWords.size(); i++)
		{
			// column
			if (i % wordsPerColumn == 0)
			{
				ArrayList<WordsearchWord> colWords = new ArrayList<WordsearchWord>();
				for (int j=i; j<i+wordsPerColumn; j++)
				{
					if (j < unsolvedWords.size())
						colWords.add(unsolvedWords.get(j));
				}

				RelativeLayout col = GetColumnLayout(colWords);
				unsolvedCols.add(col);
			}
		}

        // solved columns
        for (int i=0; i<solvedWords.size(); i++)
        {
            // column
            if (i % wordsPerColumn == 0)
            {
                ArrayList<WordsearchWord> colWords = new ArrayList<WordsearchWord>();
                for (int j=i; j<i+wordsPerColumn; j++)
                {
                    if (j < solvedWords.size())
                        colWords.add(solvedWords.get(j));
                }

                RelativeLayout col = GetColumnLayout(colWords);
                solvedCols.add(col);
            }
        }

		// add colums
	    for (int i=0; i<unsolvedCols.size(); i++)
	    	scrollItems.add(unsolvedCols.get(i));
	    for (int i=0; i<solvedCols.size(); i++)
	    	scrollItems.add(solvedCols.get(i));

		// Each column is placed at once at its final x; in this mode only the last solved word is
		// animated.
		int currentX = 0;
		// position columns
    	for (int i=0; i<scrollItems.size(); i++)
    	{
    		int colId = scrollItems.get(i).getId();
    		
    		itemPositions.put(colId, new Point(currentX, 0));
    		currentX += itemWidths.get(colId);
    		SetColumnLayout(scrollItems.get(i), true);
    	}
	}
	
	/**
	 * Column mode: builds the columns in the new order, records each target x in itemPositionsNext
	 * and animates each from its previous x. On the first build itemPositions is empty, so start
	 * equals target and nothing moves.
	 */
	private void ShiftColumns()
	{
		SortColumns();
		
	    // do shift animations
		int currentX = 0;
		boolean emptyPositions = itemPositions.size() == 0 ? true : false;
	    
	    // animate columns
    	for (int i=0; i<scrollItems.size(); i++)
    	{
    		int colId = scrollItems.get(i).getId();
    		
    		if (emptyPositions)
    			itemPositions.put(colId, new Point(currentX, 0));
    		
    		itemPositionsNext.put(colId, new Point(currentX, 0));
    		currentX += itemWidths.get(colId);
    		AnimateColumn(scrollItems.get(i));
    	}
	}
	
	/**
	 * Keeps the fixed grouping of wordList into columns and only reorders them: a column counts as
	 * solved only when every word in it is solved, and solved columns go after unsolved ones, each
	 * group keeping its original order. Because columns are created in wordList order, column k
	 * gets the same id on each rebuild.
	 */
	private void SortColumns()
	{
		// solved + unsolved columns / word layouts
		ArrayList<RelativeLayout> solvedCols = new ArrayList<RelativeLayout>();
		ArrayList<RelativeLayout> unsolvedCols = new ArrayList<RelativeLayout>();
		
		// add words to list
		for (int i=0; i<wordsearch.wordList.size(); i++)
		{	
			// column
			if (i % wordsPerColumn == 0)
			{
				ArrayList<WordsearchWord> colWords = new ArrayList<WordsearchWord>();
				boolean allWordsInColSolved = true;
				for (int j=i; j<i+wordsPerColumn; j++)
				{
					if (j < wordsearch.wordList.size())
					{
						colWords.add(wordsearch.wordList.get(j));
						if (!wordsearch.wordList.get(j).isSolved)
							allWordsInColSolved = false;
					}
				}

				RelativeLayout col = GetColumnLayout(colWords);

				if (allWordsInColSolved)
				{
					if (!solvedItems.contains(col.getId()))
						solvedItems.add(col.getId());
					
					solvedCols.add(col);
				}
				else
				{
					unsolvedCols.add(col);
				}
			}
			
		}
		
		// add unsolved at front
		for (int i=0; i<unsolvedCols.size(); i++)
			scrollItems.add(unsolvedCols.get(i));
		for (int i=0; i<solvedCols.size(); i++)
			scrollItems.add(solvedCols.get(i));
	}
	
	/**
	 * Moves the copy from p1 to p2 over shiftDuration by animating x and y together; when it ends
	 * the copy is removed and every child of the target layout is shown again, including the
	 * strike line hidden earlier. The animation is set up only if x or y differs by more than 1
	 * px.
	 */
	private void AnimateLastSolvedWord(final RelativeLayout word, Point p1, Point p2, final RelativeLayout newWord)
	{
		final int x1 = p1.x;
		final int y1 = p1.y;
		final int x2 = p2.x;
		final int y2 = p2.y;
		
		if (Math.abs(x2-x1) > 1 || Math.abs(y2-y1) > 1)
		{
		    ObjectAnimator objAnim = ObjectAnimator.ofFloat(word, "x", x1, x2);
		    ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(word, "y", y1, y2);
		    AnimatorSet animSet = new AnimatorSet();
		    animSet.setDuration(shiftDuration);
		    animSet.playTogether(objAnim, objAnim2);
		    animSet.start();
		    animSet.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					scrollContentView.removeView(word);

					// show word at its new position
					for (int i=0; i<newWord.getChildCount(); i++)
					{
						newWord.getChildAt(i).setVisibility(VISIBLE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
		}
	}
	
	/**
	 * Slides a column from its old x to its new x when they differ by more than 1 px; otherwise it
	 * is placed directly at its itemPositions x, which is then within a pixel of the target.
	 */
	private void AnimateColumn(final RelativeLayout column)
	{
		int colId = column.getId();
		final int x1 = itemPositions.get(colId).x;
		int x2 = itemPositionsNext.get(colId).x;
		
		if (Math.abs(x2-x1) > 1)
		{
		    ObjectAnimator objAnim = ObjectAnimator.ofFloat(column, "x", x1, x2);
		    AnimatorSet animSet = new AnimatorSet();
		    animSet.setDuration(shiftDuration);
		    animSet.play(objAnim);
		    
		    // Added with default params before the start, so the animator's x decides where the
		    // column shows.
		    SetColumnLayout(column, false);
		    animSet.start();
		}
		else
			SetColumnLayout(column, true);
	}

    /**
     * Clears the pause flag, shows the current-word label with a wobble and runs the first tick at
     * once; each tick then reposts itself.
     */
    public void startTimer()
	{
		stopTimer = false;

        if (currentWordText != null)
		{
            currentWordText.setVisibility(VISIBLE);
            Curve.Wobble(currentWordText, 300, 1.0f);
        }
		updateTimer();
	}

	/**
	 * Takes effect at the next tick, which then does nothing and does not repost.
	 */
	public void pauseTimer()
	{
		stopTimer = true;
	}

	/**
	 * One countdown tick, acting only while the app's current context is the PlayerActivity and
	 * the timer is not stopped. While the drawer or a tutorial is open it only reschedules, so
	 * that time is not counted. Otherwise it decrements the time, hides the change label when its
	 * ticks run out, updates the clock and the skip button, and either reposts one second later
	 * or, at zero, marks the puzzle failed and reports the result.
	 */
	private void updateTimer()
	{
        if (App.context() instanceof PlayerActivity && !stopTimer)
        {
            // pause timer if drawer or tutorial is open
            if (((DrawerActivity) App.context()).isDrawerOpen() || TutorialDialog.tutorialOpen)
            {
                // Reposts through clockText, so the loop needs the timed-mode views.
                clockText.postDelayed(timerTick, 1000);
            }
                // timer is on
            else
            {
                // hide add time text
                if (addTimeVisibleSeconds > 0)
                {
                    addTimeVisibleSeconds--;
                    // With AddTime's value of 2 the label stays up for two ticks, about two
                    // seconds.
                    if (addTimeVisibleSeconds <= 0)
                        addTimeText.setVisibility(INVISIBLE);
                }

                // update time
                wordsearch.SetTimeRemaining(wordsearch.remainingTime - 1);
                if (clockText != null)
                    clockText.setText(String.valueOf(wordsearch.remainingTime));

                if (wordsearch.isTimedMode)
                {
                    // Below 5 seconds the button is hidden; at 5 or more it reappears unless
                    // skipStep has reached the current word's size minus two.
                    if (wordsearch.remainingTime < 5)
                    {
                        skipButton.setVisibility(INVISIBLE);
                    } else
                    {
                        if (skipStep < wordsearch.currentWord.word.size() - 2)
                            skipButton.setVisibility(View.VISIBLE);
                    }
                }

                // if time isn't up
                if (wordsearch.remainingTime > 0)
                {
                    // Repost only while time remains; reaching zero ends the loop.
                    clockText.postDelayed(timerTick, 1000);
                }
                else
                {
                    // time is up, puzzle failed
                    wordsearch.hasFailed = true;
                    // The context is checked again before the cast to PlayerActivity.
                    if (App.context() instanceof PlayerActivity)
                    {
                        App.trackAction("puzzle-end", "failed");

                        // Notifies the player view, plays the failure sound and then reports the
                        // puzzle as not completed successfully.
                        PlayerActivity playerActivity = (PlayerActivity) App.context();
                        playerActivity.puzzlePlayerView.PuzzleFinished();
                        App.playSound(R.raw.timed_mode_fail);
                        playerActivity.puzzleCompleted(wordsearch, false);
                    }
                }
            }
        }
	}

    public void ResumeTimer()
    {
        // Only restarts when paused, so calling it while running does not start a second tick loop.
        if (wordsearch.isTimedMode && stopTimer)
        {
            stopTimer = false;
            // Drops any tick still queued so only one loop runs after resuming.
            clockText.removeCallbacks(timerTick);
            updateTimer();
        }
    }

    /**
     * Swaps the model and restarts the reveal count; views built from the previous model are not
     * rebuilt here.
     */
    public void SetWordsearch(Wordsearch wordsearch)
    {
        this.wordsearch = wordsearch;
        skipStep = 0;
    }

}
