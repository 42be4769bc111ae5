/*
 * Supplies the word search game's tutorial content to its TutorialDataGetter base as string keys:
 * twelve tutorials, one per enum constant, each with a title key and three arrays of body,
 * sub-header and image keys. A caller passes a tutorial index. Each public getter compares that
 * index against the enum ordinals in an if-else chain and hands off to a builder that creates a
 * new array literal. Only the title is turned into display text here, through the resource helper
 * with the application context; the arrays are returned as raw keys. No state is kept between
 * calls, so the getters can be called in any order and any number of times.
 */
package com.caltavex.android.wordsearch.model;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.tutorial.TutorialDataGetter;

/**
 * Overrides the base getters so that each index from 0 to 11 maps to one word search tutorial. The
 * class has no fields; every answer is rebuilt from constants on each call.
 */
public class WordSearchTutorialGetter extends TutorialDataGetter {

    /**
     * Ordinal order is the tutorial index used by every getter below. Ordinals 0 to 3 are the four
     * screen tours, 4 to 7 the normal-mode rules for classic, bend, maze and numbers, and 8 to 11
     * the countdown rules in the same puzzle order. Inserting or reordering constants shifts every
     * index, so a caller holding a numeric index would then get a different tutorial.
     */
    public enum wordsearchTutorials {
        /**
         * Ordinals 0 to 3 cover the home, new puzzle, my puzzle and credits screens in that order.
         */
        tutorial_homescreen,
        tutorial_newpuzzlescreen,
        tutorial_mypuzzlescreen,
        tutorial_creditsscreen,

        /**
         * Ordinals 4 to 7: one rules tutorial per puzzle type in normal mode, so classic is 4 and
         * numbers is 7.
         */
        tutorial_rules_classic,
        tutorial_rules_bend,
        tutorial_rules_maze,
        tutorial_rules_numbers,

        /**
         * Ordinals 8 to 11 repeat the puzzle types in the same order for countdown mode, so each
         * countdown index is its normal index plus 4; maze countdown is 6 + 4 = 10.
         */
        tutorial_rules_classic_countdown,
        tutorial_rules_bend_countdown,
        tutorial_rules_maze_countdown,
        tutorial_rules_numbers_countdown,
    }

    @Override
    public int totalTutorials() {
        // Counts the enum constants, giving 12, so valid indexes run from 0 to 11. Adding a
        // constant raises this count by itself, but each getter below also needs a new branch;
        // without one that index gets an empty title and empty arrays.
        return wordsearchTutorials.values().length;
    }

    @Override
    public String getCTAKey(){
        // The same fixed key is returned whatever tutorial is shown, and it is returned as a key
        // rather than resolved to text as the title is.
        return "mywordsearchscreen_tutorial_achievementstab_cta";
    }

    @Override
    public String getTutorialTitle(int index) {
        // The empty literal also serves as the no-match marker. An index outside 0 to 11, such as
        // -1 or 12, matches no branch, keeps this value, skips the lookup below and yields an
        // empty title.
        String resourceKey = "";
        // Branches test the index against each ordinal in turn, so at most one matches. For index
        // 5, the home, new puzzle, my puzzle, credits and classic tests fail and the bend title
        // key is chosen.
        if (index == wordsearchTutorials.tutorial_homescreen.ordinal()) {
            resourceKey = "homescreen_tutorial_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_newpuzzlescreen.ordinal()) {
            resourceKey = "newpuzzlescreen_tutorial_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_mypuzzlescreen.ordinal()) {
            // The my-puzzle tutorial's keys use the mywordsearchscreen prefix rather than a
            // mypuzzlescreen one, here and in its three array builders.
            resourceKey = "mywordsearchscreen_tutorial_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_creditsscreen.ordinal()) {
            resourceKey = "creditscreen_tutorial_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_classic.ordinal()) {
            // Rules titles follow the pattern gamescreen_tutorial, then mode, then puzzle type,
            // then sectiontitle, with mode normal for ordinals 4 to 7 and countdown for 8 to 11.
            resourceKey = "gamescreen_tutorial_normal_classic_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_bend.ordinal()) {
            resourceKey = "gamescreen_tutorial_normal_bend_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_maze.ordinal()) {
            resourceKey = "gamescreen_tutorial_normal_maze_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_numbers.ordinal()) {
            resourceKey = "gamescreen_tutorial_normal_numbers_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_classic_countdown.ordinal()) {
            resourceKey = "gamescreen_tutorial_countdown_classic_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_bend_countdown.ordinal()) {
            resourceKey = "gamescreen_tutorial_countdown_bend_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_maze_countdown.ordinal()) {
            resourceKey = "gamescreen_tutorial_countdown_maze_sectiontitle";

        } else if (index == wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal()) {
            resourceKey = "gamescreen_tutorial_countdown_numbers_sectiontitle";
        }

        String tutorialTitle = "";
        // Only a matched key goes to the resource helper, together with the application context
        // from App, to produce the displayed title.
        if (resourceKey != "")
            tutorialTitle = Helper.GetResourceString(App.context(), resourceKey);

        return tutorialTitle;
    }

