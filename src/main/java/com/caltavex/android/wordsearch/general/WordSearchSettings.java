/*
 * Keeps the word-search preferences as public static fields that the rest of the program reads and
 * writes directly, and mirrors them to SharedPreferences under private key strings. loadSettings
 * runs the base Settings load first, then overwrites each field from the preferences reached
 * through HDDClient, using a default for any key that has never been saved. saveSettings puts the
 * base settings and these fields into one editor, applies it, and reloads, so the static fields
 * end up matching what was stored.
 */
package com.caltavex.android.wordsearch.general;

import android.content.SharedPreferences;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Settings;

public class WordSearchSettings extends Settings
{
	public static boolean showGrid = false;
	public static boolean showTooltip = true;
	public static boolean wordListBottom = true;
	public static boolean foundWordsColumn = false;
	public static boolean newPuzzleModeNormal = true;
	public static String selectedLanguage = "";
	/**
	 * Starts at 1, but loadSettings replaces it with -1 when no player color id has been saved
	 * yet.
	 */
	public static int playerColorId = 1;
	
	/**
	 * Preference keys: renaming one leaves the old stored value unread, so that field falls back
	 * to its default on the next load.
	 */
	private static String SHOWGRID = "showgrid";
	private static String SHOWTOOLTIP = "showtooltip";
	private static String WORDLISTBOTTOM = "wordlistbottom";
	private static String FOUNDWORDSCOLUMN = "foundwordscolumn";
	private static String NEWPUZZLEMODENORMAL = "newpuzzlemodenormal";
	private static String PLAYERCOLORID = "playercolorid";
	private static String SELECTEDLANGUAGE = "selectedlanguage";
	
	/**
	 * Unlike the lowercase keys above, this key and the tutorial keys below are stored in mixed
	 * case.
	 */
	private static String TIMEDREMINDERDIALOGSHOWN = "timedReminderDialogShown";
	public static boolean timedReminderDialogShown = false;
	
	/**
	 * Each tutorial flag starts true and is paired with its key on the next line; a new pair
	 * persists only if it is added to both loadSettings and addWordSearchSettings.
	 */
	public static boolean showSidebarTutorial = true;
	private static String SHOWSIDEBARTUTORIAL = "showSidebarTutorial";
	public static boolean showBendTutorial = true;
	private static String SHOWBENDTUTORIAL = "showBendTutorial";
	public static boolean showMazeTutorial = true;
	private static String SHOWMAZETUTORIAL = "showMazeTutorial";
	public static boolean showNumbersTutorial = true;
	private static String SHOWNUMBERSTUTORIAL = "showNumbersTutorial";
	public static boolean showClassicTimedTutorial = true;
	private static String SHOWCLASSICTIMEDTUTORIAL = "showClassicTimedTutorial";
	public static boolean showBendTimedTutorial = true;
	private static String SHOWBENDTIMEDTUTORIAL = "showBendTimedTutorial";
	public static boolean showMazeTimedTutorial = true;
	private static String SHOWMAZETIMEDTUTORIAL = "showMazeTimedTutorial";
	public static boolean showNumbersTimedTutorial = true;
	private static String SHOWNUMBERSTIMEDTUTORIAL = "showNumbersTimedTutorial";
	
	public static void loadSettings() {
		// Base settings load first, so shared values are in place before the word-search fields
		// are read.
		Settings.loadSettings();
		SharedPreferences settings = new HDDClient(App.context()).getSharedPreferences();
		showGrid = settings.getBoolean(SHOWGRID, false);
		showTooltip = settings.getBoolean(SHOWTOOLTIP, true);
		wordListBottom = settings.getBoolean(WORDLISTBOTTOM, true);
		foundWordsColumn = settings.getBoolean(FOUNDWORDSCOLUMN, false);
		newPuzzleModeNormal = settings.getBoolean(NEWPUZZLEMODENORMAL, true);
		selectedLanguage = settings.getString(SELECTEDLANGUAGE, "");
		// A missing key yields -1 here, not the field's initial value of 1.
		playerColorId = settings.getInt(PLAYERCOLORID, -1);
		timedReminderDialogShown = settings.getBoolean(TIMEDREMINDERDIALOGSHOWN, false);
		showSidebarTutorial = settings.getBoolean(SHOWSIDEBARTUTORIAL, true);
		showBendTutorial = settings.getBoolean(SHOWBENDTUTORIAL, true);
		showMazeTutorial = settings.getBoolean(SHOWMAZETUTORIAL, true);
		showNumbersTutorial = settings.getBoolean(SHOWNUMBERSTUTORIAL, true);
		showClassicTimedTutorial = settings.getBoolean(SHOWCLASSICTIMEDTUTORIAL, true);
		showBendTimedTutorial = settings.getBoolean(SHOWBENDTIMEDTUTORIAL, true);
		showMazeTimedTutorial = settings.getBoolean(SHOWMAZETIMEDTUTORIAL, true);
		showNumbersTimedTutorial = settings.getBoolean(SHOWNUMBERSTIMEDTUTORIAL, true);
	}
	
	public static void saveSettings() {
		SharedPreferences.Editor editor = new HDDClient(App.context()).getPreferencesEditor();
		// Base settings go into the same editor, so a single apply stores both sets.
		addSettingsToPreferences(editor);
		addWordSearchSettings(editor);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the reload below already sees the new values.
		editor.apply();
		loadSettings();
	}
	
	/**
	 * Writes every word-search field under its key and returns the same editor for chaining; it
	 * does not commit, so the caller must call apply or commit.
	 */
	public static SharedPreferences.Editor addWordSearchSettings(SharedPreferences.Editor editor)
	{
		editor.putBoolean(SHOWGRID, showGrid);
		editor.putBoolean(SHOWTOOLTIP, showTooltip);
		editor.putBoolean(WORDLISTBOTTOM, wordListBottom);
		editor.putBoolean(FOUNDWORDSCOLUMN, foundWordsColumn);
		editor.putBoolean(NEWPUZZLEMODENORMAL, newPuzzleModeNormal);
		editor.putString(SELECTEDLANGUAGE, selectedLanguage);
		editor.putInt(PLAYERCOLORID, playerColorId);
		editor.putBoolean(TIMEDREMINDERDIALOGSHOWN, timedReminderDialogShown);
		editor.putBoolean(SHOWSIDEBARTUTORIAL, showSidebarTutorial);
		editor.putBoolean(SHOWBENDTUTORIAL, showBendTutorial);
		editor.putBoolean(SHOWMAZETUTORIAL, showMazeTutorial);
		editor.putBoolean(SHOWNUMBERSTUTORIAL, showNumbersTutorial);
		editor.putBoolean(SHOWCLASSICTIMEDTUTORIAL, showClassicTimedTutorial);
		editor.putBoolean(SHOWBENDTIMEDTUTORIAL, showBendTimedTutorial);
		editor.putBoolean(SHOWMAZETIMEDTUTORIAL, showMazeTimedTutorial);
		editor.putBoolean(SHOWNUMBERSTIMEDTUTORIAL, showNumbersTimedTutorial);
		
		return editor;
	}	
}
