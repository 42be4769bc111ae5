/*
 * Builds the word-search statistics screen on top of MyStatisticsView. It draws a graph of puzzle
 * times, shows info tiles with totals and best times, and puts a row of language filter icons over
 * the graph. It also adds drop-downs for puzzle family (normal or countdown) and for how many
 * puzzles to show. Every change of filter goes through GetStatistics, which reloads data from
 * WordsearchStatisticsData, refreshes the tiles and icons, and saves the settings, and then the
 * graph is redrawn. InitStatistics must run before the first GetStatistics, because it fills
 * allLanguages, puzzleFamily, showTimed and the range.
 */
package com.caltavex.android.wordsearch.view.mypuzzles;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.StatisticsLanguage;
import com.caltavex.android.apps.view.mypuzzles.MyStatisticsView;
import com.caltavex.android.wordsearch.util.WordsearchGraph;
import com.caltavex.android.wordsearch.util.WordsearchStatisticsData;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class WordsearchMyStatisticsView extends MyStatisticsView
{
    /**
     * Totals and the language lists are refreshed by each GetStatistics call. allLanguages and
     * languageIcons are parallel lists: icon i belongs to language i, because AddLanguageButtons
     * adds one icon per language in order.
     */
    private int skipsUsed;
    private ArrayList<StatisticsLanguage> allLanguages;
    private ArrayList<ImageView> languageIcons;
    private ArrayList<String> usedLanguages;
    private TextView skipsUsedText;
    private int languageIconWidth;
    private int languageIconOffset;
    /**
     * True when countdown (timed) results are shown. It is chosen by the large drop-down buttons,
     * and by the small ones when false.
     */
    private boolean showTimed;

    /**
     * Both are set in addLevelDropDown from screenWidth and stay 0 until it runs.
     */
    protected int buttonHeight;
    protected int headerHeight;

    /**
     * Fastest times across all families, one for normal play and one for countdown play. They feed
     * the two quickest tiles whatever family is selected.
     */
    private long quickestCountDown;
    private long quickestNormal;

    public WordsearchMyStatisticsView(FrameLayout.LayoutParams layoutParams, int screenWidth, ArrayList<Integer> mRanges)
    {
        super(layoutParams, screenWidth, mRanges);
    }

    /**
     * Reloads every value for the current filters in a fixed order. usedLanguages must be fetched
     * before GetCurrentSelectedLanguages, which filters against it. The text and icon refreshes
     * run after all fields are set, and the settings are saved last so they hold the state just
     * shown. The global average is looked up with the puzzleFamily field, not the family argument.
     */
    @Override
    public ArrayList<PuzzleHeader> GetStatistics(int range, int level, String family)
    {
        WordsearchStatisticsData statisticsData = GetWordsearchStatisticsData();

        skipsUsed = statisticsData.GetTotalSkipsUsed();
        hintsUsed = statisticsData.GetTotalHintsUsed();
        usedLanguages = statisticsData.GetUsedLanguages(showTimed);
        fastestGame = statisticsData.GetFastestPuzzleCompletedTimed(family, showTimed);
        slowestGame = statisticsData.GetSlowestPuzzleCompletedTimed(family, showTimed);
        notesUsed = statisticsData.GetNotesUsed(range, 3, family);
        quickestNormal = statisticsData.GetFastestPuzzleCompletedTimed("", false);
        quickestCountDown = statisticsData.GetFastestPuzzleCompletedTimed("", true);

        // An empty selection is passed on as is when no enabled language has been used.
        ArrayList<String> currentUsedLanguages = GetCurrentSelectedLanguages();
        ArrayList<PuzzleHeader> statisticsList = statisticsData.GetPuzzleByRangeLanguageAndFamily(range, currentUsedLanguages, family, showTimed);
        globalAverage = statisticsData.GetGlobalAverageByRangeLevelFamily(puzzleFamily, currentUsedLanguages);
        gamesPlayed = statisticsData.GetTotalGamesPlayed();

        UpdateStatistics();
        UpdateLanguageIcons();

        statisticsData.SaveStatisticsSettings(allLanguages, puzzleRangeIndex, family, showTimed);
        return statisticsList;
    }

    /**
     * Keeps the names that appear in usedLanguages and are enabled, in allLanguages order, without
     * duplicates. For example, with languages A (enabled, used), B (disabled, used) and C
     * (enabled, unused), the result is [A].
     */
    private ArrayList<String> GetCurrentSelectedLanguages()
    {
        ArrayList<String> values = new ArrayList<>();
        for(int i = 0; i < allLanguages.size(); i++)
        {
            if(!values.contains(allLanguages.get(i).name))
            {
                if(usedLanguages.contains(allLanguages.get(i).name) && allLanguages.get(i).enabled)
                {
                    values.add(allLanguages.get(i).name);
                }
            }
        }
        return values;
    }

    /**
     * Icons are shown only when more than one language has been played and the family is not
     * "numbers". The visible icons are then centred as a group. For example, with screenWidth
     * 1080, icon width 60 and offset 30, three visible icons get a start of 540 - 135 = 405, so
     * their x values are 405 + 90i + 15: 420, 510 and 600.
     */
    private void UpdateLanguageIcons()
    {
        if(allLanguages != null && allLanguages.size() > 0)
        {
            if(usedLanguages.size() > 1 && !puzzleFamily.equalsIgnoreCase("numbers"))
            {
                for(int i = 0; i < allLanguages.size(); i++)
                {
                    if (usedLanguages.contains(allLanguages.get(i).name))
                    {
                        allLanguages.get(i).Show(true);
                    }
                    else
                    {
                        allLanguages.get(i).Show(false);
                    }
                }
            }
            else
            {
                for(int i = 0; i < allLanguages.size(); i++)
                {
                    allLanguages.get(i).Show(false);
                }
            }
        }

        // Uses each language's visible flag, as set by Show above, to pick which icons are shown
        // and laid out.
        ArrayList<ImageView> visibleList = new ArrayList<>();
        for(int i = 0; i < allLanguages.size(); i++)
        {
            if (allLanguages.get(i).visible)
            {
                visibleList.add(languageIcons.get(i));
                // The image is set again here because the language's iconId may differ from the
                // one set when the icon was built.
                languageIcons.get(i).setImageResource(allLanguages.get(i).iconId);
                languageIcons.get(i).setVisibility(View.VISIBLE);
                Helper.bringViewToFront(languageIcons.get(i));
            }
            else
            {
                languageIcons.get(i).setVisibility(View.INVISIBLE);
            }
        }

        for(int i = 0; i < visibleList.size(); i++)
        {
            ImageView button = visibleList.get(i);
            // The same offset is computed on every pass. It is half the screen minus half the
            // total width of the visible icons.
            int offset = screenWidth/2 - Math.round(visibleList.size()*(languageIconWidth + languageIconOffset) * 0.5f);
            button.setX((offset) + (languageIconWidth + languageIconOffset) * i + languageIconOffset * 0.5f);
        }
    }

    /**
     * Each text view is null-checked, so this can run before addStatisticsInfo has created the
     * tiles. Counts and times of 0 or less show the no-data string instead of a number.
     * slowestGameText is the tile labelled quickest countdown, so it shows quickestCountDown.
     */
    @Override
    protected void UpdateStatistics()
    {
        if(skipsUsedText != null)
        {
            skipsUsedText.setText(Integer.toString(skipsUsed));
        }
        if(hintsUsedText != null)
        {
            hintsUsedText.setText(Integer.toString(hintsUsed));
        }
        if(gamesPlayedText != null)
        {
            if(gamesPlayed > 0)
            {
                gamesPlayedText.setText(Integer.toString(gamesPlayed));
            }
            else
            {
                gamesPlayedText.setText(Helper.GetResourceString(App.context(), "staticsics_no_data"));
            }
        }
        if(quickestGameText != null)
        {
            if(quickestNormal > 0)
            {
                quickestGameText.setText(Helper.GetTimespanString(quickestNormal));
            }
            else
            {
                quickestGameText.setText(Helper.GetResourceString(App.context(), "staticsics_no_data"));
            }
        }
        if(slowestGameText != null)
        {
            if(quickestCountDown > 0)
            {
                slowestGameText.setText(Helper.GetTimespanString(quickestCountDown));
            }
            else
            {
                slowestGameText.setText(Helper.GetResourceString(App.context(), "staticsics_no_data"));
            }
        }
    }

    /**
     * Casts the shared statistics object to the word-search type. A different runtime type throws
     * ClassCastException.
     */
    private WordsearchStatisticsData GetWordsearchStatisticsData()
    {
        return (WordsearchStatisticsData)App.getUserData().GetStatisticsData();
    }

    /**
     * Sets up the filter state before the first data load. An intent extra wins over the saved
     * setting for both family and timed mode. The "family" extra is zero-based, so 2 becomes level
     * 3, which is "maze". A value outside 0..3 gives the empty family. The language icons are
     * added last because they need the icon sizes computed just before.
     */
    private void InitStatistics()
    {
        WordsearchStatisticsData statisticsData = GetWordsearchStatisticsData();
        allLanguages = statisticsData.GetShownLanguages();
        if(App.context().getIntent().hasExtra("family"))
        {
            int level = App.context().getIntent().getExtras().getInt("family");
            puzzleFamily = GetPuzzleFamily(level + 1);
        }
        else
        {
            // Falls back to the all-families marker when nothing has been saved.
            puzzleFamily = statisticsData.GetFamily();

            if(puzzleFamily == null)
            {
                puzzleFamily = Helper.FamilyAllString;
            }
        }

        if(App.context().getIntent().hasExtra("timed"))
        {
            showTimed = App.context().getIntent().getExtras().getBoolean("timed");
        }
        else
        {
            showTimed = statisticsData.IsTimedMode();
        }

        puzzleRangeIndex = statisticsData.GetPuzzleRangeIndex();
        // puzzleRangeIndex must be a valid index into puzzleRanges, or get throws.
        puzzleRange = puzzleRanges.get(puzzleRangeIndex);

        languageIconWidth = Math.round(onePct * 5.65f);
        languageIconOffset = Math.round(onePct * 2.78f);

        // The level view image is named from the family string, in the un-suffixed button_type
        // form.
        showLevelView.setImageResource(GetButtonImageResId(true, showTimed, true, puzzleFamily));
        numberViewText.setText(Integer.toString(puzzleRange));

        AddLanguageButtons();
    }

    /**
     * Selects the button that matches the current family and mode, as if the user had tapped it.
     * The list index plus one gives the 1-based button ID. An unknown family falls back to index
     * 0, which is classic. The level button lists must already be filled by addLevelDropDown.
     */
    @Override
    public void SetBeginSettings()
    {
        int startIndex = GetIndexFromType(puzzleFamily);

        if(showTimed)
        {
            ButtonActionLarge(levelBtnsLarge.get(startIndex), startIndex + 1);
        }
        else
        {
            ButtonActionSmall(levelBtnsSmall.get(startIndex), startIndex + 1);
        }
    }

    /**
     * Case-insensitive mapping from family to a 0-based button index. It is the inverse of
     * GetPuzzleFamily(index + 1), and any other string maps to 0.
     */
    private int GetIndexFromType(String type)
    {
        if (type.equalsIgnoreCase("classic"))
        {
            return 0;
        }
        else if(type.equalsIgnoreCase("bend"))
        {
            return 1;
        }
        else if(type.equalsIgnoreCase("maze"))
        {
            return 2;
        }
        else if(type.equalsIgnoreCase("numbers"))
        {
            return 3;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Builds a drawable name from the flags and a 1-based family index. For example, (true, false,
     * false, 2) gives "statistics_ws_pulldown_normal_bend_selected", and (any, true, true, 1)
     * gives "statistics_ws_button_type_timed_classic", because the level view drops the selection
     * suffix. An index outside 1..4 looks up an empty name.
     */
    private int GetButtonImageResId(boolean selected, boolean isTimedVersion, boolean isLevelView, int indexType)
    {
        String text = (isTimedVersion ? "timed" : "normal");

        String seperateText = (selected ? "_selected" : "_unselected");
        if(isLevelView)
        {
            seperateText = "";
        }

        String buttonType = (isLevelView ? "button_type" : "pulldown");
        if(indexType == 1)
        {
            text = "statistics_ws_" + buttonType + "_" + text + "_classic" + seperateText;
        }
        else if(indexType == 2)
        {
            text = "statistics_ws_" + buttonType + "_" + text + "_bend" + seperateText;
        }
        else if(indexType == 3)
        {
            text = "statistics_ws_" + buttonType + "_" + text + "_maze" + seperateText;
        }
        else if(indexType == 4)
        {
            text = "statistics_ws_" + buttonType + "_" + text + "_numbers" + seperateText;
        }
        else
        {
            text = "";
        }

        return Helper.GetResourceDrawableID(App.context(), text);
    }

    /**
     * Same naming as the index overload, but the family string is inserted as given, so any family
     * value, including the all-families marker, becomes part of the resource name.
     */
    private int GetButtonImageResId(boolean selected, boolean isTimedVersion, boolean isLevelView, String familyType)
    {
        String text = (isTimedVersion ? "timed" : "normal");

        String seperateText = (selected ? "_selected" : "_unselected");
        if(isLevelView)
        {
            seperateText = "";
        }

        String buttonType = (isLevelView ? "button_type" : "pulldown");


        text = "statistics_ws_" + buttonType + "_" + text + "_" + familyType + seperateText;

        return Helper.GetResourceDrawableID(App.context(), text);
    }

    /**
     * 1-based inverse of GetIndexFromType: 1..4 map to classic, bend, maze and numbers, and
     * anything else gives an empty string.
     */
    private String GetPuzzleFamily(int level)
    {
        if(level == 1)
        {
            return "classic";
        }
        else if(level == 2)
        {
            return "bend";
        }
        else if(level == 3)
        {
            return "maze";
        }
        else if(level == 4)
        {
            return "numbers";
        }
        else
        {
            return "";
        }
    }

    /**
     * Creates a square icon of languageIconWidth, adds it to this view and appends it to
     * languageIcons. The list is created on first use, which keeps it index-aligned with
     * allLanguages.
     */
    private ImageView AddLanguageIcon(StatisticsLanguage language)
    {
        ImageView languageIcon = new ImageView(App.context());
        RelativeLayout.LayoutParams infoIconParams = new RelativeLayout.LayoutParams(languageIconWidth, languageIconWidth);
        languageIcon.setLayoutParams(infoIconParams);
        languageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        languageIcon.setImageResource(language.iconId);
        languageIcon.setVisibility(language.visible ? View.VISIBLE : View.INVISIBLE);
        addView(languageIcon);

        if(languageIcons == null)
        {
            languageIcons = new ArrayList<>();
        }
        languageIcons.add(languageIcon);

        return languageIcon;
    }

    /**
     * The first layout centres all languages, not just the visible ones. UpdateLanguageIcons
     * re-centres the visible subset on each data load.
     */
    private void AddLanguageButtons()
    {
        for(int i = 0; i < allLanguages.size(); i++)
        {
            ImageView languageIcon = AddLanguageIcon(allLanguages.get(i));
            int offset = screenWidth/2 - Math.round(allLanguages.size()*(languageIconWidth + languageIconOffset) * 0.5f);
            languageIcon.setX((offset) + (languageIconWidth + languageIconOffset) * i + languageIconOffset * 0.5f);

            // Places the icons just under the info header, over the top of the graph.
            languageIcon.setY(getY() + infoHeaderHeight + Math.round(onePct * 2.96f));

            final int index = i;
            languageIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggling changes the language's enabled flag, and
                    // GetCurrentSelectedLanguages reads that flag on the reload below.
                    allLanguages.get(index).Toggle();

                    // After "all" has set puzzleRange from the result count, a value below the
                    // chosen range is raised back to puzzleRanges[puzzleRangeIndex] before
                    // reloading.
                    if(puzzleRange < puzzleRanges.get(puzzleRangeIndex))
                    {
                        puzzleRange = puzzleRanges.get(puzzleRangeIndex);
                    }

                    ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
                    FitRange(headers);
                    statisticsGraph.SetGlobalAverage(globalAverage);
                    statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);
                }
            });
        }
    }

    /**
     * Lays out the legend. The local-average swatch sits at iconOffset and its label half an
     * offset above it: with iconOffset 20, the text is at y 10 and the block at y 20. The
     * global-average row is added only while an internet connection is active, one row lower at
     * localHeight.
     */
    @Override
    protected void addLegend()
    {
        iconOffset = Math.round(onePct * 2.13f);
        int middleOffset = Math.round(onePct * 3.33f);

        int localHeight = iconOffset + Math.round(onePct * 1.76f) + middleOffset;
        TextView txtAverage = getLegendText();
        txtAverage.setY(iconOffset - iconOffset / 2);
        txtAverage.setTypeface(CaltavexResourceManager.getBoldFont());
        txtAverage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
        txtAverage.setText(Helper.GetResourceString(App.context(), "staticsics_your_average"));
        addView(txtAverage);
        ImageView block = getLegendBlock();
        block.setBackgroundColor(Helper.getColor("de506e"));
        block.setY(iconOffset);
        addView(block);

        if(Helper.internetConnectionActive())
        {
            TextView txtGlobalAverage = getLegendText();
            txtGlobalAverage.setY(localHeight - iconOffset / 2);
            txtGlobalAverage.setTypeface(CaltavexResourceManager.getBoldFont());
            txtGlobalAverage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
            txtGlobalAverage.setText(Helper.GetResourceString(App.context(), "staticsics_global_average"));
            addView(txtGlobalAverage);
            ImageView globalBlock = getLegendBlock();
            globalBlock.setBackgroundColor(Helper.getColor("f9cf01"));
            globalBlock.setY(localHeight);
            addView(globalBlock);
        }
    }

    /**
     * Create the graph and add it to the view.
     */
    @Override
    protected void addStatisticsVisuals()
    {
        // The graph takes half the remaining height, less half the info header. infoHeaderHeight /
        // 2 is integer division, so an odd header loses half a pixel.
        int graphWidth = screenWidth;
        int graphHeight = Math.round(fillerHeight / 2.0f - infoHeaderHeight / 2);

        RelativeLayout.LayoutParams graphParams = new RelativeLayout.LayoutParams(graphWidth, graphHeight);
        statisticsGraph = new WordsearchGraph(App.context(), graphWidth, graphHeight, 0.8f, 0.5f, this);
        statisticsGraph.setLayoutParams(graphParams);
        // Starts directly under the info header. addStatisticsInfo places the info panel one
        // graph-height below this.
        statisticsGraph.setY(getY() + infoHeaderHeight);

        statisticsGraph.SetGraphOffset(onePct * 4, onePct * 5);
        statisticsGraph.setBackgroundColor(Color.WHITE);
        statisticsGraph.SetLinesEnabled(true,false);
        statisticsGraph.SetAxesTexts(Helper.GetResourceString(App.context(), "statistics_time"), Helper.GetResourceString(App.context(), "statistics_puzzles"));

        // InitStatistics must come before GetStatistics, because it sets allLanguages, the family,
        // the mode and the range. It runs after the graph is built so the first load can draw into
        // it at once.
        InitStatistics();
        ArrayList<PuzzleHeader> statisticsData1 = GetStatistics(puzzleRange,puzzleLevel, puzzleFamily);
        FitRange(statisticsData1);
        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(statisticsData1, new Point(1,puzzleRange), slowestGame, 80);

        addView(statisticsGraph);
    }

    @Override
    protected void addStatisticsInfo()
    {
        // This changes the shared fillerHeight, so any later use of it by this class or the base
        // class sees the reduced value.
        fillerHeight -= buttonBarEdge;
        int infoWidth = screenWidth;
        int infoHeight = Math.round(fillerHeight / 2.0f - infoHeaderHeight / 2);

        infoView = new ImageView(App.context());
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(infoWidth, infoHeight);
        infoView.setLayoutParams(infoParams);
        infoView.setScaleType(ImageView.ScaleType.FIT_XY);
        infoView.setBackgroundColor(Color.WHITE);
        // The panel starts right below the graph, which has the same height, so the two split the
        // area under the header.
        infoView.setY(getY() + infoHeight + infoHeaderHeight);
        addView(infoView);

        int margin = Math.round(onePct * 3.7f);

        int margin2Y = Math.round(onePct * 19.91f);
        int iconFrameWidth = Math.round(onePct * 18.52f);
        int iconFrameHeight = Math.round(onePct * 27.78f);
        int iconFrameMargin = Math.round(onePct * 4.63f);

        // The two icon rows sit around the middle of the info panel, which is 1.5 × infoHeight +
        // infoHeaderHeight down. Row 1 ends half a margin above that middle and row 2 starts half
        // a margin below it. The horizontal step between tiles uses iconFrameHeight plus the
        // margin.
        int row1Y = Math.round(infoHeight * 1.5f - iconFrameMargin / 2 - iconFrameWidth + infoHeaderHeight);
        int row2Y = Math.round(infoHeight * 1.5f + iconFrameMargin / 2) + infoHeaderHeight;

        // The initial texts use whatever values are in the fields now. UpdateStatistics overwrites
        // them on each GetStatistics call.
        gamesPlayedText = addInfoIcon(margin, row1Y, iconFrameWidth, iconFrameHeight, Helper.GetResourceStringID(App.context(), "statistics_games_played"), Helper.GetResourceDrawableID(App.context(), "icon_mypuzzles_selected"), Integer.toString(gamesPlayed));
        quickestGameText = addInfoIcon(margin + iconFrameHeight + iconFrameMargin, row1Y, iconFrameWidth, iconFrameHeight, Helper.GetResourceStringID(App.context(), "statistics_quickest_normal"), Helper.GetResourceDrawableID(App.context(), "statistics_ws_icon_quickest_normal"), Helper.GetTimespanString(quickestNormal));
        slowestGameText = addInfoIcon(margin + iconFrameHeight * 2 + iconFrameMargin * 2, row1Y, iconFrameWidth, iconFrameHeight, Helper.GetResourceStringID(App.context(), "statistics_quickest_countdown"), Helper.GetResourceDrawableID(App.context(), "statistics_ws_icon_quickest_timed"), Helper.GetTimespanString(quickestCountDown));

        hintsUsedText = addInfoIcon(margin2Y, row2Y, iconFrameWidth, iconFrameHeight, Helper.GetResourceStringID(App.context(), "statistics_total_hints_used"), Helper.GetResourceDrawableID(App.context(), "statistics_shared_icon_hint"), Integer.toString(hintsUsed));
        skipsUsedText = addInfoIcon(margin2Y + iconFrameHeight + iconFrameMargin, row2Y, iconFrameWidth, iconFrameHeight, Helper.GetResourceStringID(App.context(), "statistics_total_skips_used"), Helper.GetResourceDrawableID(App.context(), "statistics_ws_icon_skips"), Integer.toString(skipsUsed));
    }

    @Override
    protected void FitRangeAll(ArrayList<PuzzleHeader> puzzleHeaders)
    {
        // With fewer than 10 puzzles the x axis is forced to 10. Otherwise it spans them all.
        if(puzzleHeaders.size() < 10)
        {
            puzzleRange = 10;
        }
        else
        {
            puzzleRange = puzzleHeaders.size();
        }
    }

    /**
     * This override has an empty body, so calling it leaves puzzleRange as the caller set it.
     */
    @Override
    protected void FitRange(ArrayList<PuzzleHeader> puzzleHeaders)
    {

    }

    /**
     * Label at the top of the family picker for the normal-mode row. It has no margin, so it sits
     * at y 0.
     */
    private void addLevelPickSmallHeader(int width)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, headerHeight);

        TextView smallHeadLabel = new TextView(App.context());
        smallHeadLabel.setLayoutParams(params);
        smallHeadLabel.setGravity(Gravity.CENTER);
        smallHeadLabel.setTextColor(Color.WHITE);
        smallHeadLabel.setBackgroundColor(Helper.getColor("55910f"));
        smallHeadLabel.setText(Helper.GetResourceString(App.context(), "statisticsscreen_pulldownmenu_normal"));
        smallHeadLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        levelPickView.addView(smallHeadLabel);
    }

    private void addLevelPickLargeHeader(int width)
    {
        // Placed below the small header and the row of normal buttons, which is headerHeight +
        // buttonHeight down. This matches the picker height of two headers and two button rows.
        int top = headerHeight + buttonHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, headerHeight);
        params.setMargins(0, top, 0, 0);

        TextView largeHeadLabel = new TextView(App.context());
        largeHeadLabel.setLayoutParams(params);
        largeHeadLabel.setGravity(Gravity.CENTER);
        largeHeadLabel.setTextColor(Color.WHITE);
        largeHeadLabel.setBackgroundColor(Helper.getColor("55910f"));
        largeHeadLabel.setText(Helper.GetResourceString(App.context(),"statisticsscreen_pulldownmenu_countdown"));
        largeHeadLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        levelPickView.addView(largeHeadLabel);
    }

    /**
     * Adds four families in two modes. i = 0 adds a normal button and i = 1 a countdown button,
     * both with 1-based ID j + 1. Buttons are appended in family order, so the list index plus one
     * equals the ID, which deSelect and SetBeginSettings rely on. Both helpers use j for the
     * horizontal position.
     */
    private void addLevelButtons()
    {
        btnID = 0;
        for(int j = 0; j < 4; j++)
        {
            for(int i = 0; i < 2; i++)
            {
                btnID = j + 1;
                if(i > 0)
                {
                    AddLevelDropDownButtonLarge(buttonHeight, j, i, levelPickView, btnID);
                }
                else
                {
                    AddLevelDropDownButtonSmall(buttonHeight, j, i, levelPickView, btnID);
                }
            }
        }
    }

    /**
     * Add a label for the puzzle type pick button.
     */
    @Override
    protected void addLevelButtonLabel()
    {
        // Right-aligned label placed beside the button bar edge, pulled back by iconOffset.
        TextView levelViewLabel = new TextView(AndroidS.context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(buttonBarButtonWidth - iconWidth, iconHeight);
        levelViewLabel.setLayoutParams(labelParams);
        levelViewLabel.setX(buttonBarEdge - iconOffset);
        levelViewLabel.setY(iconOffset);
        levelViewLabel.setGravity(Gravity.RIGHT);
        levelViewLabel.setTextColor(Color.WHITE);
        levelViewLabel.setText(Helper.GetResourceString(App.context(), "staticsics_show_type"));
        levelViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N4));
        addView(levelViewLabel);
    }

    /**
     * Add the puzzle level drop down to the view.
     */
    @Override
    protected void addLevelDropDown()
    {
        // Sizes are taken from screenWidth. addNumberDropDown also reads buttonHeight, so this
        // must run first, or that value is 0.
        headerHeight = Math.round(screenWidth * 0.0824f);
        buttonHeight = Math.round(screenWidth * 0.1481f);

        int width = Math.round(screenWidth * 0.5898f);
        int height = headerHeight * 2 + buttonHeight * 2;

        // The text version of the level display is hidden because the family is shown as an image
        // in showLevelView.
        levelViewText.setVisibility(View.INVISIBLE);

        // Create a layout parameters specifying a height/width.
        RelativeLayout.LayoutParams levelPickParams = new RelativeLayout.LayoutParams(width, height);

        // Create a new view
        levelPickView = new RelativeLayout(App.context());
        levelPickView.setLayoutParams(levelPickParams);
        levelPickView.setBackgroundColor(Helper.getColor(greenColor));
        // Centred horizontally, shifted left by half an icon offset, and opened just below the
        // info header.
        levelPickView.setX(screenWidth / 2 - width / 2 - iconOffset / 2);
        levelPickView.setY(infoHeaderView.getY() + infoHeaderHeight);

        // Add the level pick view to the game menu.
        addView(levelPickView);
        // Starts hidden. A button action hides it again after a choice.
        levelPickView.setVisibility(View.INVISIBLE);
        Helper.bringViewToFront(levelPickView);

        // Add the view contents.
        addLevelPickSmallHeader(width);
        addLevelPickLargeHeader(width);
        addLevelButtons();
    }

    /**
     * Running ID for level buttons. Each helper receives it as a parameter that hides this field
     * inside that helper.
     */
    private int btnID;

    /**
     * Square countdown-mode button of side width. It is placed x buttons from the left, in the row
     * under both headers and the normal row, at y = buttonHeight + 2 × headerHeight. The y
     * parameter is not used for placement.
     */
    protected void AddLevelDropDownButtonLarge(int width, int x, int y, RelativeLayout relativeLayout, int btnID)
    {
        int m_addY = buttonHeight;
        int headHeight = headerHeight * 2;
        final ImageView btn = new ImageView(App.context());
        btn.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(1*width), Math.round(1*width)));
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setX(x * width);
        btn.setY(m_addY + headHeight);
        btn.setImageResource(GetButtonImageResId(false, true, false, btnID));
        relativeLayout.addView(btn);
        levelBtnsLarge.add(btn);

        final int buttonID = btnID;
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ButtonActionLarge(btn, buttonID);
            }
        });
    }

    /**
     * Switches to countdown mode for the chosen family and reloads the graph. Every button is
     * reset before this one is marked, so only one stays selected. The range is raised back to the
     * configured one if "all" had lowered it.
     */
    private void ButtonActionLarge(ImageView image, int levelBtnID)
    {
        showTimed = true;
        puzzleLevel = levelBtnID;
        puzzleFamily = GetPuzzleFamily(levelBtnID);

        if(puzzleRange < puzzleRanges.get(puzzleRangeIndex))
        {
            puzzleRange = puzzleRanges.get(puzzleRangeIndex);
        }

        ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
        FitRange(headers);
        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(headers, new Point(1,puzzleRange), slowestGame, 80);

        deSelect();
        image.setImageResource(GetButtonImageResId(true, true, false, levelBtnID));
        // The level display uses the selected pulldown image here, while InitStatistics uses the
        // button_type image.
        showLevelView.setImageResource(GetButtonImageResId(true, true, false, levelBtnID));
        levelPickView.setVisibility(View.INVISIBLE);

        App.trackAction("tab-statistics", "show-level");
    }

    /**
     * Add a button to the view that can be clicked to switch the puzzle type.
     */
    protected void AddLevelDropDownButtonSmall(int width, int y, int levelTimedMode, RelativeLayout relativeLayout, int btnID)
    {
        int m_addY =  Math.round(screenWidth * 0.0833f);
        final ImageView btn = new ImageView(App.context());
        btn.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(1*width), Math.round(1*width)));
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setX(y * width);
        btn.setY(m_addY);
        btn.setImageResource(GetButtonImageResId(false,false,false, btnID));
        relativeLayout.addView(btn);
        levelBtnsSmall.add(btn);

        final int buttonID = btnID;
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ButtonActionSmall(btn, buttonID);
            }
        });
    }

    /**
     * Normal-mode counterpart of ButtonActionLarge: same reload, reset and select steps, with
     * showTimed false.
     */
    private void ButtonActionSmall(ImageView image, int levelBtnID)
    {
        showTimed = false;
        puzzleLevel = levelBtnID;
        puzzleFamily = GetPuzzleFamily(levelBtnID);

        if(puzzleRange < puzzleRanges.get(puzzleRangeIndex))
        {
            puzzleRange = puzzleRanges.get(puzzleRangeIndex);
        }

        ArrayList<PuzzleHeader> headers = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
        FitRange(headers);
        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(headers, new Point(1,puzzleRange), slowestGame, 80);

        deSelect();
        image.setImageResource(GetButtonImageResId(true, false, false, levelBtnID));
        showLevelView.setImageResource(GetButtonImageResId(true, false, false, levelBtnID));
        levelPickView.setVisibility(View.INVISIBLE);

        App.trackAction("tab-statistics", "show-level");
    }

    /**
     * Resets both rows to unselected images. It depends on list index i holding button ID i + 1.
     */
    protected void deSelect()
    {
        for(int i = 0; i < levelBtnsSmall.size(); i++)
        {
            levelBtnsSmall.get(i).setImageResource(GetButtonImageResId(false,false,false,i+1));
        }
        for(int i = 0; i < levelBtnsLarge.size(); i++)
        {
            levelBtnsLarge.get(i).setImageResource(GetButtonImageResId(false,true,false,i+1));
        }
    }

    /**
     * Builds a picker three sections wide and two high, with three range buttons in the top row
     * and an "all" button below them. When the loop ends nr is 3, so "all" gets ID 4.
     */
    @Override
    protected void addNumberDropDown()
    {
        float m_sectionHeight = onePct * 14.81f;

        numberPickView = new RelativeLayout(App.context());
        int width = Math.round(3 * m_sectionHeight);
        int height = Math.round(2 * m_sectionHeight);
        RelativeLayout.LayoutParams numberPickParams = new RelativeLayout.LayoutParams(width, height);
        numberPickView.setLayoutParams(numberPickParams);
        numberPickView.setBackgroundColor(Helper.getColor("6cb615"));
        numberPickView.setX(screenWidth/2 - width/2 - iconOffset/2);
        numberPickView.setY(infoHeaderView.getY() + infoHeaderHeight);
        addView(numberPickView);
        numberPickView.setVisibility(View.INVISIBLE);

        Helper.bringViewToFront(numberPickView);

        int nrButtons = 3;

        int nr = 0;

        for(int i = 0; i < nrButtons; i++){
            nr = i+1;
            puzzleBtns.add(AddNumberDropDownButton(Math.round(m_sectionHeight), i, 0, numberPickView, nr));
        }

        float allButtonWidth = 3*m_sectionHeight;


        int ally = Math.round(onePct * 18.52f);
        int allh = Math.round(onePct * 8.33f);
        // The "all" button is inset by allx on each side, so its width is 3 sections - 2 × allx.
        // For example, with a section of 148 px and allx of 25, it is 444 - 50 = 394 px wide,
        // starting at x 25.
        int allx = ally - buttonHeight;

        AddNumberDropDownButtonAll(allButtonWidth - allx * 2, allh, allx, ally, numberPickView, nr+1, Helper.GetResourceString(App.context(), "statistics_pulldownmenu_all"));
    }

    /**
     * Stacks a white frame, a white highlight inset by half of onePct on each side, and a centred
     * label of the frame's size. Only the frame takes clicks. Selecting "all" turns the highlight
     * green and the label white.
     */
    @Override
    public void AddNumberDropDownButtonAll(float width, float height, float x, float y, RelativeLayout relativeLayout, int btnID, String naam)
    {
        puzzleBtnAll = new ImageView(App.context());
        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
        puzzleBtnAll.setLayoutParams(tempParams);
        puzzleBtnAll.setScaleType(ImageView.ScaleType.FIT_XY);
        puzzleBtnAll.setX(x);
        puzzleBtnAll.setY(y);
        puzzleBtnAll.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(puzzleBtnAll);

        puzzleBtnAllHighlight = new ImageView(App.context());
        RelativeLayout.LayoutParams tempParams2 = new RelativeLayout.LayoutParams(Math.round(width  - onePct), Math.round(height  - onePct));
        puzzleBtnAllHighlight.setLayoutParams(tempParams2);
        puzzleBtnAllHighlight.setScaleType(ImageView.ScaleType.FIT_XY);
        puzzleBtnAllHighlight.setX(x + onePct * 0.5f);
        puzzleBtnAllHighlight.setY(y + onePct * 0.5f);
        puzzleBtnAllHighlight.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(puzzleBtnAllHighlight);

        puzzleTxtAll = new TextView(App.context());
        puzzleTxtAll.setLayoutParams(tempParams);
        puzzleTxtAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
        puzzleTxtAll.setX(x);
        puzzleTxtAll.setY(y);
        puzzleTxtAll.setGravity(Gravity.CENTER);
        puzzleTxtAll.setTextColor(Helper.getColor("6cb615"));
        puzzleTxtAll.setText(naam);
        relativeLayout.addView(puzzleTxtAll);

        puzzleBtnAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Range 0 is passed to the data query, and FitRangeAll then sizes the axis from
                // the number of headers returned: at least 10.
                ArrayList<PuzzleHeader> headers = GetStatistics(0, puzzleLevel, puzzleFamily);
                FitRangeAll(headers);
                // With the ID 4 given by addNumberDropDown, this stores index 2.
                puzzleRangeIndex = btnID - 2;
                statisticsGraph.SetGlobalAverage(globalAverage);
                statisticsGraph.SetGraph(headers, new Point(1, puzzleRange), slowestGame, 80);

                // puzzleTxts must have at least as many entries as puzzleBtns, because both are
                // indexed together.
                for (int i = 0; i < puzzleBtns.size(); i++)
                {
                    puzzleBtns.get(i).setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_pulldown_puzzles_normal"));
                    puzzleTxts.get(i).setTextColor(Helper.getColor("6cb615"));
                }
                puzzleTxtAll.setTextColor(Color.WHITE);
                puzzleBtnAllHighlight.setBackgroundColor(Helper.getColor("6cb615"));
                // "*" in the range display marks that all puzzles are shown instead of a fixed
                // count.
                numberViewText.setText("*");
                numberPickView.setVisibility(View.INVISIBLE);

                App.trackAction("tab-statistics", "quantity-of-puzzles");
            }
        });
    }
}
