/*
 * Builds a statistics screen that shows a player's completed-puzzle results as a header bar, a
 * graph and a panel of figure tiles, with two drop-down pickers for filtering. The constructor
 * computes every size from one percent of the screen width and adds the views in a fixed order.
 * The first query then fills the tiles and the graph. Each picker button writes the shared filter
 * fields (puzzleLevel, puzzleRange, puzzleRangeIndex) and then runs the same sequence:
 * GetStatistics, FitRange or FitRangeAll, SetGlobalAverage, then SetGraph. GetStatistics also
 * refreshes the tile texts through UpdateStatistics, and the listener then restyles the picker and
 * hides it.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.view.FontFitTextView;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

/**
 * Lays out every child with absolute setX/setY positions and fixed pixel sizes rather than
 * RelativeLayout rules. Children added later draw above earlier ones, so the order of addView
 * calls decides what overlaps what.
 */
public class MyStatisticsView extends RelativeLayout{

	/**
	 * Written by GetStatistics for the current filter. The two times go through
	 * Helper.GetTimespanString, and a time of 0 or less makes UpdateStatistics show the no-data
	 * text instead.
	 */
	protected long fastestGame;
	protected long slowestGame;
	protected int hintsUsed;
	protected int notesUsed;
	/**
	 * Hex colour without a leading '#', passed to Helper.getColor. Several views use the literal
	 * "6cb615" instead of this field, so changing the field alone does not recolour them.
	 */
	protected String greenColor = "6cb615";
	protected Graph statisticsGraph = null;
	protected int gamesPlayed;
	protected TextView gamesPlayedText;
	protected TextView quickestGameText;
	protected TextView slowestGameText;
	protected TextView hintsUsedText;
	protected TextView notesUsedText;
	protected ImageView infoHeaderView;
	protected RelativeLayout levelPickView;
	protected RelativeLayout numberPickView;
	protected int puzzleLevel = 0; // all = 0
	/**
	 * Number of puzzles the query and the graph's x axis cover, starting at 10. FitRange can lower
	 * it to the number of results, and the level listeners raise it back to the chosen entry of
	 * puzzleRanges.
	 */
	protected int puzzleRange = 10;
	/**
	 * Index into puzzleRanges of the count picked in the number drop-down.
	 */
	protected int puzzleRangeIndex = 0;
	protected String puzzleFamily = Helper.FamilyAllString;
	/**
	 * levelBtns/levelTxts and puzzleBtns/puzzleTxts are filled in the same order, so index j pairs
	 * a button image with its label when the listeners restyle them.
	 */
	protected ArrayList<ImageView> levelBtns = new ArrayList<ImageView>();
	protected ArrayList<TextView> levelTxts = new ArrayList<TextView>();
	protected ArrayList<ImageView> puzzleBtns = new ArrayList<ImageView>();
	protected ArrayList<TextView> puzzleTxts = new ArrayList<TextView>();
	protected ArrayList<ImageView> icons = new ArrayList<ImageView>();
	protected ArrayList<TextView> iconTexts = new ArrayList<TextView>();
	protected ArrayList<ImageView> levelBtnsSmall = new ArrayList<ImageView>();
	protected ArrayList<ImageView> levelBtnsLarge = new ArrayList<ImageView>();
	protected ImageView infoView;
	protected ImageView levelBtnAll;
	protected ImageView levelBtnAllHighlight;

	protected TextView levelViewText;
	protected TextView numberViewText;
	protected ImageView showLevelView;
	protected ImageView showPuzzleView;
	protected ImageView puzzleBtnAll;
	protected ImageView puzzleBtnAllHighlight;
	protected TextView levelTxtAll;
	protected TextView puzzleTxtAll;

	protected FrameLayout.LayoutParams scrollParams;

	protected int fillerHeight;

	/**
	 * The number drop-down reads indices 0 to 3 and the header reads index 0, so the list needs at
	 * least four entries.
	 */
	protected ArrayList<Integer> puzzleRanges;

	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Pixels per percent of screen width; almost every size and position below is a multiple of
	 * it, so the layout scales with the width.
	 */
	protected float onePct;

	protected int iconOffset;
	protected int infoHeaderHeight;
	protected int iconWidth;
	protected int iconHeight;
	protected int textWidth;
	protected int buttonBarButtonWidth;
	protected int buttonBarEdge;

	public MyStatisticsView(FrameLayout.LayoutParams params, int fillerHeight, ArrayList<Integer> puzzleRanges) {
		super(AndroidS.context);
		this.scrollParams = params;
		this.setLayoutParams(params);

		this.fillerHeight = fillerHeight;
		this.puzzleRanges = puzzleRanges;
		// Only the width feeds the layout maths; screenHeight is stored but the vertical sizes
		// come from fillerHeight and onePct.
		this.screenWidth = Helper.getScreenSize().x;
		this.screenHeight = Helper.getScreenSize().y;
		// Example for a 1080 px wide screen: onePct = 10.8, iconOffset = round(7.02) = 7,
		// infoHeaderHeight = round(135) = 135, buttonBarButtonWidth = round(326.74) = 327,
		// buttonBarEdge = round(24.95) = 25.
		onePct = this.screenWidth/100f;

		iconOffset = Math.round(0.65f*onePct);
		infoHeaderHeight = Math.round(12.5f*onePct);
		// With the 1080 px example, iconWidth and iconHeight are 135 - 14 = 121, so a header icon
		// is square and inset 7 px inside the bar.
		iconWidth = infoHeaderHeight - 2*iconOffset;// iconOffset on both sides
		iconHeight = infoHeaderHeight  -2*iconOffset;// iconOffset on top and bottom

		// With the 1080 px example, textWidth is 2*121 - 14 = 228.
		textWidth = 2*iconWidth - 2*iconOffset;
		buttonBarButtonWidth = Math.round(30.253334f*onePct);
		buttonBarEdge = Math.round(2.31f*onePct);


		// The order matters. The header must exist before the drop-downs read
		// infoHeaderView.getY(). The tiles are created before addStatisticsVisuals runs the first
		// query, so UpdateStatistics finds them non-null and overwrites their initial texts. The
		// drop-downs come last, so they draw over the graph and tiles.
		addStatisticsInfoHeader();
		addStatisticsInfo();
		addStatisticsVisuals();
		addLevelDropDown();
		addNumberDropDown();

		SetBeginSettings();

	}