    @Override
    public String[] getTutorialTexts(int index) {

        // Starts as an empty array so that an unmatched index returns zero entries rather than
        // null; callers can read its length without a null check.
        String[] tutorialTexts = {};

        // Same ordinal chain as the title lookup. Each branch hands off to a builder whose array
        // holds body text keys, not resolved text.
        if (index == wordsearchTutorials.tutorial_homescreen.ordinal()) {
            tutorialTexts = getHomeScreenTexts();

        } else if (index == wordsearchTutorials.tutorial_newpuzzlescreen.ordinal()) {
            tutorialTexts = getNewPuzzleScreenTexts();

        } else if (index == wordsearchTutorials.tutorial_mypuzzlescreen.ordinal()) {
            tutorialTexts = getMyPuzzleScreenTexts();

        } else if (index == wordsearchTutorials.tutorial_creditsscreen.ordinal()) {
            tutorialTexts = getCreditScreenTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_classic.ordinal()) {
            tutorialTexts = getClassicRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_bend.ordinal()) {
            tutorialTexts = getBendRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_maze.ordinal()) {
            tutorialTexts = getMazeRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers.ordinal()) {
            tutorialTexts = getNumbersRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_classic_countdown.ordinal()) {
            tutorialTexts = getClassicCountDownRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_bend_countdown.ordinal()) {
            tutorialTexts = getBendCountDownRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_maze_countdown.ordinal()) {
            tutorialTexts = getMazeCountDownRulesTexts();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal()) {
            tutorialTexts = getNumbersCountDownRulesTexts();
        }

        return tutorialTexts;
    }

    @Override
    public String[] getTutorialImages(int index) {
        // Same empty default: an unmatched index yields a zero-length array of image names.
        String[] tutorialImages = {};

        // For index 10 the chain runs through every earlier test, reaches
        // tutorial_rules_maze_countdown and returns the ten maze countdown image names.
        if (index == wordsearchTutorials.tutorial_homescreen.ordinal()) {
            tutorialImages = getHomeScreenImages();

        } else if (index == wordsearchTutorials.tutorial_newpuzzlescreen.ordinal()) {
            tutorialImages = getNewPuzzleScreenImages();

        } else if (index == wordsearchTutorials.tutorial_mypuzzlescreen.ordinal()) {
            tutorialImages = getMyPuzzleScreenImages();

        } else if (index == wordsearchTutorials.tutorial_creditsscreen.ordinal()) {
            tutorialImages = getCreditScreenImages();

        } else if (index == wordsearchTutorials.tutorial_rules_classic.ordinal()) {
            tutorialImages = getClassicRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_bend.ordinal()) {
            tutorialImages = getBendRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_maze.ordinal()) {
            tutorialImages = getMazeRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers.ordinal()) {
            tutorialImages = getNumbersRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_classic_countdown.ordinal()) {
            tutorialImages = getClassicCountDownRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_bend_countdown.ordinal()) {
            tutorialImages = getBendCountDownRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_maze_countdown.ordinal()) {
            tutorialImages = getMazeCountDownRulesImages();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal()) {
            tutorialImages = getNumbersCountDownRulesImages();
        }

        return tutorialImages;
    }

