package com.caltavex.android.wordsearch;

import android.graphics.Color;

import com.caltavex.android.apps.App;

import java.util.Arrays;
import java.util.List;

/**
 * The word search game's additions to App: its colours and the puzzle languages it offers.
 */
public class WordsearchApp extends App {

	public static int TextColor = Color.rgb(51, 51, 51);
	public static int FooterBGColor = Color.rgb(235, 235, 235);
	/**
	 * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
	 */
	public static List<String> supportedLanguages = Arrays.asList("en", "fr", "de", "es", "nl", "sv", "da");
}
