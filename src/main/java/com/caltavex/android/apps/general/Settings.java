/*
 * Keeps the app's preferences in static fields, read from and written to the SharedPreferences
 * that an HDDClient built on App.context() provides. loadSettings copies each stored key into its
 * field and uses a default for any absent key. saveSettings writes the fields through
 * addSettingsToPreferences, applies the edit and then reloads. The fields are global mutable state
 * shared by every caller, so a field changed without a later saveSettings exists only in memory.
 */
package com.caltavex.android.apps.general;

import android.content.SharedPreferences;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;

import java.util.Locale;

public class Settings {
	
	/**
	 * loadSettings and addSettingsToPreferences must use the same key for a field, or a saved
	 * value is not read back.
	 */
	private static final String DEVICE_ID = "deviceId";
	private static final String RATINGSTATE = "ratingstate";
	private static final String HASCRASHED = "hascrashed";
	private static final String REWARD_VIDEO_LOG="rewardvideolog";
	private static final String REGISTRATION_PENDING = "registrationPending";
	private static final String SOUND_ENABLED = "sound_enabled";
	private static final String SHOW_TIMER="showTimer";
	private static final String CONFIRM_PURCHASES = "confirmpurchases";
	private static final String SHOW_LOW_CREDITS_WARNING = "showlowcreditswarning";
	private static final String COUNTRY = "country";
	private static final String LANGUAGE = "language";
	
	public static int ratingState = 0;
	public static boolean hasCrashedBefore = false;


	public static String rewardVideoLog = "";

	public static boolean registrationPending = false;

	protected static boolean soundEnabled = true;
	public static boolean showTimer = true;
	public static boolean confirmPurchases = true;
	public static boolean showLowCreditsWarning = true;

	/**
	 * Stays null until setLocale is called, or until loadSettings finds both a stored language and
	 * a stored country.
	 */
	protected static Locale locale;	
	
	protected static String deviceId;
	
	public static void setDeviceId(String deviceId) {
		Settings.deviceId = deviceId;
	}
	
	public static void setLocale(Locale userLocale){
		Settings.locale = userLocale;
	}
	
	public static Locale getLocale(){
		return Settings.locale;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void loadSettings() {
		HDDClient client = new HDDClient(App.context());
		SharedPreferences prefs = client.getSharedPreferences();
		
		// A missing deviceId key leaves deviceId null.
		setDeviceId(prefs.getString(DEVICE_ID, null));
		ratingState = prefs.getInt(RATINGSTATE, 0);
		hasCrashedBefore = prefs.getBoolean(HASCRASHED, false);
		// An absent key yields null here, replacing the field's initial empty string.
		rewardVideoLog = prefs.getString(REWARD_VIDEO_LOG, null);
		registrationPending = prefs.getBoolean(REGISTRATION_PENDING, false);
		setPlaySounds(prefs.getBoolean(SOUND_ENABLED, true));
		confirmPurchases = prefs.getBoolean(CONFIRM_PURCHASES, true);
		showLowCreditsWarning = prefs.getBoolean(SHOW_LOW_CREDITS_WARNING, true);
		setShowTimer(prefs.getBoolean(SHOW_TIMER, true));
		
		// With empty defaults, the check below skips the locale when either part is missing. For
		// example, language "de" with no stored country keeps the previous locale.
		String language = prefs.getString(LANGUAGE, "");
		String country = prefs.getString(COUNTRY, "");
		if(language.length() > 0 && country.length() > 0)
			setLocale(new Locale(language,country));
	}
	
	public static void saveSettings() {
		HDDClient client = new HDDClient(App.context());
		SharedPreferences.Editor editor = client.getPreferencesEditor();
		
		addSettingsToPreferences(editor);

		// apply commits to the in-memory preferences at once and writes to disk in the background.
		editor.apply();
		
		// Reloading sets the fields from what was just stored, so the stored and in-memory values
		// agree after a save.
		loadSettings();
	}

	/**
	 * Puts each persisted field into the given editor without applying it. It returns the same
	 * editor, so the caller can add entries or apply it. deviceId is not written here.
	 */
	public static SharedPreferences.Editor addSettingsToPreferences(final SharedPreferences.Editor editor) {
		editor.putBoolean(SOUND_ENABLED, isSoundEnabled());
		editor.putBoolean(SHOW_TIMER, getShowTimer());
		editor.putBoolean(CONFIRM_PURCHASES, confirmPurchases);
		editor.putBoolean(SHOW_LOW_CREDITS_WARNING, showLowCreditsWarning);

		editor.putInt(RATINGSTATE, ratingState);
		editor.putBoolean(HASCRASHED, hasCrashedBefore);
		editor.putString(REWARD_VIDEO_LOG, rewardVideoLog);
		editor.putBoolean(REGISTRATION_PENDING, registrationPending);
		// Precondition: a locale must already be set, because getLocale() is dereferenced for both
		// country and language.
		editor.putString(COUNTRY, getLocale().getCountry());
		editor.putString(LANGUAGE, getLocale().getLanguage());
		return editor;
	}
	
	public static void setShowTimer(Boolean value){
		showTimer = value;
	}
	
	public static Boolean getShowTimer(){
		return showTimer;
	}

	public static Boolean getConfirmPurchases(){
		return confirmPurchases;
	}

	public static void setPlaySounds(Boolean value){
		soundEnabled = value;
	}
	
	public static boolean isSoundEnabled(){
		return soundEnabled;
	}
	
	/**
	 * Unlike the other setters, this one persists at once through saveSettings, which also writes
	 * and reloads every other field.
	 */
	public static void setConfirmPurchases(Boolean value){
		confirmPurchases = value;
		saveSettings();
	}

	public static Boolean getShowLowCreditsWarning(){
		return showLowCreditsWarning;
	}

	public static void setShowLowCreditsWarning(Boolean value){
		showLowCreditsWarning = value;
	}


}