    @Override
    public String[] getTutorialSubHeaders(int index) {
        // An unmatched index again yields an empty array, matching the empty texts and images for
        // that index.
        String[] tutorialSubHeaders = {};

        // The branch order matches the texts and images getters, so for any one index the three
        // arrays come from the same tutorial and have equal lengths.
        if (index == wordsearchTutorials.tutorial_homescreen.ordinal()) {
            tutorialSubHeaders = getHomeScreenSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_newpuzzlescreen.ordinal()) {
            tutorialSubHeaders = getNewPuzzleScreenSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_mypuzzlescreen.ordinal()) {
            tutorialSubHeaders = getMyPuzzleScreenSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_creditsscreen.ordinal()) {
            tutorialSubHeaders = getCreditScreenSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_classic.ordinal()) {
            tutorialSubHeaders = getClassicRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_bend.ordinal()) {
            tutorialSubHeaders = getBendRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_maze.ordinal()) {
            tutorialSubHeaders = getMazeRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers.ordinal()) {
            tutorialSubHeaders = getNumbersRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_classic_countdown.ordinal()) {
            tutorialSubHeaders = getClassicCountDownRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_bend_countdown.ordinal()) {
            tutorialSubHeaders = getBendCountDownRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_maze_countdown.ordinal()) {
            tutorialSubHeaders = getMazeCountDownRulesSubHeaders();

        } else if (index == wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal()) {
            tutorialSubHeaders = getNumbersCountDownRulesSubHeaders();
        }

        return tutorialSubHeaders;
    }

    /**
     * Four body keys for the home screen tour, one each for new puzzle, continue puzzle, the my
     * word search screen and the credit screen. The sub-header and image arrays below list the
     * same topics in the same order.
     */
    @Override
    protected String[] getHomeScreenTexts() {
        String[] texts = new String[]{"homescreen_tutorial_newpuzzle_body",
                "homescreen_tutorial_continuepuzzle_body",
                "homescreen_tutorial_mywordsearchscreen_body",
                "homescreen_tutorial_creditscreen_body"
        };
        return texts;
    }

    /**
     * Same four topics and order as the body keys, with the suffix subheader in place of body.
     */
    @Override
    protected String[] getHomeScreenSubHeaders() {
        String[] texts = new String[]{"homescreen_tutorial_newpuzzle_subheader",
                "homescreen_tutorial_continuepuzzle_subheader",
                "homescreen_tutorial_mywordsearchscreen_subheader",
                "homescreen_tutorial_creditscreen_subheader"
        };
        return texts;
    }

    /**
     * Image names are the shared key stem with no suffix. Each call builds a new array, so a
     * caller that changes the returned array does not affect later calls.
     */
    @Override
    protected String[] getHomeScreenImages() {
        String[] texts = new String[]{
                "homescreen_tutorial_newpuzzle",
                "homescreen_tutorial_continuepuzzle",
                "homescreen_tutorial_mywordsearchscreen",
                "homescreen_tutorial_creditscreen"
        };
        return texts;
    }

    /**
     * Nine body keys: a game modes overview, the normal and countdown modes, a puzzle types
     * overview, the four puzzle types in enum order, and then the language dropdown.
     */
    @Override
    protected String[] getNewPuzzleScreenTexts() {
        // The trailing comma after the last key is legal in a Java array initializer and adds no
        // element, so the length stays nine.
        String[] texts = new String[]{"newpuzzlescreen_tutorial_gamemodes_body",
                "newpuzzlescreen_tutorial_gamemode_normal_body",
                "newpuzzlescreen_tutorial_gamemode_countdown_body",
                "newpuzzlescreen_tutorial_puzzletypes_body",
                "newpuzzlescreen_tutorial_puzzletype_classic_body",
                "newpuzzlescreen_tutorial_puzzletype_bend_body",
                "newpuzzlescreen_tutorial_puzzletype_maze_body",
                "newpuzzlescreen_tutorial_puzzletype_numbers_body",
                "newpuzzlescreen_tutorial_dropdown_languages_body",
        };
        return texts;
    }