	/**
	 * Runs last in the constructor, after all views and the first query exist; its body is empty.
	 */
	public void SetBeginSettings() {
	}



	/**
	 * Loads all figures for one filter from the user's StatisticsData into the fields, refreshes
	 * the tiles and returns the matching headers. Callers then fit puzzleRange to the list and
	 * pass it to the graph. The count comes from the returned list, so it respects the range
	 * passed in.
	 */
	public ArrayList<PuzzleHeader> GetStatistics(int puzzleRange, int puzzleLevel, String puzzleFamily) {
		StatisticsData statisticsData = App.getUserData().GetStatisticsData();
		fastestGame = statisticsData.GetFastestPuzzleCompleted(puzzleRange, puzzleLevel, puzzleFamily);

		slowestGame = statisticsData.GetSlowestPuzzleCompleted(puzzleRange, puzzleLevel, puzzleFamily);
		hintsUsed = statisticsData.GetHintsUsed(puzzleRange, puzzleLevel, puzzleFamily);
		notesUsed = statisticsData.GetNotesUsed(puzzleRange, puzzleLevel, puzzleFamily);


		ArrayList<PuzzleHeader> headers = statisticsData.GetPuzzlesByRangeLevelFamily(puzzleRange, puzzleLevel, puzzleFamily);

		// The global average is queried by level and family only; the range argument is not passed
		// here.
		globalAverage = statisticsData.GetGlobalAverageByRangeLevelFamily(puzzleLevel, puzzleFamily);
		gamesPlayed = headers.size();

		UpdateStatistics();
		return headers;
	}

	/**
	 * Written by GetStatistics and read by each caller right after, in SetGlobalAverage.
	 */
	protected long globalAverage;

	/**
	 * Copies the fields into the tile texts. The null checks cover any call made before
	 * addStatisticsInfo has created the tiles.
	 */
	protected void UpdateStatistics() {
		if (gamesPlayedText != null) {
			// A count or time of 0 or less shows the no-data string. Hints and notes always show
			// their number, including 0.
			if (gamesPlayed>0)
				gamesPlayedText.setText(Integer.toString(gamesPlayed));
			else
				gamesPlayedText.setText(Helper.GetResourceString(App.context(),"staticsics_no_data"));
		}
		if (quickestGameText != null) {
			if (fastestGame>0)
				quickestGameText.setText(Helper.GetTimespanString(fastestGame));
			else
				quickestGameText.setText(Helper.GetResourceString(App.context(),"staticsics_no_data"));
		}
		if (slowestGameText != null) {
			if (slowestGame>0)
				slowestGameText.setText(Helper.GetTimespanString(slowestGame));
			else
				slowestGameText.setText(Helper.GetResourceString(App.context(),"staticsics_no_data"));
		}
		if (hintsUsedText != null)
			hintsUsedText.setText(Integer.toString(hintsUsed));
		if (notesUsedText != null)
			notesUsedText.setText(Integer.toString(notesUsed));
	}

	/**
	 * Builds the header bar from left to right. The green background is added first so every later
	 * icon, label and legend row draws on top of it.
	 */
	protected void addStatisticsInfoHeader() {
		addHeaderBarBackground();
		addLevelButtonImage();
		addLevelButtonText();
		addLevelButtonLabel();
		addNumberButtonImage();
		addNumberButtonText();
		addNumberButtonLabel();
		addLegend();
	}

	/**
	 * Full screen width and infoHeaderHeight tall, placed at the top of this view.
	 */
	protected void addHeaderBarBackground(){
		infoHeaderView = new ImageView(AndroidS.context);
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(screenWidth, infoHeaderHeight);
		infoHeaderView.setLayoutParams(layout);
		infoHeaderView.setScaleType(ScaleType.FIT_XY);
		infoHeaderView.setBackgroundColor(Helper.getColor(greenColor));
		addView(infoHeaderView);
	}