    /**
     * Nine sub-header keys in the body array's order, including the same trailing comma that adds
     * no element.
     */
    @Override
    protected String[] getNewPuzzleScreenSubHeaders() {
        String[] texts = new String[]{"newpuzzlescreen_tutorial_gamemodes_subheader",
                "newpuzzlescreen_tutorial_gamemode_normal_subheader",
                "newpuzzlescreen_tutorial_gamemode_countdown_subheader",
                "newpuzzlescreen_tutorial_puzzletypes_subheader",
                "newpuzzlescreen_tutorial_puzzletype_classic_subheader",
                "newpuzzlescreen_tutorial_puzzletype_bend_subheader",
                "newpuzzlescreen_tutorial_puzzletype_maze_subheader",
                "newpuzzlescreen_tutorial_puzzletype_numbers_subheader",
                "newpuzzlescreen_tutorial_dropdown_languages_subheader",
        };
        return texts;
    }

    /**
     * Nine image names in the same order; the trailing comma again leaves the length at nine.
     */
    @Override
    protected String[] getNewPuzzleScreenImages() {
        String[] texts = new String[]{
                "newpuzzlescreen_tutorial_gamemodes",
                "newpuzzlescreen_tutorial_gamemode_normal",
                "newpuzzlescreen_tutorial_gamemode_countdown",
                "newpuzzlescreen_tutorial_puzzletypes",
                "newpuzzlescreen_tutorial_puzzletype_classic",
                "newpuzzlescreen_tutorial_puzzletype_bend",
                "newpuzzlescreen_tutorial_puzzletype_maze",
                "newpuzzlescreen_tutorial_puzzletype_numbers",
                "newpuzzlescreen_tutorial_dropdown_languages",
        };
        return texts;
    }

    /**
     * Nine body keys grouped by tab: four from the my-puzzles tab, two from the achievements tab
     * and three from the statistics tab.
     */
    @Override
    protected String[] getMyPuzzleScreenTexts() {
        String[] texts = new String[]{
                "mywordsearchscreen_tutorial_mypuzzlestab_puzzles_body",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuepuzzles_body",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuecountdown_body",
                "mywordsearchscreen_tutorial_mypuzzlestab_retry_body",
                "mywordsearchscreen_tutorial_achievementstab_credits_body",
                "mywordsearchscreen_tutorial_achievementstab_account_body",
                "mywordsearchscreen_tutorial_statisticstab_progress_body",
                "mywordsearchscreen_tutorial_statisticstab_track_body",
                "mywordsearchscreen_tutorial_statisticstab_info_body"
        };
        return texts;
    }

    /**
     * Sub-headers for the same nine tab entries, in the same tab order.
     */
    @Override
    protected String[] getMyPuzzleScreenSubHeaders() {
        String[] texts = new String[]{
                "mywordsearchscreen_tutorial_mypuzzlestab_puzzles_subheader",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuepuzzles_subheader",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuecountdown_subheader",
                "mywordsearchscreen_tutorial_mypuzzlestab_retry_subheader",
                "mywordsearchscreen_tutorial_achievementstab_credits_subheader",
                "mywordsearchscreen_tutorial_achievementstab_account_subheader",
                "mywordsearchscreen_tutorial_statisticstab_progress_subheader",
                "mywordsearchscreen_tutorial_statisticstab_track_subheader",
                "mywordsearchscreen_tutorial_statisticstab_info_subheader"
        };
        return texts;
    }

    /**
     * Image names for the nine tab entries, each the body key's stem without a suffix.
     */
    @Override
    protected String[] getMyPuzzleScreenImages() {
        String[] texts = new String[]{
                "mywordsearchscreen_tutorial_mypuzzlestab_puzzles",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuepuzzles",
                "mywordsearchscreen_tutorial_mypuzzlestab_continuecountdown",
                "mywordsearchscreen_tutorial_mypuzzlestab_retry",
                "mywordsearchscreen_tutorial_achievementstab_credits",
                "mywordsearchscreen_tutorial_achievementstab_account",
                "mywordsearchscreen_tutorial_statisticstab_progress",
                "mywordsearchscreen_tutorial_statisticstab_track",
                "mywordsearchscreen_tutorial_statisticstab_info"
        };
        return texts;
    }