	/**
	 * Adds the graph directly under the header. It then runs the first query with the default
	 * filter (all levels, range 10, all families) and draws it.
	 */
	protected void addStatisticsVisuals() {
		int width = this.screenWidth;
		// infoHeaderHeight/2 is integer division before the float subtraction. Example:
		// fillerHeight 1500 and header 135 give 750 - 67 = 683 px. The graph and the info panel
		// each take this height.
		int height = Math.round((this.fillerHeight/2f-infoHeaderHeight/2));
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(width, height);
		this.statisticsGraph = new Graph(App.context(), width, height, 0.8f, 0.5f, this);
		statisticsGraph.setLayoutParams(layout);
		// Offset by this view's own Y at construction time, so the graph starts where the header
		// ends.
		statisticsGraph.setY(this.getY() + infoHeaderHeight);
		statisticsGraph.setBackgroundColor(Color.WHITE);
		statisticsGraph.SetLinesEnabled(true, false);
		statisticsGraph.SetAxesTexts(Helper.GetResourceString(App.context(),"statistics_time"), Helper.GetResourceString(App.context(),"statistics_puzzled_played"));

		// Besides returning the headers, this call sets slowestGame and globalAverage, which the
		// two graph calls below read.
		ArrayList<PuzzleHeader> headers = GetStatistics(this.puzzleRange, this.puzzleLevel, this.puzzleFamily);
		FitRange(headers);

		statisticsGraph.SetGlobalAverage(globalAverage);
		// The x axis runs from 1 to puzzleRange. FitRange has already lowered puzzleRange when
		// fewer results came back.
		statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);
		this.addView(statisticsGraph);
	}

	/**
	 * Adds the white info panel below the graph and five tiles on it: three in the first row and
	 * two in the second. The second row is centred under the first.
	 */
	protected void addStatisticsInfo() {
		int width = this.screenWidth;
		int height = Math.round((this.fillerHeight/2f-infoHeaderHeight/2));

		infoView = new ImageView(App.context());
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(width, height);
		infoView.setLayoutParams(layout);
		infoView.setScaleType(ScaleType.FIT_XY);
		infoView.setBackgroundColor(Color.WHITE);
		// Stacks the panel under the graph, so it spans infoHeaderHeight+height to
		// infoHeaderHeight+2*height.
		infoView.setY(this.getY() + height + infoHeaderHeight);
		addView(infoView);

		// The x starts of the two rows. With the 1080 px example they are 40 and 215. The 300 px
		// wide tiles with 50 px gaps leave 40 px margins in row one (40, 390, 740) and 215 px
		// margins in row two (215, 565).
		int spacerRow1 = Math.round(3.7f*onePct);
		int spacerRow2 = Math.round(19.91f*onePct);
		int iHeight = Math.round(18.52f*onePct);
		int iWidth = Math.round(27.78f*onePct);
		int spacerCol = Math.round(4.63f*onePct);
		// The two rows are placed around the panel's vertical middle, height*1.5 +
		// infoHeaderHeight. With height 683 and the 1080 px example: row one top = round(1024.5 -
		// 25 - 200 + 135) = 935, row two top = round(1049.5) + 135 = 1185, leaving a 50 px gap.
		int iCol2Row1 = Math.round(height*1.5f-spacerCol/2-iHeight+infoHeaderHeight);
		int iCol2Row2 = Math.round(height*1.5f+spacerCol/2)+infoHeaderHeight;

		// The initial texts come from the fields' defaults (0), because the query has not run yet.
		// The first GetStatistics in addStatisticsVisuals replaces them.
		gamesPlayedText = addInfoIcon(spacerRow1, iCol2Row1, iHeight, iWidth, Helper.GetResourceStringID(App.context(),"statistics_games_played"), Helper.GetResourceDrawableID(App.context(),"icon_mypuzzles_selected"), Integer.toString(gamesPlayed));
		quickestGameText = addInfoIcon(spacerRow1+iWidth+spacerCol, iCol2Row1, iHeight, iWidth, Helper.GetResourceStringID(App.context(),"statistics_quickest_game"), Helper.GetResourceDrawableID(App.context(),"icon_quick_game"), Helper.GetTimespanString(fastestGame));
		slowestGameText = addInfoIcon(spacerRow1+iWidth*2+spacerCol*2, iCol2Row1, iHeight, iWidth, Helper.GetResourceStringID(App.context(),"statistics_slowest_game"), Helper.GetResourceDrawableID(App.context(),"icon_slow_game"), Helper.GetTimespanString(slowestGame));
		hintsUsedText = addInfoIcon(spacerRow2, iCol2Row2, iHeight, iWidth, Helper.GetResourceStringID(App.context(),"statistics_total_hints_used"), Helper.GetResourceDrawableID(App.context(),"icon_hints"), Integer.toString(hintsUsed));
		notesUsedText = addInfoIcon(spacerRow2+iWidth+spacerCol, iCol2Row2, iHeight, iWidth, Helper.GetResourceStringID(App.context(),"statistics_total_notes_used"), Helper.GetResourceDrawableID(App.context(),"icon_notes"), Integer.toString(notesUsed));
	}

	/**
	 * Draws one tile: a light grey box, an icon centred on its top-left corner, a grey title near
	 * the top and the value in green lower down. It returns the value TextView so UpdateStatistics
	 * can change it later.
	 */
	protected TextView addInfoIcon(int x, int y, int height, int width, int stringID, int resourceID, String text) {
		int bgColor = Helper.getColor("f4f4f4");
		ImageView iconBack = new ImageView(App.context());
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(width, height);
		iconBack.setLayoutParams(layout);
		iconBack.setScaleType(ScaleType.FIT_XY);
		iconBack.setBackgroundColor(bgColor);
		iconBack.setX(x);
		iconBack.setY(y);
		addView(iconBack);

		int aiWidth = Math.round(5.56f*onePct);
		int aiHeight = Math.round(5.56f*onePct);
		ImageView icon = new ImageView(App.context());
		RelativeLayout.LayoutParams layoutIcon =  new RelativeLayout.LayoutParams(aiWidth, aiHeight);
		icon.setLayoutParams(layoutIcon);
		icon.setScaleType(ScaleType.FIT_XY);
		icon.setImageResource(resourceID);
		// Subtracting half the icon size centres the icon on the tile's corner (x, y), so it
		// overhangs the box by half its size.
		icon.setX(x -aiWidth/2);
		icon.setY(y - aiHeight/2);
		icons.add(icon);
		addView(icon);

		TextView title = new TextView(App.context());
		// The title and the value reuse the box's LayoutParams object, so all three views share
		// the same width and height.
		title.setLayoutParams(layout);
		title.setX(x);
		title.setY(y + Math.round(0.83f*onePct));
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextColor(Helper.getColor("a1a1a1"));
		title.setTypeface(CaltavexResourceManager.getBoldFont());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
		title.setText(stringID);
		iconTexts.add(title);
		addView(title);

		TextView text1 = new TextView(App.context());
		text1.setLayoutParams(layout);
		text1.setX(x);
		text1.setY(y + Math.round(11.39f*onePct));
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		text1.setTextColor(Helper.getColor(greenColor));
		text1.setText(text);

		text1.setTypeface(CaltavexResourceManager.getBoldFont());
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
		addView(text1);

		// Only the value view is returned and kept in a field; the box and title are not reachable
		// after this call, apart from the title stored in iconTexts.
		return text1;
	}

	/**
	 * Draws a colour key in the top right of the header with up to three rows. Each row has a
	 * coloured square at the right edge and white right-aligned text to its left.
	 */
	protected void addLegend(){
		int legendHeight = Math.round(3.43f*onePct);

		FontFitTextView legend = getLegendText();
		legend.setY(0);
		legend.setText(Helper.GetResourceString(App.context(),"staticsics_your_results"));
		this.addView(legend);


		ImageView legendBlock = getLegendBlock();
		legendBlock.setBackgroundColor(Helper.getColor("54b2fe"));
		legendBlock.setY(iconOffset);
		addView(legendBlock);
		// Each row below the first starts one square plus one gap lower. With the 1080 px example,
		// legendHeight = round(37.04) = 37, so row2 = 37 + 14 = 51 and row3 = 74 + 21 = 95.
		int row2 = legendHeight + 2*iconOffset;
		int row3 = 2*legendHeight + 3*iconOffset;

		FontFitTextView resultsRow = getLegendText();
		// The text is iconOffset taller than the square and starts iconOffset higher, so with
		// centre-vertical gravity it lines up with the block beside it.
		resultsRow.setY(row2-iconOffset);
		resultsRow.setText(Helper.GetResourceString(App.context(),"staticsics_your_average"));
		this.addView(resultsRow);

		ImageView resultsRowBlock = getLegendBlock();
		resultsRowBlock.setBackgroundColor(Helper.getColor("de506e"));
		resultsRowBlock.setY(row2);
		addView(resultsRowBlock);

		// the global average is only shown when online
		if (Helper.internetConnectionActive()) {
			FontFitTextView resultsRow3 = getLegendText();
			resultsRow3.setY(row3-iconOffset);
			resultsRow3.setText(Helper.GetResourceString(App.context(),"staticsics_global_average"));
			this.addView(resultsRow3);

			ImageView resultsRowBlock3 = getLegendBlock();
			resultsRowBlock3.setBackgroundColor(Helper.getColor("f9cf01"));
			resultsRowBlock3.setY(row3);
			addView(resultsRowBlock3);
		}
	}

	/**
	 * Makes a legend label of fixed width that ends just left of the squares. With the 1080 px
	 * example, x = 1080 - 7 - 37 - 302.5 - 7 = 726.5 and width = 228 + 60 = 288. The label ends at
	 * 1014.5, 21.5 px before the square at 1036.
	 */
	protected FontFitTextView getLegendText() {
		int legendHeight = Math.round(3.43f*onePct);
		FontFitTextView row = new FontFitTextView(AndroidS.context);
		int h = legendHeight+iconOffset;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(textWidth+iconWidth/2, h);
		row.setLayoutParams(layout);
		int legendRight = Math.round(0.65f*onePct);
		row.setX(screenWidth - legendRight - Math.round(3.43f*onePct) - (iconWidth*2.5f) - iconOffset);
		row.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		row.setTextColor(Color.WHITE);
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));

		return row;
	}

	/**
	 * Makes a legendHeight square flush with the right edge minus iconOffset. The caller sets its
	 * colour and Y.
	 */
	protected ImageView getLegendBlock() {
		int legendHeight = Math.round(3.43f*onePct);

		ImageView block = new ImageView(AndroidS.context);
		RelativeLayout.LayoutParams blockLayout = new RelativeLayout.LayoutParams(legendHeight, legendHeight);
		block.setLayoutParams(blockLayout);
		int legendBlockRight = iconOffset;
		block.setX(screenWidth-legendHeight-legendBlockRight);

		return block;
	}

	/**
	 * Right-aligned white caption for the level button. Its box ends where the level icon begins,
	 * so the text sits just left of the icon. With the 1080 px example it spans 18 to 224, and the
	 * icon starts at 231.
	 */
	protected void addLevelButtonLabel() {
		int width = buttonBarButtonWidth - iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		TextView levelText = new TextView(AndroidS.context);
		levelText.setLayoutParams(layout);
		levelText.setX(this.buttonBarEdge - iconOffset);
		levelText.setY(iconOffset);
		levelText.setGravity(Gravity.RIGHT);
		levelText.setTextColor(Color.WHITE);
		levelText.setText(Helper.GetResourceString(App.context(),"staticsics_show_level"));
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N4));
		addView(levelText);
	}

	/**
	 * The icon is placed at the right end of the first button slot (buttonBarEdge +
	 * buttonBarButtonWidth - iconWidth). Tapping it opens or closes the level picker.
	 */
	protected void addLevelButtonImage() {
		int width = iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		showLevelView = new ImageView(AndroidS.context);
		showLevelView.setLayoutParams(layout);
		showLevelView.setScaleType(ScaleType.FIT_XY);
		showLevelView.setX(this.buttonBarEdge + this.buttonBarButtonWidth - iconWidth);
		showLevelView.setY(iconOffset);
		showLevelView.setImageResource(Helper.GetResourceDrawableID(App.context(),"button_levels"));
		addView(showLevelView);

		showLevelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ToggleLevelWindow();

			}
		});
	}

	/**
	 * Overlays the level icon, shifted half a percent left, and shows "*" while all levels are
	 * selected. A level pick replaces it with the level number. It is added after the icon so it
	 * draws on top.
	 */
	protected void addLevelButtonText() {
		int width = iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		levelViewText = new TextView(AndroidS.context);
		levelViewText.setLayoutParams(layout);
		levelViewText.setX(this.buttonBarEdge + this.buttonBarButtonWidth - iconWidth - onePct/2f);
		levelViewText.setY(iconOffset);
		levelViewText.setGravity(Gravity.CENTER);
		levelViewText.setTextColor(Color.WHITE);
		levelViewText.setText("*");
		levelViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
		addView(levelViewText);
	}

	/**
	 * Builds the hidden level picker: a square green panel centred under the header. It holds a
	 * 4-column by 3-row grid of level buttons and a wide "all" button in the fourth row band.
	 */
	protected void addLevelDropDown() {
		float sealSize = 14.81f*onePct;
		levelPickView = new RelativeLayout(App.context());
		// With the 1080 px example, sealSize = 159.95, so the panel is round(639.8) = 640 px
		// square and starts at x = 540 - 320 = 220.
		int width = Math.round(sealSize * 4);
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(width, Math.round(sealSize * 4));
		levelPickView.setLayoutParams(layout);
		levelPickView.setBackgroundColor(Helper.getColor(greenColor));
		levelPickView.setX(screenWidth/2 - width/2);
		levelPickView.setY(infoHeaderView.getY() + infoHeaderHeight);
		addView(levelPickView);
		levelPickView.setVisibility(View.INVISIBLE);
		Helper.bringViewToFront(levelPickView);

		int levelIndex = 0;
		for (int i = 0; i< 4; i++) {
			for (int j = 0; j< 3; j++) {
				// Numbers buttons row by row even though the outer loop runs over columns. For
				// example, i = 2, j = 1 gives 1*4 + 2 + 1 = 7. The last pass (i = 3, j = 2) leaves
				// levelIndex at 12, so the "all" button receives 13.
				levelIndex = j*4+i+1;
				ImageView btn = AddLevelDropDownButton(Math.round(sealSize),i, j, levelPickView, levelIndex);
				this.levelBtns.add(btn);
			}
		}

		// The "all" button sits at y = 48.15% (520 px in the example) and is 8.33% tall. It stays
		// inside the panel's fourth row band, which the grid leaves empty.
		AddLevelDropDownButtonAll(43.52f*onePct, 8.33f*onePct, 7.86f*onePct, 48.15f*onePct, levelPickView, levelIndex + 1, Helper.GetResourceString(App.context(),"statistics_pulldownmenu_all"));
	}

	/**
	 * Adds one level square and its number label to the picker at grid cell (x, y). The click
	 * handler applies that level as the filter, redraws the graph and marks this square as the
	 * only selected one.
	 */
	protected ImageView AddLevelDropDownButton(int sealSize, int x, int y, RelativeLayout layout, final int levelNr) {
		final ImageView btn = new ImageView(App.context());
		RelativeLayout.LayoutParams sealLayout =  new RelativeLayout.LayoutParams(Math.round(sealSize), Math.round(sealSize));
		btn.setLayoutParams(sealLayout);
		btn.setScaleType(ScaleType.FIT_XY);
		btn.setX(x * sealSize);
		btn.setY(y * sealSize);
		btn.setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_level_normal"));
		layout.addView(btn);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(Math.round(sealSize), Math.round(sealSize));
		final TextView btnTxt = new TextView(App.context());
		btnTxt.setLayoutParams(textLayout);
		btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
		btnTxt.setX(x * sealSize);
		btnTxt.setY(y * sealSize);
		btnTxt.setGravity(Gravity.CENTER);
		btnTxt.setTextColor(Helper.getColor(greenColor));
		btnTxt.setText(Integer.toString(levelNr));
		layout.addView(btnTxt);
		this.levelTxts.add(btnTxt);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				puzzleLevel = levelNr;

				// FitRange may have shrunk puzzleRange to the last result count. This restores the
				// count chosen in the number picker before querying. Example: with 10 chosen and
				// only 6 results, puzzleRange is 6; picking a level sets it back to 10.
				if (puzzleRange < puzzleRanges.get(puzzleRangeIndex))
					puzzleRange = puzzleRanges.get(puzzleRangeIndex);

				// Queries with an empty family string rather than the puzzleFamily field.
				ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, "");
				FitRange(headers);

				statisticsGraph.SetGlobalAverage(globalAverage);
				statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);

				// First resets every square and the "all" button to unselected, then marks only
				// the tapped one, so exactly one choice looks selected.
				for (int j = 0; j<levelBtns.size(); j++) {
					levelBtns.get(j).setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_level_normal"));
					levelTxts.get(j).setTextColor(Helper.getColor(greenColor));
				}
				levelBtnAll.setBackgroundColor(Color.WHITE);
				levelBtnAllHighlight.setBackgroundColor(Color.WHITE);
				levelTxtAll.setTextColor(Helper.getColor(greenColor));

				// Shows the picked level number on the header icon in place of "*".
				levelViewText.setText(Integer.toString(puzzleLevel));

				btn.setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_level_select"));

				btnTxt.setTextColor(Color.WHITE);

				levelPickView.setVisibility(View.INVISIBLE);

			}
		});

		return btn;
	}

	/**
	 * Adds the "all levels" button. A white box holds a slightly smaller inner box inset by half a
	 * percent on each side. When the inner box turns green, a thin white frame stays visible
	 * around it. Tapping it sets puzzleLevel to 0 (all). levelNr is not read.
	 */
	protected void AddLevelDropDownButtonAll(float sealWidth, float sealHeight, float x, float y, RelativeLayout layout, int levelNr,  String help) {
		levelBtnAll = new ImageView(App.context());
		RelativeLayout.LayoutParams sealLayout =  new RelativeLayout.LayoutParams(Math.round(sealWidth), Math.round(sealHeight));
		levelBtnAll.setLayoutParams(sealLayout);
		levelBtnAll.setScaleType(ScaleType.FIT_XY);
		levelBtnAll.setX(x);
		levelBtnAll.setY(y);
		levelBtnAll.setBackgroundColor(Color.WHITE);
		layout.addView(levelBtnAll);

		levelBtnAllHighlight = new ImageView(App.context());
		// One percent smaller in each direction and offset by half a percent, so the inner box is
		// centred inside the outer one.
		RelativeLayout.LayoutParams sealHighlightLayout =  new RelativeLayout.LayoutParams(Math.round(sealWidth-onePct), Math.round(sealHeight-onePct));
		levelBtnAllHighlight.setLayoutParams(sealHighlightLayout);
		levelBtnAllHighlight.setScaleType(ScaleType.FIT_XY);
		levelBtnAllHighlight.setX(x+0.5f*onePct);
		levelBtnAllHighlight.setY(y+0.5f*onePct);
		levelBtnAllHighlight.setBackgroundColor(Color.WHITE);
		layout.addView(levelBtnAllHighlight);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(Math.round(sealWidth), Math.round(sealHeight));
		levelTxtAll = new TextView(App.context());
		levelTxtAll.setLayoutParams(textLayout);
		levelTxtAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
		levelTxtAll.setX(x);
		levelTxtAll.setY(y);
		levelTxtAll.setGravity(Gravity.CENTER);
		levelTxtAll.setTextColor(Helper.getColor("6cb615"));
		levelTxtAll.setText(help);
		layout.addView(levelTxtAll);

		levelBtnAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				puzzleLevel = 0;

				if (puzzleRange < puzzleRanges.get(puzzleRangeIndex))
					puzzleRange  = puzzleRanges.get(puzzleRangeIndex);

				// The chosen count is passed to the query, as for a single level, so the tiles and
				// the graph's x axis cover the same puzzles.
				ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, "");
				FitRange(headers);

				statisticsGraph.SetGlobalAverage(globalAverage);
				statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);

				for (int j = 0; j<levelBtns.size(); j++) {
					levelBtns.get(j).setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_level_normal"));

					levelTxts.get(j).setTextColor(Helper.getColor("6cb615"));
				}
				// Selecting "all" turns the inner box green and its text white, the reverse of the
				// level squares' selected style.
				levelBtnAllHighlight.setBackgroundColor(Helper.getColor("6cb615"));
				levelTxtAll.setTextColor(Color.WHITE);

				levelViewText.setText("*");

				levelPickView.setVisibility(View.INVISIBLE);

			}
		});
	}

	/**
	 * Opens the level picker and closes the number picker, so at most one picker is open at a
	 * time. Tapping again while it is open closes both.
	 */
	protected void ToggleLevelWindow() {
		if (levelPickView.getVisibility() != View.VISIBLE) {
			levelPickView.setVisibility(View.VISIBLE);
			numberPickView.setVisibility(View.INVISIBLE);

			// Moves the picker to the end of this view's child list, so it draws above the number
			// picker and everything else.
			levelPickView.bringToFront();
		}
		else {
			levelPickView.setVisibility(View.INVISIBLE);
			numberPickView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Caption for the number button, placed in the second slot one buttonBarEdge after the first.
	 * With the 1080 px example it spans 370 to 576, and the icon starts at 583.
	 */
	protected void addNumberButtonLabel() {
		int width = buttonBarButtonWidth - iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		TextView numberText = new TextView(AndroidS.context);
		numberText.setLayoutParams(layout);
		numberText.setX(this.buttonBarEdge*2 + this.buttonBarButtonWidth - iconOffset);
		numberText.setY(iconOffset);
		numberText.setGravity(Gravity.RIGHT);
		numberText.setTextColor(Color.WHITE);
		numberText.setText(Helper.GetResourceString(App.context(),"staticsics_number_puzzles"));
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N4));
		addView(numberText);
	}

	/**
	 * The icon sits at the right end of the second button slot. Tapping it opens or closes the
	 * number picker.
	 */
	protected void addNumberButtonImage() {
		int width = iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		showPuzzleView = new ImageView(AndroidS.context);
		showPuzzleView.setLayoutParams(layout);
		showPuzzleView.setScaleType(ScaleType.FIT_XY);
		// Same X as numberViewText, so the count text is drawn centred on this icon.
		showPuzzleView.setX(this.buttonBarEdge*2 + this.buttonBarButtonWidth*2 - iconWidth);
		showPuzzleView.setY(iconOffset);
		showPuzzleView.setImageResource(Helper.GetResourceDrawableID(App.context(),"button_puzzles_statistics"));
		addView(showPuzzleView);

		showPuzzleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ToggleNumberWindow();

			}
		});
	}

	/**
	 * Shows the chosen puzzle count on the number icon. It starts at the first entry of
	 * puzzleRanges and changes to "*" when "all" is picked.
	 */
	protected void addNumberButtonText() {
		int width = iconWidth;
		int height = iconHeight;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		numberViewText = new TextView(AndroidS.context);
		numberViewText.setLayoutParams(layout);
		numberViewText.setX(this.buttonBarEdge*2 + this.buttonBarButtonWidth*2 - iconWidth);
		numberViewText.setY(iconOffset);
		numberViewText.setGravity(Gravity.CENTER);
		numberViewText.setTextColor(Helper.getColor(greenColor));
		numberViewText.setText(Integer.toString(puzzleRanges.get(0)));
		numberViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
		addView(numberViewText);
	}

	/**
	 * Builds the hidden number picker: a green panel two seals tall with one row of four count
	 * buttons and an "all" button below them.
	 */
	protected void addNumberDropDown() {
		float sealSize = 14.81f*onePct;
		numberPickView = new RelativeLayout(App.context());
		int width = Math.round(sealSize * 4);
		// With the 1080 px example the panel is 640 x 320. The buttons fill 0 to 160, and the
		// "all" button sits at y = 18.52% = 200 with a height of 90.
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(width, Math.round(sealSize * 2));
		numberPickView.setLayoutParams(layout);
		numberPickView.setBackgroundColor(Helper.getColor("6cb615"));
		numberPickView.setX(screenWidth/2 - width/2);
		numberPickView.setY(infoHeaderView.getY() + infoHeaderHeight);
		addView(numberPickView);
		numberPickView.setVisibility(View.INVISIBLE);
		Helper.bringViewToFront(numberPickView);

		// Buttons are numbered 1 to 4. The loop leaves puzzleIndex at 4, so the "all" button
		// receives 5.
		int puzzleIndex= 0;
		for (int i = 0; i< 4; i++) {
			puzzleIndex = i+1;
			ImageView btn = AddNumberDropDownButton(Math.round(sealSize), i, 0, numberPickView, puzzleIndex);
			this.puzzleBtns.add(btn);
		}

		// Uses the same size and X as the level picker's "all" button, with a Y that fits the
		// shorter panel.
		AddNumberDropDownButtonAll(43.52f*onePct, 8.33f*onePct, 7.86f*onePct, 18.52f*onePct, numberPickView, puzzleIndex + 1, Helper.GetResourceString(App.context(),"statistics_pulldownmenu_all"));
	}

	/**
	 * Adds one count button that shows puzzleRanges[puzzleNr - 1]. The click handler makes that
	 * count the range, re-queries with the current level and family, redraws and marks this button
	 * as selected.
	 */
	protected ImageView AddNumberDropDownButton(int sealSize, int x, int y, RelativeLayout layout, final int puzzleNr) {
		final ImageView btn = new ImageView(App.context());
		RelativeLayout.LayoutParams sealLayout =  new RelativeLayout.LayoutParams(Math.round(sealSize), Math.round(sealSize));
		btn.setLayoutParams(sealLayout);
		btn.setScaleType(ScaleType.FIT_XY);
		btn.setX(x * sealSize);
		btn.setY(y * sealSize);
		btn.setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_puzzles_normal"));
		layout.addView(btn);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(Math.round(sealSize), Math.round(sealSize));
		final TextView btnTxt = new TextView(App.context());
		btnTxt.setLayoutParams(textLayout);
		btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
		btnTxt.setX(x * sealSize);
		btnTxt.setY(y * sealSize);
		btnTxt.setGravity(Gravity.CENTER);
		btnTxt.setTextColor(Helper.getColor("6cb615"));
		// puzzleNr is 1-based, so button n shows and applies entry n - 1 of puzzleRanges.
		btnTxt.setText(puzzleRanges.get(puzzleNr-1).toString());
		layout.addView(btnTxt);
		this.puzzleTxts.add(btnTxt);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Sets the index and the range together, so no restore is needed here, unlike in
				// the level listeners.
				puzzleRangeIndex = puzzleNr-1;
				puzzleRange = puzzleRanges.get(puzzleRangeIndex);

				ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
				FitRange(headers);

				statisticsGraph.SetGlobalAverage(globalAverage);
				statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);

				// Resets all count buttons and the "all" button before marking the tapped one, so
				// only one shows as selected.
				for (int j = 0; j<puzzleBtns.size(); j++) {
					puzzleBtns.get(j).setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_puzzles_normal"));
					puzzleTxts.get(j).setTextColor(Helper.getColor(greenColor));
				}
				puzzleBtnAllHighlight.setBackgroundColor(Color.WHITE);
				puzzleTxtAll.setTextColor(Helper.getColor(greenColor));
				numberViewText.setText(Integer.toString(puzzleRanges.get(puzzleNr-1)));

				btn.setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_puzzles_select"));
				btnTxt.setTextColor(Color.WHITE);

				numberPickView.setVisibility(View.INVISIBLE);

				App.trackAction("tab-statistics", "quantity-of-puzzles");

			}
		});

		return btn;
	}

	/**
	 * Adds the "all puzzles" button, styled like the "all levels" button. It queries with range 0
	 * and then lets FitRangeAll set puzzleRange to the number of returned headers, so the x axis
	 * spans every result.
	 */
	protected void AddNumberDropDownButtonAll(float sealWidth, float sealHeight, float x, float y, RelativeLayout layout, int puzzleNr,  String help) {
		puzzleBtnAll = new ImageView(App.context());
		RelativeLayout.LayoutParams sealLayout =  new RelativeLayout.LayoutParams(Math.round(sealWidth), Math.round(sealHeight));
		puzzleBtnAll.setLayoutParams(sealLayout);
		puzzleBtnAll.setScaleType(ScaleType.FIT_XY);
		puzzleBtnAll.setX(x);
		puzzleBtnAll.setY(y);
		puzzleBtnAll.setBackgroundColor(Color.WHITE);
		layout.addView(puzzleBtnAll);

		puzzleBtnAllHighlight = new ImageView(App.context());
		RelativeLayout.LayoutParams sealHighlightLayout =  new RelativeLayout.LayoutParams(Math.round(sealWidth-onePct), Math.round(sealHeight-onePct));
		puzzleBtnAllHighlight.setLayoutParams(sealHighlightLayout);
		puzzleBtnAllHighlight.setScaleType(ScaleType.FIT_XY);
		puzzleBtnAllHighlight.setX(x+0.5f*onePct);
		puzzleBtnAllHighlight.setY(y+0.5f*onePct);
		puzzleBtnAllHighlight.setBackgroundColor(Color.WHITE);
		layout.addView(puzzleBtnAllHighlight);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(Math.round(sealWidth), Math.round(sealHeight));
		puzzleTxtAll = new TextView(App.context());
		puzzleTxtAll.setLayoutParams(textLayout);
		puzzleTxtAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
		puzzleTxtAll.setX(x);
		puzzleTxtAll.setY(y);
		puzzleTxtAll.setGravity(Gravity.CENTER);
		puzzleTxtAll.setTextColor(Helper.getColor("6cb615"));
		puzzleTxtAll.setText(help);
		layout.addView(puzzleTxtAll);

		puzzleBtnAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The query must run before FitRangeAll, which sizes the range from its result.
				ArrayList<PuzzleHeader> headers = GetStatistics(0, puzzleLevel, puzzleFamily);
				FitRangeAll(headers);

				puzzleRangeIndex = puzzleNr-1;

				statisticsGraph.SetGlobalAverage(globalAverage);
				statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);

				for (int j = 0; j<puzzleBtns.size(); j++) {
					puzzleBtns.get(j).setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_pulldown_puzzles_normal"));
					puzzleTxts.get(j).setTextColor(Helper.getColor("6cb615"));
				}
				puzzleTxtAll.setTextColor(Color.WHITE);
				puzzleBtnAllHighlight.setBackgroundColor(Helper.getColor("6cb615"));

				numberViewText.setText("*");

				numberPickView.setVisibility(View.INVISIBLE);

				App.trackLabel("tab-statistics", "quantity-of-puzzles", "show-all");

			}
		});
	}

	/**
	 * Mirror of ToggleLevelWindow: opens the number picker and hides the level picker, or hides
	 * both if it was already open.
	 */
	protected void ToggleNumberWindow() {
		if (numberPickView.getVisibility() != View.VISIBLE) {
			levelPickView.setVisibility(View.INVISIBLE);
			numberPickView.setVisibility(View.VISIBLE);
			numberPickView.bringToFront();
		}
		else {
			levelPickView.setVisibility(View.INVISIBLE);
			numberPickView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only ever lowers puzzleRange, to the result count, so the graph's x axis does not extend
	 * past the data. Example: range 10 with 6 headers becomes 6; with 12 headers it stays 10; with
	 * none it becomes 0.
	 */
	protected void FitRange(ArrayList<PuzzleHeader> headers) {
		if (headers.size() < puzzleRange) {
			puzzleRange = headers.size();
		}

	}

	/**
	 * Sets puzzleRange to the result count in both directions; used after the unlimited "all"
	 * query.
	 */
	protected void FitRangeAll(ArrayList<PuzzleHeader> headers) {
		puzzleRange = headers.size();
	}
}