    /**
     * Three body keys for the credit screen tour: credits, puzzles and cost.
     */
    @Override
    protected String[] getCreditScreenTexts() {
        String[] texts = new String[]{
                "creditscreen_tutorial_credits_body",
                "creditscreen_tutorial_puzzles_body",
                "creditscreen_tutorial_cost_body"
        };
        return texts;
    }

    /**
     * All three entries are the same home screen credit sub-header key, so each of the three
     * credit screen entries gets that one sub-header. The array still holds three elements so its
     * length matches the body and image arrays.
     */
    @Override
    protected String[] getCreditScreenSubHeaders() {
        String[] texts = new String[]{
                "homescreen_tutorial_creditscreen_subheader",
                "homescreen_tutorial_creditscreen_subheader",
                "homescreen_tutorial_creditscreen_subheader"
        };
        return texts;
    }

    /**
     * Three image names, one per credit screen entry, in the body array's order.
     */
    @Override
    protected String[] getCreditScreenImages() {
        String[] texts = new String[]{
                "creditscreen_tutorial_credits",
                "creditscreen_tutorial_puzzles",
                "creditscreen_tutorial_cost"
        };
        return texts;
    }

    /**
     * The rules builders from here on are private and are reached only through the public getters'
     * ordinal chains. Five classic normal-mode body keys: two how-to-play entries (locate and
     * direction), then the reset, hint and color picker toolbar entries.
     */
    private String[] getClassicRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_classic_howtoplay_locate_body",
                "gamescreen_tutorial_normal_classic_howtoplay_direction_body",
                "gamescreen_tutorial_normal_classic_toolbar_reset_body",
                "gamescreen_tutorial_normal_classic_toolbar_hint_body",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker_body"
        };
        return texts;
    }

    /**
     * Five sub-header keys matching the classic body entries one for one.
     */
    private String[] getClassicRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_classic_howtoplay_locate_subheader",
                "gamescreen_tutorial_normal_classic_howtoplay_direction_subheader",
                "gamescreen_tutorial_normal_classic_toolbar_reset_subheader",
                "gamescreen_tutorial_normal_classic_toolbar_hint_subheader",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * The three toolbar image names here are also used by the bend, maze and numbers normal-mode
     * image arrays.
     */
    private String[] getClassicRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_classic_howtoplay_locate",
                "gamescreen_tutorial_normal_classic_howtoplay_direction",
                "gamescreen_tutorial_normal_classic_toolbar_reset",
                "gamescreen_tutorial_normal_classic_toolbar_hint",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker"
        };
        return texts;
    }

    /**
     * Bend keeps the classic five-entry layout but uses bend and angle as its two how-to-play
     * entries, with bend-specific toolbar body keys.
     */
    private String[] getBendRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_bend_howtoplay_bend_body",
                "gamescreen_tutorial_normal_bend_howtoplay_angle_body",
                "gamescreen_tutorial_normal_bend_toolbar_reset_body",
                "gamescreen_tutorial_normal_bend_toolbar_hint_body",
                "gamescreen_tutorial_normal_bend_toolbar_colorpicker_body"
        };
        return texts;
    }

    /**
     * Sub-headers for the five bend entries, all with bend-specific keys.
     */
    private String[] getBendRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_bend_howtoplay_bend_subheader",
                "gamescreen_tutorial_normal_bend_howtoplay_angle_subheader",
                "gamescreen_tutorial_normal_bend_toolbar_reset_subheader",
                "gamescreen_tutorial_normal_bend_toolbar_hint_subheader",
                "gamescreen_tutorial_normal_bend_toolbar_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * Only the first two image names are bend-specific. The three toolbar entries reuse the
     * classic toolbar image names, while the body and sub-header arrays use bend's own toolbar
     * keys.
     */
    private String[] getBendRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_bend_howtoplay_bend",
                "gamescreen_tutorial_normal_bend_howtoplay_angle",
                "gamescreen_tutorial_normal_classic_toolbar_reset",
                "gamescreen_tutorial_normal_classic_toolbar_hint",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker"
        };
        return texts;
    }

    /**
     * Maze has six entries: an adjacent toolbar entry sits between the two how-to-play entries
     * (pattern and angle) and the reset, hint and color picker entries.
     */
    private String[] getMazeRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_maze_howtoplay_pattern_body",
                "gamescreen_tutorial_normal_maze_howtoplay_angle_body",
                "gamescreen_tutorial_normal_maze_toolbar_adjacent_body",
                "gamescreen_tutorial_normal_maze_toolbar_reset_body",
                "gamescreen_tutorial_normal_maze_toolbar_hint_body",
                "gamescreen_tutorial_normal_maze_toolbar_colorpicker_body"
        };
        return texts;
    }

    /**
     * Six maze sub-header keys in the body order, including the adjacent toolbar entry.
     */
    private String[] getMazeRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_maze_howtoplay_pattern_subheader",
                "gamescreen_tutorial_normal_maze_howtoplay_angle_subheader",
                "gamescreen_tutorial_normal_maze_toolbar_adjacent_subheader",
                "gamescreen_tutorial_normal_maze_toolbar_reset_subheader",
                "gamescreen_tutorial_normal_maze_toolbar_hint_subheader",
                "gamescreen_tutorial_normal_maze_toolbar_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * Maze keeps its own names for the first three images, adjacent included, and reuses the
     * classic toolbar images for reset, hint and color picker.
     */
    private String[] getMazeRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_maze_howtoplay_pattern",
                "gamescreen_tutorial_normal_maze_howtoplay_angle",
                "gamescreen_tutorial_normal_maze_toolbar_adjacent",
                "gamescreen_tutorial_normal_classic_toolbar_reset",
                "gamescreen_tutorial_normal_classic_toolbar_hint",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker"
        };
        return texts;
    }

    /**
     * Numbers follows the classic five-entry layout, with grid and direction as its how-to-play
     * entries.
     */
    private String[] getNumbersRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_numbers_howtoplay_grid_body",
                "gamescreen_tutorial_normal_numbers_howtoplay_direction_body",
                "gamescreen_tutorial_normal_numbers_toolbar_reset_body",
                "gamescreen_tutorial_normal_numbers_toolbar_hint_body",
                "gamescreen_tutorial_normal_numbers_toolbar_colorpicker_body"
        };
        return texts;
    }

    /**
     * Five sub-header keys matching the numbers body entries.
     */
    private String[] getNumbersRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_numbers_howtoplay_grid_subheader",
                "gamescreen_tutorial_normal_numbers_howtoplay_direction_subheader",
                "gamescreen_tutorial_normal_numbers_toolbar_reset_subheader",
                "gamescreen_tutorial_normal_numbers_toolbar_hint_subheader",
                "gamescreen_tutorial_normal_numbers_toolbar_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * As with bend and maze, only the two how-to-play images are numbers-specific; the toolbar
     * slots point at the classic toolbar images.
     */
    private String[] getNumbersRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_normal_numbers_howtoplay_grid",
                "gamescreen_tutorial_normal_numbers_howtoplay_direction",
                "gamescreen_tutorial_normal_classic_toolbar_reset",
                "gamescreen_tutorial_normal_classic_toolbar_hint",
                "gamescreen_tutorial_normal_classic_toolbar_colorpicker"
        };
        return texts;
    }

    /**
     * Countdown tutorials share one layout: start seconds, word list, bonus and penalty come
     * first, then the puzzle-specific play entries, then reset and color picker. Unlike normal
     * mode there is no hint entry. For classic the play entries are locate and direction, giving
     * eight in all.
     */
    private String[] getClassicCountDownRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_classic_startseconds_body",
                "gamescreen_tutorial_countdown_classic_wordlist_body",
                "gamescreen_tutorial_countdown_classic_bonus_body",
                "gamescreen_tutorial_countdown_classic_penalty_body",
                "gamescreen_tutorial_countdown_classic_locate_body",
                "gamescreen_tutorial_countdown_classic_direction_body",
                "gamescreen_tutorial_countdown_classic_reset_body",
                "gamescreen_tutorial_countdown_classic_colorpicker_body"
        };
        return texts;
    }

    /**
     * Eight classic countdown sub-headers in the body order.
     */
    private String[] getClassicCountDownRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_classic_startseconds_subheader",
                "gamescreen_tutorial_countdown_classic_wordlist_subheader",
                "gamescreen_tutorial_countdown_classic_bonus_subheader",
                "gamescreen_tutorial_countdown_classic_penalty_subheader",
                "gamescreen_tutorial_countdown_classic_locate_subheader",
                "gamescreen_tutorial_countdown_classic_direction_subheader",
                "gamescreen_tutorial_countdown_classic_reset_subheader",
                "gamescreen_tutorial_countdown_classic_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * Classic countdown uses its own image name for all eight entries rather than borrowing
     * normal-mode images.
     */
    private String[] getClassicCountDownRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_classic_startseconds",
                "gamescreen_tutorial_countdown_classic_wordlist",
                "gamescreen_tutorial_countdown_classic_bonus",
                "gamescreen_tutorial_countdown_classic_penalty",
                "gamescreen_tutorial_countdown_classic_locate",
                "gamescreen_tutorial_countdown_classic_direction",
                "gamescreen_tutorial_countdown_classic_reset",
                "gamescreen_tutorial_countdown_classic_colorpicker"
        };
        return texts;
    }

    /**
     * Bend countdown has the same eight-entry countdown layout, with random and angle as its two
     * play entries.
     */
    private String[] getBendCountDownRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_bend_startseconds_body",
                "gamescreen_tutorial_countdown_bend_wordlist_body",
                "gamescreen_tutorial_countdown_bend_bonus_body",
                "gamescreen_tutorial_countdown_bend_penalty_body",
                "gamescreen_tutorial_countdown_bend_random_body",
                "gamescreen_tutorial_countdown_bend_angle_body",
                "gamescreen_tutorial_countdown_bend_reset_body",
                "gamescreen_tutorial_countdown_bend_colorpicker_body"

        };
        return texts;
    }

    /**
     * Eight bend countdown sub-headers matching the body order.
     */
    private String[] getBendCountDownRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_bend_startseconds_subheader",
                "gamescreen_tutorial_countdown_bend_wordlist_subheader",
                "gamescreen_tutorial_countdown_bend_bonus_subheader",
                "gamescreen_tutorial_countdown_bend_penalty_subheader",
                "gamescreen_tutorial_countdown_bend_random_subheader",
                "gamescreen_tutorial_countdown_bend_angle_subheader",
                "gamescreen_tutorial_countdown_bend_reset_subheader",
                "gamescreen_tutorial_countdown_bend_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * All eight bend countdown image names are specific to bend countdown.
     */
    private String[] getBendCountDownRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_bend_startseconds",
                "gamescreen_tutorial_countdown_bend_wordlist",
                "gamescreen_tutorial_countdown_bend_bonus",
                "gamescreen_tutorial_countdown_bend_penalty",
                "gamescreen_tutorial_countdown_bend_random",
                "gamescreen_tutorial_countdown_bend_angle",
                "gamescreen_tutorial_countdown_bend_reset",
                "gamescreen_tutorial_countdown_bend_colorpicker"
        };
        return texts;
    }

    /**
     * Maze countdown is the longest tutorial at ten entries. Letters, adjacent, angle and length
     * take the place of the two play entries used by the other countdown tutorials. The adjacent
     * key keeps a toolbar segment that its sibling keys do not have.
     */
    private String[] getMazeCountDownRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_maze_startseconds_body",
                "gamescreen_tutorial_countdown_maze_wordlist_body",
                "gamescreen_tutorial_countdown_maze_bonus_body",
                "gamescreen_tutorial_countdown_maze_penalty_body",
                "gamescreen_tutorial_countdown_maze_letters_body",
                "gamescreen_tutorial_countdown_maze_toolbar_adjacent_body",
                "gamescreen_tutorial_countdown_maze_angle_body",
                "gamescreen_tutorial_countdown_maze_length_body",
                "gamescreen_tutorial_countdown_maze_reset_body",
                "gamescreen_tutorial_countdown_maze_colorpicker_body"
        };
        return texts;
    }

    /**
     * Ten maze countdown sub-headers, in the same order as the body keys.
     */
    private String[] getMazeCountDownRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_maze_startseconds_subheader",
                "gamescreen_tutorial_countdown_maze_wordlist_subheader",
                "gamescreen_tutorial_countdown_maze_bonus_subheader",
                "gamescreen_tutorial_countdown_maze_penalty_subheader",
                "gamescreen_tutorial_countdown_maze_letters_subheader",
                "gamescreen_tutorial_countdown_maze_toolbar_adjacent_subheader",
                "gamescreen_tutorial_countdown_maze_angle_subheader",
                "gamescreen_tutorial_countdown_maze_length_subheader",
                "gamescreen_tutorial_countdown_maze_reset_subheader",
                "gamescreen_tutorial_countdown_maze_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * Ten maze countdown image names, one per body entry.
     */
    private String[] getMazeCountDownRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_maze_startseconds",
                "gamescreen_tutorial_countdown_maze_wordlist",
                "gamescreen_tutorial_countdown_maze_bonus",
                "gamescreen_tutorial_countdown_maze_penalty",
                "gamescreen_tutorial_countdown_maze_letters",
                "gamescreen_tutorial_countdown_maze_toolbar_adjacent",
                "gamescreen_tutorial_countdown_maze_angle",
                "gamescreen_tutorial_countdown_maze_length",
                "gamescreen_tutorial_countdown_maze_reset",
                "gamescreen_tutorial_countdown_maze_colorpicker"
        };
        return texts;
    }

    /**
     * Numbers countdown uses grid and direction as its play entries, giving the usual eight
     * countdown entries.
     */
    private String[] getNumbersCountDownRulesTexts() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_numbers_startseconds_body",
                "gamescreen_tutorial_countdown_numbers_wordlist_body",
                "gamescreen_tutorial_countdown_numbers_bonus_body",
                "gamescreen_tutorial_countdown_numbers_penalty_body",
                "gamescreen_tutorial_countdown_numbers_grid_body",
                "gamescreen_tutorial_countdown_numbers_direction_body",
                "gamescreen_tutorial_countdown_numbers_reset_body",
                "gamescreen_tutorial_countdown_numbers_colorpicker_body"
        };
        return texts;
    }

    /**
     * Eight numbers countdown sub-headers in the body order.
     */
    private String[] getNumbersCountDownRulesSubHeaders() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_numbers_startseconds_subheader",
                "gamescreen_tutorial_countdown_numbers_wordlist_subheader",
                "gamescreen_tutorial_countdown_numbers_bonus_subheader",
                "gamescreen_tutorial_countdown_numbers_penalty_subheader",
                "gamescreen_tutorial_countdown_numbers_grid_subheader",
                "gamescreen_tutorial_countdown_numbers_direction_subheader",
                "gamescreen_tutorial_countdown_numbers_reset_subheader",
                "gamescreen_tutorial_countdown_numbers_colorpicker_subheader"
        };
        return texts;
    }

    /**
     * All eight numbers countdown image names are specific to numbers countdown, in the same order
     * as its body and sub-header keys.
     */
    private String[] getNumbersCountDownRulesImages() {
        String[] texts = new String[]{
                "gamescreen_tutorial_countdown_numbers_startseconds",
                "gamescreen_tutorial_countdown_numbers_wordlist",
                "gamescreen_tutorial_countdown_numbers_bonus",
                "gamescreen_tutorial_countdown_numbers_penalty",
                "gamescreen_tutorial_countdown_numbers_grid",
                "gamescreen_tutorial_countdown_numbers_direction",
                "gamescreen_tutorial_countdown_numbers_reset",
                "gamescreen_tutorial_countdown_numbers_colorpicker"
        };
        return texts;
    }
}
