/*
 * Central static state and control for the app: static fields hold the shared data (user data,
 * purchased stock, free stock, store items, achievements and several pending-work queues), and App
 * instances exist only as MbsListener targets for request replies. Public static methods usually
 * load a saved copy through HDDClient and, when none exists, send a request through MbsClient with
 * a new App as listener. The matching callback parses the reply's "Data" field with Gson, merges
 * it into the static state, saves it and notifies the single registered AppListener. Purchases,
 * item-state changes and stock downloads pass through queues that are saved before sending and
 * emptied only on a successful reply, so pending work can be resent later. setContext must run
 * before nearly everything else, because context() and firebaseAnalytics are used throughout.
 */
package com.caltavex.android.apps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.client.MbsClient;
import com.caltavex.android.apps.general.AnalyticsApplication;
import com.caltavex.android.apps.general.GZipCompressor;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.NotificationBox;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.listener.MbsListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.GlobalAveragesResultPerLevel;
import com.caltavex.android.apps.model.Puzzle;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.model.StockPuzzle;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.model.UserAchievement;
import com.caltavex.android.apps.model.UserData;
import com.caltavex.android.apps.model.UserItem;
import com.caltavex.android.apps.view.dialog.ErrorDialog;
import com.caltavex.android.apps.view.dialog.RegisteredUserDialog;

import framework.client.PushNotification;
import framework.util.UserLog;
import framework.util.UserLog.Catagory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every callback reads and writes only static fields, so it does not matter which App instance
 * receives a reply.
 */
public class App implements MbsListener{

	/**
	 * Monitor for the synchronized blocks around stock, freeStock, stockQueue and some userData
	 * writes. The synchronized instance methods lock their own App object instead, which is a
	 * different monitor.
	 */
	private static final Object lockable = new Object();
	/**
	 * setContext casts to Activity, so the Context passed in must be an Activity or the cast
	 * throws ClassCastException.
	 */
	protected static Activity currentContext;
	/**
	 * Resource id of the RelativeLayout in the current activity that the voucher and registration
	 * dialogs are added to.
	 */
	private static int mainView;
	/**
	 * Set by RegisterUser and cleared once user data arrives. While it is true, refreshUserData
	 * skips its 60-second throttle.
	 */
	private static boolean isRegistering;
	protected static StockSet stock;
	protected static StockSet freeStock;
	protected static UserData userData;
	protected static ArrayList<StoreItem> storeItems;
	/**
	 * Puzzle ids bought locally but not yet confirmed by a reply. While this list is non-empty,
	 * UserDataReceived and syncUserItems return early, so replies cannot overwrite the locally
	 * deducted credits.
	 */
	protected static ArrayList<Integer> itemPurchaseQueue;
	/**
	 * Credit purchases waiting for confirmation. A non-empty list also blocks UserDataReceived.
	 */
	protected static ArrayList<CreditStoreItemPurchase> creditItemPurchaseQueue;
	/**
	 * Busy flags for the one-request-at-a-time purchase and stock-download chains. RequestFailed
	 * clears both, so processQueuesAndRefreshData can restart them.
	 */
	protected static boolean isProcessingItemPurchaseQueue;
	protected static boolean isProcessingStockQueue;
	protected static int currentItemId;
	protected static ArrayList<Achievement> achievements;
	/**
	 * Puzzle headers whose state change has not yet been confirmed. The list is loaded lazily from
	 * its saved copy.
	 */
	protected static ArrayList<PuzzleHeader> updateItemStateQueue;
	protected static UserLog userLog;
	protected static GlobalAveragesResultPerLevel [] globalAveragesResultPerLevel;
	protected static NotificationBox notificationCenter;
	protected static AppListener appListener;
	/**
	 * Puzzles keyed by id whose content still has to be fetched. processStockQueueItem takes one
	 * at random per request.
	 */
	protected static HashMap<Integer, StockPuzzle> stockQueue;
	protected static FirebaseAnalytics firebaseAnalytics;
	/**
	 * Used twice: as the stock cap per item type for non-default languages, and as the sample size
	 * in setDefaultContentLanguage. With 20, the majority threshold there is 20 / 2 = 10, so a
	 * language needs at least 11 puzzles.
	 */
	private static final int MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE = 20;
	/**
	 * 60000 ms, so refreshUserData requests user data at most once a minute unless registering.
	 */
	private static final long refreshAfterMillis = 60000;

	/**
	 * Also fetches the FirebaseAnalytics instance, so every track method needs this call first or
	 * firebaseAnalytics is null.
	 */
	public static void setContext(Context context) {App.currentContext = (Activity)context;
													firebaseAnalytics = FirebaseAnalytics.getInstance(App.context());
												  }
	
	public static void setAppListener(AppListener appListener) {
		App.appListener = appListener;
	}
	
	public static Activity context(){
		return currentContext;
	}
	
	public static NotificationBox NotificationCenter(){
		return notificationCenter;
	}
	
	public static void setNotificationCenter(NotificationBox notificationCenter){
		App.notificationCenter = notificationCenter;
	}
	
	/**
	 * Settings are loaded here, before registerDevice and setDefaultContentLanguage read the
	 * device id and locale from them.
	 */
	public static void init(int mainView){
			App.mainView = mainView;
			Settings.loadSettings();
	}

	/**
	 * Logs a standard screen-view event with the given name as its screen parameter.
	 */
	public static void trackScreenName(String name){
		// Track screen event
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	/**
	 * The category string becomes the event name, with no parameters attached.
	 */
	public static void trackCategory(String category){
		// Track specific category event
		Bundle bundle = new Bundle();
		firebaseAnalytics.logEvent(category, bundle);
	}

	/**
	 * The action string is the event name and actionValue is sent as the item-id parameter.
	 */
	public static void trackAction(String action, String actionValue){
		// Track specific action event
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, actionValue);
		firebaseAnalytics.logEvent(action, bundle);
	}

	/**
	 * The category is the event name; the action and label travel as item-id and item-name
	 * parameters.
	 */
	public static void trackLabel(String category,String action,String label){
		// Track specific action with a label event
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
		firebaseAnalytics.logEvent(category, bundle);
	}
	
	/**
	 * Any exception while writing makes it try to clear the log file, and failures during that
	 * cleanup are swallowed, so logging never throws to the caller.
	 */
	public static void WriteLog(String message, Catagory info){
		try{
			setUserLog();
			userLog.WriteLog(message, info);
		}catch(Exception ex){
			try{
				if(userLog != null)
					userLog.CleanLogFile();
			}
			catch(Exception nested){
				
			}
		}
	}
	
	private static void setUserLog(){
		if(userLog == null)
			userLog = new UserLog();
	}
	
	/**
	 * Only acts when no device id is stored. The device locale is saved before the request so
	 * setDefaultContentLanguage can fall back to it. The reply arrives in DeviceIdReceived.
	 */
	public static void registerDevice(){
		if(Settings.getDeviceId() == null){
			MbsClient mbsClient = new MbsClient();
			mbsClient.setResultListener(new App());
			
			Locale locale = context().getResources().getConfiguration().locale;
			Settings.setLocale(locale);
			Settings.saveSettings();
			mbsClient.RegisterDevice(locale);
		}
	}
	
	/**
	 * Requires a registered user and loaded achievements, because UserAchievementsReceived
	 * iterates getAchievements without a null check.
	 */
	private static void syncAchievements(){
		if(Helper.isUserRegistered() && getAchievements() != null){
			MbsClient mbsClient = new MbsClient();
			mbsClient.setResultListener(new App());
			mbsClient.GetUserAchievements();
		}
	}
	

	/**
	 * Merges in both directions. An achievement the reply lists is marked achieved locally; one
	 * achieved locally but absent from the reply is sent with AddAchievement. For example, local
	 * {1 achieved, 2 not} against reply {2}: 2 becomes achieved and 1 is sent. Only a local flag
	 * that flips triggers the save and user-data reload.
	 */
	@Override
	public void UserAchievementsReceived(String data) {
		UserAchievement [] userAchievements;
		
		userAchievements = GetMessageData(UserAchievement[].class, data);
		
		if(userAchievements != null){
			
			boolean achievementUpdated = false;

			for(Achievement achievement : getAchievements()){
				boolean found = false;
				
				for(UserAchievement userAchievement : userAchievements){
					if(achievement.getId() == userAchievement.getAchievementId()){
						found = true;
						if(!achievement.isAchievedByUser()){
							achievement.setAchievedByUser(true);
							achievementUpdated = true;
						}
					}
				}
				
				if(!found && achievement.isAchievedByUser()){
					new MbsClient().AddAchievement(achievement.getId());
				}
			}
			
			if(achievementUpdated){
				saveAchievements();
				loadUserDataFromServer();
			}
		}

	}

	/**
	 * Ignores the reply content and recomputes stock needs, since the amount of stock requested
	 * depends on the credits.
	 */
	@Override
	public void ClaimRewardReceived(String data) {
		loadStockFromServer();
	}
	
	public static void RegisterToken(String token){
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());
	}
	
	public static boolean isDeviceRegistered(){
		if(Settings.getDeviceId() != null)
			return true;
		
		return false;
	}
	
	/**
	 * A JSON failure leaves deviceId null, so the listener gets ActionFailed instead of
	 * DeviceKeyReceived.
	 */
	@Override
	public void DeviceIdReceived(String data) {
		
		String deviceId = null;
		
		try {
			deviceId = (new JSONObject(data)).getString("Data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(deviceId != null){
			Settings.setDeviceId(deviceId);
			Settings.saveSettings();
			if(appListener != null){
				appListener.DeviceKeyReceived();
			}
		}else{
			if(appListener != null){
				appListener.ActionFailed();
			}
		}
	}

	public static boolean hasUserData(){
		if(userData != null)
			return true;
		
		return false;
	}
	
	/**
	 * Does nothing once user data is loaded. When a saved copy exists the listener is told at
	 * once; otherwise it is told later, from UserDataReceived.
	 */
	public static void loadUserData(){
		if(!hasUserData()){
			userData = new HDDClient(context()).loadUserData();
			
			if(userData == null)
				loadUserDataFromServer();
			else{
				if(appListener != null)
					appListener.UserDataReceived();
			}
		}
			
	}
	public static void saveUserData(){
		if(userData != null){
			new HDDClient(App.context()).saveUserData(userData);
		}
	}
	
	/**
	 * Reply handled by UserDataReceived, which also triggers the GetUserItems follow-up.
	 */
	public static void loadUserDataFromServer(){
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());
		mbsClient.GetUserData();
	}
	/**
	 * The reply goes to ShouldSyncUserLog.
	 */
	public static void checkUserLogSync(){
		MbsClient mcl = new MbsClient();
		mcl.setResultListener(new App());
		mcl.CheckUserLogSync();
	}
	
	public static UserData getUserData(){
		return userData;
	}
	
	public static StockSet getStock(){
		return stock;
	}
	
	/**
	 * Only credits and email are taken from the received object when user data already exists; all
	 * other local fields are kept.
	 */
	@Override
	public void UserDataReceived(String data) {
		
		// Pending purchases have already changed credits locally and the reply may not include
		// them yet. Returning here also skips the GetUserItems request at the end.
		if(itemPurchaseQueue != null && itemPurchaseQueue.size() > 0)
			return;
		
		if(creditItemPurchaseQueue != null && creditItemPurchaseQueue.size() > 0)
			return;
		
		UserData receivedUserData = GetMessageData(UserData.class, data);
		
		if(receivedUserData != null){

			// A first load, a new registration or an email switch always refreshes stock;
			// otherwise only a change in credits does.
			boolean forceStockRefresh = true;
			
			if(userData == null){
				userData =  receivedUserData;
				isRegistering = false;
			}else{
				
				int credits = userData.getCredits();
	            userData.setCredits(receivedUserData.getCredits());
	            boolean creditsChanged = credits != receivedUserData.getCredits();
				
	            // Examples: stored email null and received non-null finishes registration and
	            // syncs achievements. Stored "a" and received "b", or received null, clears
	            // current and finished puzzles. Same email with credits 10 before and 10 after
	            // means no stock request.
	            String email = userData.getEmail();
				userData.setEmail(receivedUserData.getEmail());
				
				//register
				if(email == null && userData.getEmail() != null){
					isRegistering = false;
					syncAchievements();
				}else if(email != null && !email.equals(userData.getEmail())){
					//other email registered to this device						
					userData.clearCurrentPuzzles();
					userData.clearFinishedPuzzles();
					
					isRegistering = false;
					
					if(appListener != null)
						appListener.UserItemsChanged();
				}else{
					forceStockRefresh = creditsChanged;
				}
			}
			
			if(forceStockRefresh)
				loadStockFromServer();
			
			new HDDClient(context()).saveUserData(userData);
			
			if(appListener != null){
				appListener.UserDataReceived();
			}
			
		}else{
			if(appListener != null){
				appListener.ActionFailed();
			}
		}
		
		// Runs even when the received data failed to parse. The reply goes to UserItemsReceived.
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(this);
		mbsClient.GetUserItems();
	}

	/**
	 * Items are indexed by item id; with duplicate ids the last one wins.
	 */
	@Override
	public void UserItemsReceived(String data) {
		UserItem [] UserItems;
		UserItems = GetMessageData(UserItem[].class, data);
		
		if(UserItems == null)
			return;
		
		HashMap<Integer, UserItem> itemKeys = new HashMap<Integer, UserItem>();
		
		for(UserItem item : UserItems){
			itemKeys.put(item.getItemId(), item);
		}
		
		syncUserItems(itemKeys);
	}

	/**
	 * Reconciles local puzzles with the items the reply says the user owns. Non-weekly current
	 * puzzles the reply no longer lists move to finished, and listed items known in neither local
	 * map are downloaded through GetItemForUserData.
	 */
	private void syncUserItems(HashMap<Integer, UserItem> serverItems){
		
		if(itemPurchaseQueue != null && itemPurchaseQueue.size() > 0)
			return;
		
		if(userData == null)
			return;
		
		MbsClient mbsClient;
		
		boolean updated = false;
		
		HashMap<Integer, PuzzleHeader> currentPuzzles = userData.getCurrentPuzzles();
		HashMap<Integer, PuzzleHeader> finishedPuzzles = userData.getFinishedPuzzles();
		
		//cleanup if necessary
		ArrayList<PuzzleHeader> toBeChanged = new ArrayList<PuzzleHeader>();
		
		for(Integer id : currentPuzzles.keySet()){
			if(!serverItems.containsKey(id)){
				PuzzleHeader ph = currentPuzzles.get(id);

				if(!ph.isWeekly()) {
					ph.setPuzzleState(PuzzleState.Finished);
					toBeChanged.add(ph);
					updated = true;
				}
			}
		}
		
		// Changes are collected first and applied here, because removing from currentPuzzles while
		// iterating its keySet would throw ConcurrentModificationException.
		for(PuzzleHeader ph : toBeChanged){
			currentPuzzles.remove(ph.getPuzzleId());
			userData.addFinishedPuzzle(ph.getPuzzleId(), ph);
		}
		
		if(toBeChanged.size() > 0){
			if(appListener != null)
				appListener.UserItemsChanged();
		}
		
		// Only the save depends on updated; the download loop below always runs.
		if(updated)
			new HDDClient(context()).saveUserData(userData);
			
			mbsClient = new MbsClient();
			mbsClient.setResultListener(this);
			
			for(Integer id : serverItems.keySet()){
				if(!currentPuzzles.containsKey(id) && !finishedPuzzles.containsKey(id)){
					UserItem ui = serverItems.get(id);
					mbsClient.GetItemForUserData(id, ui.ItemKey);
				}
			}
	}
	
	/**
	 * The result is handled by VoucherRedeemed.
	 */
	public static void RedeemVoucher(String code){
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());
		mbsClient.RedeemVoucher(code);
	}
	
	/**
	 * On success user data is reloaded so the new credits show up. The dialog is built on the UI
	 * thread, since this callback can run off it.
	 */
	@Override
	public void VoucherRedeemed(String data) {
		final boolean hasError = HasError(data);

		if (!hasError) {
			loadUserDataFromServer();
		}

		App.context().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String message;
				final String header;
				if (!hasError) {
					AnalyticsApplication application = (AnalyticsApplication) App.context().getApplication();
					App.trackAction("coupon-entered", "REDEEMED");
					message = "voucher_succes";
					header = "voucher_code";
				} else {
					App.trackAction("coupon-entered", "fail");
					message = "the_voucher_code_has_not_been_accepted_check_if_the_code_is_correct_or_used_for_the_first_time";
					header = "Error";
				}

				final RelativeLayout findViewById = (RelativeLayout) App.context().findViewById(mainView);



				// The view is added through post, so it is queued on the layout's message queue
				// rather than added inside this runnable.
				findViewById.post(new Runnable() {
					@Override
					public void run() {
						ErrorDialog alert = new ErrorDialog(message, 4, header);
						findViewById.addView(alert);
					}
				});
			}

		});

	}

	/**
	 * Handles an owned item downloaded from a reply. If the puzzle still sits in stock or free
	 * stock it is removed there and that set is saved, so it is not offered again. Its content is
	 * then saved and its header added to current puzzles.
	 */
	@Override
	public void GetItemForUserDataResult(String data) {
		StockPuzzle stockPuzzle = GetMessageData(StockPuzzle.class, data);
		
		if(stockPuzzle != null){
			
			final Object lock = lockable;
			
			synchronized (lock) {
				if(stock != null && stock.RemoveStockPuzzle(stockPuzzle)){
					new HDDClient(context()).saveStock(stock);
				}else if(freeStock != null && freeStock.RemoveStockPuzzle(stockPuzzle)){
					new HDDClient(context()).saveFreeStock(freeStock);
				}
			}
			
			String difficultyDescription = null;
			String family = null;
			
			// There is no break, so the last matching store item wins. Both values stay null when
			// nothing matches.
			for(StoreItem si : storeItems){
				if(si.getId() == stockPuzzle.getItemTypeId()){
					difficultyDescription = si.getDisplayValue();
					family = si.getItemFamily();
				}
			}
			
			PuzzleHeader ph = new PuzzleHeader(stockPuzzle.getId(), false, difficultyDescription, family);
			
			new HDDClient(context()).saveStockPuzzle(stockPuzzle);
			
			synchronized (lockable) {
				userData.addCurrentPuzzle(stockPuzzle.getId(), ph);
				new HDDClient(context()).saveUserData(userData);
			}
			
			if(appListener != null)
				appListener.UserItemsChanged();
		}
	}

	public static boolean hasAchievements() {
		if(achievements != null)
			return true;
		
		return false;
	}

	public static ArrayList<Achievement> getAchievements() {
		return achievements;
	}

	/**
	 * Calls getUserData first, so user data must already be loaded. A request is sent when there
	 * is no saved list, or when the first saved achievement has zero creditsOnUnlock, which
	 * AchievementsReceived fills in. The listener is notified here only when a list already
	 * exists.
	 */
	public static void loadAchievements() {
		getUserData().getAchievementData().initArrays();
		if(achievements == null ){
			achievements = new HDDClient(context()).loadAchievements();
			if(achievements == null || (achievements.size() > 0 && achievements.get(0).getCreditsOnUnlock() == 0)){
				if(Helper.internetConnectionActive()){
					MbsClient mbsClient = new MbsClient();
					mbsClient.setResultListener(new App());
					mbsClient.GetAchievements();				
				}
			}
		}
		if(achievements != null){
			if(appListener != null)
				appListener.AchievementsReceived();
		}
	}

	/**
	 * On first load the received list is taken whole. Otherwise only creditsOnUnlock is copied by
	 * id, so local achieved flags survive. The listener is notified even when the reply has an
	 * error.
	 */
	@Override
	public void AchievementsReceived(String data) {
		if(!HasError(data))
		{
			Achievement [] Achievements = GetMessageData(Achievement[].class, data);
			
			if (App.achievements == null)
				App.achievements =  new ArrayList<Achievement> (Arrays.asList(Achievements));
			else
			{
				for (Achievement a : App.achievements)
				{
					for (Achievement receivedAchievement : Achievements)
					{
						if (a.getId() == receivedAchievement.getId())
						{
							a.setCreditsOnUnlock(receivedAchievement.getCreditsOnUnlock());
						}
					}
				}
			}
			
				
			new HDDClient(context()).saveAchievements(achievements);
		}
		
		if(appListener != null)
			appListener.AchievementsReceived();
		
	}

	/**
	 * Decides per store item whether to request more stock; it is a no-op while the store is not
	 * loaded. Non-default-language items are topped up to 20 only when below 20. With no user data
	 * or no stock, every type is requested. Otherwise a type is requested when credits divided by
	 * price exceed the stock count: credits 25 at price 10 gives 2.5, so a count of 2 requests
	 * more and a count of 3 does not.
	 */
	public static void loadStockFromServer(){
		if(storeItems == null)
			return;
		
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());
		
		for(StoreItem storeItem : storeItems){
			
			if(stock != null && defaultContentLanguage != null && !defaultContentLanguage.equals(storeItem.getCultureCode())){
				if(stock.getStockCountForItemType(storeItem.getItemTypeId()) < MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE)
					mbsClient.GetStock(storeItem.getItemTypeId(), MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE);
			}else if(userData == null || stock == null){
				mbsClient.GetStock(storeItem.getItemTypeId());
			}else{

				float creditPrice = storeItem.getCreditPrice();
				
				if((userData.getCredits() / creditPrice) > stock.getStockCountForItemType(storeItem.getItemTypeId())){
					mbsClient.GetStock(storeItem.getItemTypeId());
				}
			}
		}
	}
	
	
	/**
	 * Culture code derived from the user's recent puzzles or locale. While it is null every store
	 * item counts as default language.
	 */
	private static String defaultContentLanguage = null;
	
	/**
	 * Counts languages over the 20 most recently played finished puzzles. A language with more
	 * than 10 becomes the default, mapped to a culture code. With fewer than 20 finished puzzles,
	 * or no majority, it falls back to the saved locale. Once set, nothing here resets it to null.
	 */
	public static void setDefaultContentLanguage(){
		
		if(userData != null && userData.getFinishedPuzzles() != null){
			HashMap<String, Integer> languageCount = new HashMap<String, Integer>();
			
			int amount = 0;
			
			for(PuzzleHeader ph : getFinishedPuzzlesByRecency()){
				
				if(!languageCount.containsKey(ph.getLanguage()))
					languageCount.put(ph.getLanguage(), 0);
				
				languageCount.put(ph.getLanguage(), languageCount.get(ph.getLanguage()) + 1);
				amount++;
				
				// the language is only decided once enough finished puzzles have been counted
				if(amount == MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE){
					for(String language : languageCount.keySet()){
						// For example 12 "nl" and 8 "en" picks nl; 10 and 10 picks nothing, so the
						// locale fallback below applies.
						if(languageCount.get(language) > (MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE / 2)){
							defaultContentLanguage = Helper.getCultureCodeByLanguage(language);
							break;
						}
					}
					break;
				}
			}
		}
		
		if(defaultContentLanguage == null && Settings.getLocale() != null){
			defaultContentLanguage = Helper.getCultureCodeByLanguage(Settings.getLocale().getLanguage());
		}
	}
	
	
	/**
	 * The item type comes with the reply, so processStock knows which part of stock to reconcile.
	 */
	@Override
	public void StockReceived(String data, int itemTypeId) {
		StockPuzzle[] newStock = GetMessageData(StockPuzzle[].class, data);
		processStock(newStock, itemTypeId);
	}
	
	/**
	 * New puzzle ids go into the download queue, which is saved and started if idle. The stock of
	 * this type is then cut down to exactly the ids in the reply. An empty or unparsable reply
	 * leaves newStockIds empty, so every stock entry of that type is removed.
	 */
	private synchronized void processStock(StockPuzzle [] newStock, int itemTypeId){
		HashSet<Integer> newStockIds = new HashSet<Integer>();
		
		if(newStock != null && newStock.length > 0){
			
			// The stock set must exist before AddToStockQueue, which calls stock.HasStockPuzzle.
			if(App.stock == null)
				App.stock = new StockSet();
			
			for(StockPuzzle sp : newStock){
				AddToStockQueue(sp);
				newStockIds.add(sp.getId());
			}
			
			SaveStockQueue();
			
			if(!isProcessingStockQueue){
				processStockQueueItem();
			}
		}
		
		if(stock != null && syncStockSet(stock, newStockIds, itemTypeId)){
			new HDDClient(App.context()).saveStock(stock);
		}
			
	}
	
	/**
	 * Sends one download request for a random queued puzzle. GetItemForStockResult calls back
	 * here, so downloads form a chain of single requests until the queue is empty, which clears
	 * the busy flag.
	 */
	private static void processStockQueueItem(){
		isProcessingStockQueue = true;
		
		if(stockQueue == null)
			loadStockQueue();

		if(stockQueue != null && stockQueue.size() > 0){
			Integer key = GetRandomStockKey();

			StockPuzzle sp = stockQueue.get(key);
			
			MbsClient cl = new MbsClient();
			cl.setResultListener(new App());
			
			cl.GetItemForStock(sp.getId(), sp.getItemKey());
		}else{
			isProcessingStockQueue = false;
		}
	}
	
	/**
	 * keySet is copied to an array under the lock so the random index stays within the current key
	 * count. An empty queue would throw here, so callers check size first.
	 */
	private static Integer GetRandomStockKey(){
		Integer key;
		
		synchronized (lockable) {
			Object[] keys = stockQueue.keySet().toArray();
			Random r = new Random();
			key = (Integer) keys[r.nextInt(keys.length)];
		}
		
		return key;
	}
	
	/**
	 * Puzzles already in stock are skipped; a repeated id replaces the queued entry.
	 */
	private static void AddToStockQueue(StockPuzzle stockPuzzle) {
		synchronized (lockable) {
			
			if(stockQueue == null)
				loadStockQueue();
			
			if(!stock.HasStockPuzzle(stockPuzzle.getItemTypeId(), stockPuzzle.getId()))
				stockQueue.put(stockPuzzle.getId(), stockPuzzle);
		}
	}
	
	/**
	 * Clones under the lock and writes outside it, so the save does not hold lockable during the
	 * write.
	 */
	private void SaveStockQueue(){
		HashMap<Integer, StockPuzzle> sq;
		
		synchronized (lockable) {
			sq = (HashMap<Integer, StockPuzzle>) stockQueue.clone();
		}
		
		HDDClient hc = new HDDClient(App.context());
		hc.saveStockQueue(sq);
	}
	
	private static void RemoveFromStockQueue(StockPuzzle stockPuzzle) {
		synchronized (lockable) {
			stockQueue.remove(stockPuzzle.getId());	
		}
	}

	/**
	 * Moves one downloaded puzzle from the queue into stock, then requests the next. If the reply
	 * does not parse, no next request is made here.
	 */
	@Override
	public void GetItemForStockResult(String data) {
		StockPuzzle newItem = GetMessageData(StockPuzzle.class, data);
		
		if(newItem != null){

			if(stock == null)
				stock = new StockSet();

			synchronized (lockable) {
				stock.AddStockPuzzle(newItem);
			}

			RemoveFromStockQueue(newItem);

			// Saves every time the remaining count is a multiple of 100, including when it reaches
			// 0. For example 250 down to 249 does not save, but 201 down to 200 does.
			if((stockQueue.size() % 100) == 0){
				synchronized (lockable) {
					new HDDClient(App.context()).saveStock(stock);	
				}
				
				SaveStockQueue();
			}

			// A count of exactly 1 means this is the first puzzle of its type, which is when the
			// listener is told.
			if(stock.getStockCountForItemType(newItem.getItemTypeId()) == 1)
				if(appListener != null)
					appListener.NewStockItemTypeReceived();

			processStockQueueItem();
		}
	}

	/**
	 * Reads only the saved copy, so stock can remain null.
	 */
	public static void loadStock() {
		if(stock == null){
			stock = new HDDClient(App.context()).loadStock();
		}
	}
	
	/**
	 * Falls back to an empty map, so callers can use stockQueue without a null check afterwards.
	 */
	private static void loadStockQueue() {
		if(stockQueue == null){
			stockQueue = new HDDClient(App.context()).loadStockQueue();
			
			if(stockQueue == null)
				stockQueue = new HashMap<Integer, StockPuzzle>();
		}
	}

	public static boolean hasFreeStock(){
		if(freeStock != null)
			return true;
			
		return false;
	}
	
	/**
	 * Same pattern as loadUserData: a saved copy notifies at once, otherwise the reply path
	 * notifies later.
	 */
	public static void loadFreeStock(){
		if(!hasFreeStock()){
			freeStock = new HDDClient(App.context()).loadFreeStock();
			
			if(freeStock == null)
				loadFreeStockFromServer();
			else{
				if(App.appListener != null)
					App.appListener.FreeStockReceived();
			}
		}
	}
	
	/**
	 * Sends one free-stock request per store item type; it does nothing while the store is not
	 * loaded.
	 */
	private static void loadFreeStockFromServer(){
		if(storeItems == null)
			return;
		
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());

		for(StoreItem storeItem : storeItems){
			mbsClient.GetFreeStock(storeItem.getItemTypeId());
		}
	}

	@Override
	public void FreeStockReceived(String data, int itemTypeId) {
		StockPuzzle[] newFreeStock = GetMessageData(StockPuzzle[].class, data);
		processFreeStock(newFreeStock, itemTypeId);
	}
	
	public static StockSet getFreeStock(){
		return freeStock;
	}
	
	/**
	 * Unlike processStock, free puzzles go straight into the set without a download queue. The
	 * listener hears only when the free set is created for the first time. Afterwards the type is
	 * trimmed to the received ids, with the same empty-reply effect as in processStock.
	 */
	private synchronized void processFreeStock(StockPuzzle [] newFreeStock, int itemTypeId){

		boolean newEntry = false;
		HashSet<Integer> newFreeStockIds = new HashSet<Integer>();
		
		if(newFreeStock != null && newFreeStock.length > 0){
			
			// Filling a separate set lets freeStock change from null only once it holds the
			// received puzzles.
			StockSet tmpFreeStock;
			
			if(freeStock == null){
				tmpFreeStock = new StockSet();
				newEntry = true;
			}else
				tmpFreeStock = freeStock;
			
			synchronized (lockable) {
				for(StockPuzzle sp : newFreeStock){
					tmpFreeStock.AddStockPuzzle(sp);
					newFreeStockIds.add(sp.getId());
				}

				freeStock = tmpFreeStock;
				new HDDClient(App.context()).saveFreeStock(freeStock);
				
				if(newEntry && App.appListener != null){
					App.appListener.FreeStockReceived();
				}
			}
		}
		
		if(freeStock != null && syncStockSet(freeStock, newFreeStockIds, itemTypeId))
			new HDDClient(App.context()).saveFreeStock(freeStock);
	}
	
	/**
	 * Removes every id of the given type that is not in ids and reports whether anything went. For
	 * example stock {1,2,3} with ids {2,3,4} removes 1 and returns true; 4 is not added here.
	 * Removal waits until the loop ends so the set is not changed while being iterated.
	 */
	private boolean syncStockSet(StockSet stock, HashSet<Integer> ids, int itemTypeId){

		ArrayList<Integer> toBeRemoved = new ArrayList<Integer>();
		
		boolean changed = false;
		
		for(int stockId : stock.getStockForItemType(itemTypeId)){
			if(!ids.contains(stockId)){
				toBeRemoved.add(stockId);
				changed = true;
			}
		}
		
		for(int id : toBeRemoved){
			stock.RemoveStockPuzzle(itemTypeId, id);
		}	
		
		return changed;
	}
	
	public static boolean isStoreLoaded(){
		if(storeItems != null)
			return true;
		
		return false;
	}

	public static ArrayList<StoreItem> getStoreItems() {
		return storeItems;
	}

	/**
	 * A saved copy notifies the listener at once; otherwise StoreItemsReceived does it later.
	 */
	public static void loadStoreItems() {
		if(!isStoreLoaded()){
			storeItems = new HDDClient(App.context()).loadStoreItems();
			
			if(storeItems == null){
				MbsClient mbsClient = new MbsClient();
				mbsClient.setResultListener(new App());
				mbsClient.GetStoreItems();
			}else{
				if(appListener != null)
					appListener.StoreItemsReceived();
			}
		}
	}
	
	public static void refreshStoreItems(){
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());
		mbsClient.GetStoreItems();
	}
	
	/**
	 * Insertion-sorts by displayOrder: each item goes before the first one with a greater order,
	 * so equal orders keep their received order. Orders 3, 1, 2 give [3], then [1,3], then
	 * [1,2,3]. The list is saved before checkStock, which reads storeItems.
	 */
	@Override
	public void StoreItemsReceived(String data) {
		StoreItem [] tmpStoreItems = GetMessageData(StoreItem[].class, data);
		
		if(tmpStoreItems != null){
			
			ArrayList<StoreItem> sortedItems = new ArrayList<StoreItem>();
			
			for(StoreItem tmpStoreItem : tmpStoreItems){
				
				boolean inserted = false;
				
				for(int i=0; i<sortedItems.size(); i++) {
					if(sortedItems.get(i).getDisplayOrder() > tmpStoreItem.getDisplayOrder()) {
						sortedItems.add(i, tmpStoreItem);
						inserted = true;
						break;
					}
				}
				
				if(!inserted) {
					sortedItems.add(tmpStoreItem);
				}
			}
			
			
			storeItems = sortedItems;
			
			new HDDClient(App.context()).saveStoreItems(storeItems);
			
			checkStock();
			
			if(appListener != null){
				appListener.StoreItemsReceived();
			}
			
		}else{
			if(appListener != null){
				appListener.ActionFailed();
			}
		}
	}
	
	/**
	 * Uses the same rules as loadStockFromServer to decide whether any type is short, and reads
	 * userData without a null check. No request is sent while the download queue still holds
	 * puzzles not yet counted in stock.
	 */
	private void checkStock(){
		boolean toBeUpdated = false;
		
		if(stock != null){
			//is current stock different from userdata?
			
			for(StoreItem storeItem : storeItems){
				float creditPrice = storeItem.getCreditPrice();
				int userDataStock = userData.getCredits();				
				int availableStock = stock.getStockCountForItemType(storeItem.getItemTypeId());
				
				if(defaultContentLanguage != null && !defaultContentLanguage.equals(storeItem.getCultureCode())){
					if(availableStock < MAX_STOCKSIZE_FOR_NON_DEFAULT_LANGUAGE)
						toBeUpdated = true;
				}else if((userDataStock / creditPrice) > availableStock){
					toBeUpdated = true;
				}
				
			}
		}else if(stock == null && userData.getCredits() > 0){
			//user has credits we have no stock
			toBeUpdated = true;
		}
		
		if(toBeUpdated){

			boolean queueProcessing = false;
			
			if(stockQueue != null && stockQueue.size() > 0){
				queueProcessing =true;
			}
			
			if(!queueProcessing)
				loadStockFromServer();
		}
	}
	
	/**
	 * Loads the saved puzzle and gunzips its content into XML text; an IOException yields null.
	 */
	public static String getPuzzleXml(int itemId){
		StockPuzzle sp = new HDDClient(App.context()).loadStockPuzzle(itemId);

		String xml;

		try {
			xml = GZipCompressor.decompress(sp.getContent());
		} catch (IOException e) {
			e.printStackTrace();
			xml = null;
		}
		
		return xml;
	}
	
	/**
	 * Reads the whole asset in one read sized by available() and decodes it with the platform
	 * default charset. It returns null on an IOException.
	 */
	public static String getXmlFromAssets(String file){
		AssetManager assetManager = App.context().getAssets();
		
		String xml;
		
		try {
			InputStream inputStream = assetManager.open("testcontent/" + file);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			xml = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			xml = null;
		}

		return xml;
	}
	
	/**
	 * Returns the first testcontent file whose root element, or the first child of a puzzlexml
	 * wrapper, has a languagecode attribute equal to ci ignoring case. It returns "" when no file
	 * matches or listing fails.
	 */
	public static String testXmlByLanguage(String ci){
		AssetManager assetManager = App.context().getAssets();
		
		String xml;
		
		try {
			
			String[] files = App.context().getAssets().list("testcontent");

			if(files.length > 0){
                
				for(String file : files){
					InputStream inputStream = assetManager.open("testcontent/" + file);
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    xml = new String(buffer);
                    
                        
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    Document _xmlDocument = null;
                    
                    try {
                    	db = dbf.newDocumentBuilder();
    				    _xmlDocument = db.parse(new ByteArrayInputStream(xml.getBytes()));
                    } catch (Exception e) {
                    	//error
                    }
				   
					// The first file that fails to parse ends the whole search with "", even if
					// later files would match.
					if(_xmlDocument == null) return "";
					
					Node rootNode = _xmlDocument.getFirstChild();
					
					if(rootNode.getNodeName().equalsIgnoreCase("puzzlexml"))
					{
						rootNode = rootNode.getFirstChild();
					}

					if(rootNode.getAttributes().getNamedItem("languagecode").getNodeValue() != null)
					{
						if(rootNode.getAttributes().getNamedItem("languagecode").getNodeValue().equalsIgnoreCase(ci)){
							return xml;
						}
					}
				}
			}
		return "";
			
		} catch (IOException e1) { 
			return "";
		}
	}
	
	/**
	 * Name of the asset most recently opened by testPuzzleByIndex.
	 */
	public static String currentFileName = "";
	
	/**
	 * Returns the file text only when it parses as XML, otherwise "". It also records the file
	 * name in currentFileName.
	 */
	public static String testPuzzleByIndex(int idx, String fileName, AssetManager assetManager){
		
		String xml;
        
		try {
			InputStream inputStream = assetManager.open("testcontent/" + fileName);
			
			App.currentFileName = fileName;
			
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			xml = new String(buffer);
                    
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			Document _xmlDocument = null;
                    
			try {
				db = dbf.newDocumentBuilder();
			    _xmlDocument = db.parse(new ByteArrayInputStream(xml.getBytes()));
			} catch (Exception e) {
				//error
			}
				   
			if(_xmlDocument == null) return "";
			
			return xml;
			
		} catch (IOException e1) { 
			return "";
		}
	}
	
	public static void SavePuzzle(Puzzle puzzle)
	{
		HDDClient client = new HDDClient(App.context());
		client.savePuzzle(puzzle);
	}
	
	/**
	 * Only puzzles in the current list are updated. A solved puzzle moves to finished and updates
	 * hint, note, achievement and statistics data. An unsolved one becomes Playing when percentage
	 * is above 0, while 0 leaves its state as it was. Only a state change is queued for sending.
	 */
	public static void saveProgress(Puzzle puzzle, int percentage, Boolean puzzleSolved)
	{
		PuzzleHeader currentPuzzle = userData.getCurrentPuzzle(puzzle.getId());
		
		if(currentPuzzle == null)
			return;
		
		// An empty or null level becomes "0" so parseInt does not fail; a non-numeric level still
		// throws NumberFormatException.
		if(puzzle.level == null || puzzle.level.length() == 0){
			puzzle.level = "0";
		}
		
		currentPuzzle.setLevel(Integer.parseInt(puzzle.level));
		currentPuzzle.setLastPlayedDate(new Date());
		currentPuzzle.setFillPercentage(percentage);
		currentPuzzle.setTimePlayed(puzzle.getTimePlayed());
		
		PuzzleState previousState = currentPuzzle.getPuzzleState();
		
		if(puzzleSolved){
			
			userData.removeCurrentPuzzle(currentPuzzle.getPuzzleId());
			// The same header object is moved, so the setters below still change the stored
			// finished entry.
			userData.addFinishedPuzzle(currentPuzzle.getPuzzleId(), currentPuzzle);
			
			currentPuzzle.setPuzzleState(PuzzleState.Finished);
			
			currentPuzzle.SetHintsUsed(puzzle.getHintsUsedCount());
			currentPuzzle.SetNotesUsed(puzzle.getNotesUsedCount());
			
			App.getUserData().getAchievementData().puzzleSolved(currentPuzzle, puzzle.hasUsedHints(), puzzle.hasUsedNotes(), puzzle.hasUsedCorrections());
			App.getUserData().GetStatisticsData().AddPuzzlesCompleted(1);
		}else {
			if(percentage > 0)
				currentPuzzle.setPuzzleState(PuzzleState.Playing);
		}
		
		if(currentPuzzle.getPuzzleState() != previousState)
			App.ChangeItemState(currentPuzzle);
		
		new HDDClient(App.context()).saveUserData(userData);
	}
	
	public static Puzzle LoadPuzzle(int puzzleId)
	{
		return new HDDClient(App.context()).loadPuzzle(puzzleId);
	}

	/**
	 * Works like GetItemFromStock but deducts no credits. freeStock must be loaded. It returns -1
	 * when the type is empty or the set yields a negative id.
	 */
	public static int GetItemFromFreeStock(int itemTypeId, String difficultyDescription, String family){
		if(freeStock.getStockCountForItemType(itemTypeId) > 0){
			
			int puzzleId = freeStock.getItemFromStock(itemTypeId);
			
			if(puzzleId < 0)
				return -1;
			
			HDDClient hddClient = new HDDClient(App.context());
			
			hddClient.saveFreeStock(freeStock);
			
			PuzzleHeader ph = new PuzzleHeader(puzzleId, true, difficultyDescription, family);
			userData.addCurrentPuzzle(puzzleId, ph);

			hddClient.saveUserData(userData);
			
			BuyItem(puzzleId);
			
			return puzzleId;
		}
		
		return -1;
	}
	
	/**
	 * Compares ci with the language part of each culture code, so "nl-NL" matches "nl". Distinct
	 * display values are collected in store order, parsed as integers, so a non-numeric value
	 * throws NumberFormatException.
	 */
	public static ArrayList<Integer> GetAllDifficultiesByLanguage(String ci)
	{
		ArrayList<Integer> basicDifficulties = new ArrayList<Integer>();
		
		ArrayList<StoreItem> storeItems = getStoreItems();
		for(int z=0;z<storeItems.size() ; z++ ){
			if (storeItems.get(z) != null){
				if(ci.equalsIgnoreCase(storeItems.get(z).getCultureCode().split("-")[0])){
					Integer newVal = Integer.valueOf(storeItems.get(z).getDisplayValue());
					if(!basicDifficulties.contains(newVal))
						basicDifficulties.add(newVal);
				}
			}
			
		}
		
		return basicDifficulties;
	}

	/**
	 * Takes a puzzle of the type from stock under the lock and saves only when one was obtained.
	 * It then deducts the price, records the header and queues the purchase. Returns the puzzle
	 * id, or -1.
	 */
	public static int GetItemFromStock(int itemTypeId, String difficultyDescription, String family) {
		
		if(stock.getStockCountForItemType(itemTypeId) > 0){
			HDDClient hddClient = new HDDClient(App.context());
			
			int puzzleId;
			
			synchronized (lockable) {
				puzzleId = stock.getItemFromStock(itemTypeId);
				
				if(puzzleId >= 0)
					hddClient.saveStock(stock);
			}
			
			if(puzzleId < 0)
				return -1;
			
			int creditPrice = 0;
			
			for(StoreItem si : storeItems){
				if(si.getItemTypeId() == itemTypeId)
					creditPrice = si.getCreditPrice();
			}
			
			// Credits drop here before any reply; the queued purchase keeps UserDataReceived from
			// overwriting them until confirmed. The price is from the last store item with this
			// type, or 0 if none matches.
			userData.setCredits(userData.getCredits() - creditPrice);
			
			PuzzleHeader ph = new PuzzleHeader(puzzleId, true, difficultyDescription, family);
			userData.addCurrentPuzzle(puzzleId, ph);

			hddClient.saveUserData(userData);
			
			BuyItem(puzzleId);
			
			App.getUserData().getAchievementData().puzzlePurchased(difficultyDescription);
			
			return puzzleId;
		}
		
		return -1;
	}

	public static void archiveFinishedPuzzles(){
		for(PuzzleHeader ph : userData.getFinishedPuzzlesValues()){
			ph.setIsArchived(true);
		}
		
		new HDDClient(App.context()).saveUserData(userData);
	}

	/**
	 * Appends and saves before sending, so the change is kept if the request never completes.
	 */
	public static void ChangeItemState(PuzzleHeader ph) {
		if(updateItemStateQueue == null)
			updateItemStateQueue = new HDDClient(App.context()).loadItemStateQueue();
		
		updateItemStateQueue.add(ph);
		new HDDClient(App.context()).saveItemStateQueue(updateItemStateQueue);
		
		processItemStateQueue();
	}
	
	/**
	 * Every call resends all pending entries. Entries leave the queue only on a successful reply,
	 * or when they are null or their send throws, in which case they are dropped and logged rather
	 * than retried.
	 */
	private static void processItemStateQueue(){
		if(updateItemStateQueue == null)
			updateItemStateQueue = new HDDClient(App.context()).loadItemStateQueue();
		
		// Iterating a clone lets entries be removed from the real queue inside the loop and from
		// reply callbacks.
		ArrayList<PuzzleHeader> queue = (ArrayList<PuzzleHeader>) updateItemStateQueue.clone();
		
		MbsClient mbsClient = new MbsClient();
		mbsClient.setResultListener(new App());

		for(PuzzleHeader ph : queue){
			if(ph == null)
				updateItemStateQueue.remove(ph);
			else {
				try{
					mbsClient.UpdateItemState(ph);
				}catch(Exception ex){
					updateItemStateQueue.remove(ph);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);

					App.WriteLog("Exception: "+ex.getMessage()+"\r\n"+sw.toString(), Catagory.SystemInfo);
				}
			}
		}
	}

	/**
	 * On an error reply the header stays queued and is resent by the next processItemStateQueue.
	 */
	@Override
	public void UpdateItemStateResult(String data, PuzzleHeader ph) {
		if(!HasError(data)){
			updateItemStateQueue.remove(ph);
			new HDDClient(App.context()).saveItemStateQueue(updateItemStateQueue);
		}	
	}

	
	/**
	 * Saved before sending so the purchase can be resent by processQueuesAndRefreshData later.
	 */
	public static void BuyItem(int puzzleId)
	{
		if(itemPurchaseQueue == null)
			itemPurchaseQueue = new HDDClient(App.context()).loadPurchaseQueueu();
		
		itemPurchaseQueue.add(puzzleId);
		new HDDClient(App.context()).savePurchaseQueue(itemPurchaseQueue);

		processPurchaseQueue();
	}
	
	public static void BuyCreditStoreItem(CreditStoreItemPurchase purchase)
	{
		if(creditItemPurchaseQueue == null)
			creditItemPurchaseQueue = new HDDClient(App.context()).loadCreditPurchaseQueueu();
		
		WriteLog("Store purchase: save", Catagory.Credits);
		creditItemPurchaseQueue.add(purchase);
		new HDDClient(App.context()).saveCreditPurchaseQueue(creditItemPurchaseQueue);
		WriteLog("Store purchase: save end", Catagory.Credits);
		
		processCreditPurchaseQueue();
	}
	
	private static boolean isFirstQueueCheck = true;
	
	/**
	 * Resends all credit purchases on every call, since that queue has no busy flag. It restarts
	 * the purchase and download chains when idle and sends item states only when no item purchase
	 * is pending. Queue sizes are logged once per process, which needs loaded user data.
	 */
	public static void processQueuesAndRefreshData(){
	
		loadStock();
		processCreditPurchaseQueue();
		
		if(!isProcessingItemPurchaseQueue)
			processPurchaseQueue();
			
		if(!isProcessingStockQueue)
			processStockQueueItem();
		
		if(itemPurchaseQueue == null || itemPurchaseQueue.size() == 0)
		{
			processItemStateQueue();
		}
		
		if(isFirstQueueCheck){
			LogQueues();
			isFirstQueueCheck = false;
		}
	}

	/**
	 * Both are saved because achievement progress is also part of userData.
	 */
	public static void saveAchievements() {
		new HDDClient(App.context()).saveAchievements(achievements);
		new HDDClient(App.context()).saveUserData(userData);
	}

	private static Date lastUserDataSyncDate = null;
	
	/**
	 * Runs when never synced, while registering, or more than 60 s after the last request. For
	 * example a request 30 s ago while not registering returns at once.
	 */
	public static void refreshUserData(){
		
		if(!(lastUserDataSyncDate == null || isRegistering || ((new Date().getTime() - lastUserDataSyncDate.getTime()) > refreshAfterMillis)))
			return;

		loadUserDataFromServer();
		syncAchievements();
		
		// The timestamp marks the request, not the reply, so a failed request still starts the
		// throttle.
		lastUserDataSyncDate = new Date();
		
	}

	/**
	 * Sends only the first queued id; BuyItemResult calls back here, so purchases go out one at a
	 * time in queue order. With an empty queue the busy flag is left as it is, and exceptions are
	 * swallowed.
	 */
	private static void processPurchaseQueue(){
		if(itemPurchaseQueue == null)
			itemPurchaseQueue = new HDDClient(App.context()).loadPurchaseQueueu();
		
		try{
			ArrayList<Integer> queue = (ArrayList<Integer>) itemPurchaseQueue.clone();
	
			MbsClient mbsClient = new MbsClient();
	
			mbsClient.setResultListener(new App());
			
			for(Integer itemId : queue){
				isProcessingItemPurchaseQueue = true;
				mbsClient.BuyItem(itemId);
				break;
			}
		}catch(Exception ex){
		
		}
	}
	
	/**
	 * Builds a line such as "ipq: 2 cipq: 0 uisq: 1 credits: 40". userData must be non-null.
	 */
	public static void LogQueues(){
		String queues = "";
		
		if(itemPurchaseQueue != null)
			queues += "ipq: "+itemPurchaseQueue.size();
		
		if(creditItemPurchaseQueue != null)
			queues += " cipq: "+creditItemPurchaseQueue.size();
		
		if(updateItemStateQueue != null)
			queues += " uisq: "+updateItemStateQueue.size();
		
		queues += " credits: "+userData.getCredits();
		
		WriteLog("QueueSizes: "+queues, Catagory.Credits);
	}
	
	/**
	 * Sends every queued credit purchase at once. Each stays queued, and is resent on later calls,
	 * until a success reply removes it.
	 */
	private static void processCreditPurchaseQueue(){
		if(creditItemPurchaseQueue == null)
			creditItemPurchaseQueue = new HDDClient(App.context()).loadCreditPurchaseQueueu();
		
		try{
			ArrayList<CreditStoreItemPurchase> queue = (ArrayList<CreditStoreItemPurchase>) creditItemPurchaseQueue.clone();
	
			MbsClient mbsClient = new MbsClient();
	
			mbsClient.setResultListener(new App());
			
			for(CreditStoreItemPurchase item : queue){
				WriteLog("Process credit purchase queue item", Catagory.Credits);
				mbsClient.BuyCreditStoreItem(item);
			}
		}catch(Exception ex){
		
		}
	}

	@Override
	public void BuyCreditsResult(String data, CreditStoreItemPurchase item) {
		if(!HasError(data)){
			WriteLog("Process credit purchase queue item result", Catagory.Credits);
			AdjustCreditPurchaseQueue(item);
		}
	}
	
	/**
	 * User data is reloaded only when no item purchase is pending, since UserDataReceived would
	 * return early otherwise. itemPurchaseQueue must already be loaded here.
	 */
	private synchronized void AdjustCreditPurchaseQueue(CreditStoreItemPurchase item){
		creditItemPurchaseQueue.remove(item);
		new HDDClient(App.context()).saveCreditPurchaseQueue(creditItemPurchaseQueue);
		
		if(itemPurchaseQueue.size() == 0)
			loadUserDataFromServer();
	}

	/**
	 * Status code 2 also removes the id. On other errors it stays at the head, so the following
	 * call sends the same id again.
	 */
	@Override
	public void BuyItemResult(String data, int puzzleId) {
		if(!HasError(data) || GetStatusCode(data) == 2)	
			AdjustPurchaseQueue(puzzleId);

		processPurchaseQueue();
	}
	
	public static void GetCreditStoreItems()
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.GetCreditStoreItems();
	}
	
	public static void GetCreditRewardItems()
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.GetCreditRewardItems();
	}
	
	public static void ClaimReward(int id)
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.ClaimReward(id);
	}
	
	public static void GetGlobalAverages()
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.GetGlobalGameAveragesPerLevel();
	}
	
	public static void CheckWeeklyPuzzleDate()
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.GetWeeklyPuzzleDate();
	}
	
	public static void GetWeeklyPuzzle()
	{
		MbsClient mbc = new MbsClient();
		mbc.setResultListener(new App());
		mbc.GetWeeklyPuzzle();
	}
	
	/**
	 * The "Data" payload is read as milliseconds since the epoch. The listener is notified even on
	 * error.
	 */
	@Override
	public void GetWeeklyPuzzleDateResult(String data) {
		boolean error = HasError(data);
		if(!error)
		{
			long puzzleDate =  GetMessageData(Long.class, data);
			Date dt = new Date(puzzleDate);
			
			getUserData().setNextWeeklyPuzzleDate(dt);
			saveUserData();
			
			PushNotification.ScheduleWeeklyPuzzleNotification(App.context());
		}
		if(appListener != null)
			appListener.WeeklyPuzzleReceived();
	}

	/**
	 * Saves the puzzle as a weekly puzzle and then starts the next cycle by clearing the date and
	 * requesting a new one. The listener is notified in every case.
	 */
	@Override
	public void GetWeeklyPuzzleResult(String data) {
		StockPuzzle stockPuzzle = null;
		if(!HasError(data))
		{
			stockPuzzle = GetMessageData(StockPuzzle.class, data);
			
			if(stockPuzzle != null){
				
				String difficultyDescription = null;
				String puzzleFamily = null;
				
				for(StoreItem si : storeItems){
					if(si.getId() == stockPuzzle.getItemTypeId()){
						difficultyDescription = si.getDisplayValue();
						puzzleFamily = si.getItemFamily();
					}
				}
				
				PuzzleHeader ph = new PuzzleHeader(stockPuzzle.getId(), false, difficultyDescription, puzzleFamily);
				// The issue number is taken from the scheduled date, so this must happen before
				// the date is cleared below.
				ph.setIssueNumber(Helper.GetWeekNumberFromDate(userData.getNextWeeklyPuzzleDate()));
				new HDDClient(App.context()).saveStockPuzzle(stockPuzzle);
				
				synchronized (lockable) {
					userData.addWeeklyPuzzle(stockPuzzle.getId(), ph);
					new HDDClient(App.context()).saveUserData(userData);
				}
			}
			
		}
		if(stockPuzzle != null){
			getUserData().setNextWeeklyPuzzleDate(null);
			getUserData().setNextWeeklyPuzzleNotificationShown(false);
			saveUserData();
			
			CheckWeeklyPuzzleDate();
			newWeeklyPuzzleReceived = true;
		}
		if(appListener != null)
			appListener.WeeklyPuzzleReceived();
	}
	
	/**
	 * Linear search by store item id; returns null when no item matches. The store must be loaded.
	 */
	public static StoreItem getStoreItemById(int id)
	{
        for(StoreItem item : storeItems)
        {
        	if(item.getId() == id){
        		return item;
        	}	
        }
        return null;
	}
	
	private static boolean checkedWeeklyPuzzleDate = false;
	
	/**
	 * True only when no date is stored and SetWeeklyPuzzleDateChecked has not been called. Nothing
	 * in this class clears that flag again.
	 */
	public static boolean shouldGetNextPuzzleDate()
	{
		if(getUserData().getNextWeeklyPuzzleDate() == null && !checkedWeeklyPuzzleDate)
			return true;
		else
			return false;	
	}
		
	private static boolean checkedWeeklyPuzzle = false;
	
	/**
	 * True when a stored date has passed and the check flag is unset. ResetWeeklyPuzzleChecked
	 * enables it again.
	 */
	public static boolean shouldGetNextWeeklyPuzzle()
	{
		if(getUserData().getNextWeeklyPuzzleDate() == null)
			return false;
		
		if(new Date().getTime() > getUserData().getNextWeeklyPuzzleDate().getTime() && !checkedWeeklyPuzzle)
			return true;
		else
			return false;	
	}
	
	public static void SetWeeklyPuzzleChecked()
	{
		checkedWeeklyPuzzle = true;
	}
	
	public static void ResetWeeklyPuzzleChecked()
	{
		checkedWeeklyPuzzle = false;
	}
	
	public static void SetWeeklyPuzzleDateChecked()
	{
		checkedWeeklyPuzzleDate = true;
	}

	/**
	 * items is null when the reply does not parse, and is passed on as is.
	 */
	@Override
	public void CreditStoreItemsReceived(String data) {
		CreditStoreItem[] items = GetMessageData(CreditStoreItem[].class, data);
		if(appListener != null)
			appListener.CreditStoreItemsReceived(items);
	}

	@Override
	public void CreditRewardItemsReceived(String data) {
		CreditRewardItem[] items = GetMessageData(CreditRewardItem[].class, data);
		if(appListener != null)
			appListener.CreditRewardItemsReceived(items);
	}

	/**
	 * The cast selects remove(Object), so the value is removed rather than the element at that
	 * index. For queue [7, 3], removing 3 drops the value 3 instead of failing on index 3. An
	 * emptied queue clears the busy flag and reloads credits.
	 */
	private synchronized void AdjustPurchaseQueue(int id){
		itemPurchaseQueue.remove((Integer)id);
		new HDDClient(App.context()).savePurchaseQueue(itemPurchaseQueue);

		if(itemPurchaseQueue.size() == 0){
			isProcessingItemPurchaseQueue=false;
			loadUserDataFromServer();
		}
	}

	/**
	 * Stays null when the reply does not parse.
	 */
	@Override
	public void GetGlobalAveragesPerLevelResult(String data) {
		globalAveragesResultPerLevel = GetMessageData(GlobalAveragesResultPerLevel[].class, data);		
	}

	/**
	 * When asked, the whole user log is sent as one string.
	 */
	@Override
	public void ShouldSyncUserLog(String data) {
		boolean syncUserLog = GetMessageData(Boolean.class, data).booleanValue();
		
		if(syncUserLog){
			setUserLog();
			
			MbsClient mcl = new MbsClient();
			mcl.SendUserLog(userLog.GetUserLogString());
		}
	}
	
	public static GlobalAveragesResultPerLevel [] GetGlobalAverageResults()
	{
		if(globalAveragesResultPerLevel != null)
		{
			return globalAveragesResultPerLevel;
		}
		return null;
	}

	/**
	 * Queues are left intact; only the busy flags are cleared, so processQueuesAndRefreshData can
	 * restart both chains.
	 */
	@Override
	public void RequestFailed(String data) {
		if(appListener != null){
			appListener.ActionFailed();
		}
		isProcessingItemPurchaseQueue = false;
		isProcessingStockQueue = false;
	}

	public static int getCurrentItemId() {
		return currentItemId;
	}

	public static void setCurrentItemId(int currentItemId) {
		App.currentItemId = currentItemId;
	}
	
	private static String GetGoogleJsonString(){
		String message;

		try {
			InputStream inputStream = context().getAssets().open("google-services.json");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			message = new String(buffer, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			message = null;
		}
		
		return message;
	}
	
	/**
	 * Each reply is a JSON object whose "Data" field text is parsed again by Gson into the target
	 * type. Returns null when the outer JSON is invalid or lacks Data; a malformed inner payload
	 * makes Gson throw an unchecked exception, which is not caught here.
	 */
	private <T> T GetMessageData(Class<T> classOfT, String data){
		T genericData = null;
		String tmpData = null;
		
		try {
			tmpData = (new JSONObject(data)).getString("Data");
			genericData = new Gson().fromJson(tmpData, classOfT);
						
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return genericData;
	}
	
	/**
	 * A reply counts as an error when ErrorMessage is present and not JSON null, or when it is not
	 * valid JSON. {"ErrorMessage":null} is not an error.
	 */
	private boolean HasError(String data){
		boolean hasError;


		try {
			JSONObject request = new JSONObject(data);
			hasError = !request.isNull("ErrorMessage");
		} catch (JSONException e) {
			e.printStackTrace();
			hasError = true;
		}

		return hasError;
	}
	
	/**
	 * Returns 0 when StatusCode is missing or the text is not JSON.
	 */
	private int GetStatusCode(String data){
		int code = 0;
				
		try {
			JSONObject request = new JSONObject(data);
			code = request.getInt("StatusCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		return code;
	}

	/**
	 * The flag is set after the request is handed to the client, and is cleared in
	 * UserDataReceived.
	 */
	public static void RegisterUser(String email, boolean subscribe) {
		MbsClient mc = new MbsClient();
		mc.setResultListener(new App());
		mc.RegisterUser(email, subscribe);
		isRegistering = true;
	}

	/**
	 * Error replies are ignored without any message to the user.
	 */
	@Override
	public void RegisterUserResult(String data) {
		boolean error = HasError(data);
		
		if(!error)
		{
			final RelativeLayout rl = (RelativeLayout)App.context().findViewById(mainView);
			
			rl.post(new Runnable() {
						@Override public void run() {
							RegisteredUserDialog alert = new RegisteredUserDialog();
							rl.addView(alert);
						}
					});
		  }
		}

	/**
	 * Clears the field only for the listener currently registered, so removing an older listener
	 * cannot drop a newer one.
	 */
	public static void removeAppListener(AppListener appListener) {
		if(App.appListener == appListener)
			App.appListener = null;
	}
	
	/**
	 * Insertion-sorts by last played time, newest first, and each header needs a non-null date.
	 * Times 5, 9, 7 give [5], then [9,5], then [9,7,5].
	 */
	public static ArrayList<PuzzleHeader> getCurrentPuzzlesByRecency() {
		
		ArrayList<PuzzleHeader> phList = new ArrayList<PuzzleHeader>();
		
		for(PuzzleHeader ph : userData.getCurrentPuzzlesValues()){
			
			boolean added = false;
			
			for(int i=0; i<phList.size(); i++){
				if(ph.getLastPlayedDate().getTime() > phList.get(i).getLastPlayedDate().getTime()){
					phList.add(i, ph);
					added = true;
					break;
				}
			}
			
			if(!added)
				phList.add(ph);
		}
		
		return phList;
	}

	/**
	 * Same newest-first order for finished puzzles; setDefaultContentLanguage relies on it to
	 * sample the most recent ones.
	 */
	public static ArrayList<PuzzleHeader> getFinishedPuzzlesByRecency() {
		
		ArrayList<PuzzleHeader> phList = new ArrayList<PuzzleHeader>();
		
		for(PuzzleHeader ph : userData.getFinishedPuzzlesValues()){
			
			boolean added = false;
			
			for(int i=0; i<phList.size(); i++){
				if(ph.getLastPlayedDate().getTime() > phList.get(i).getLastPlayedDate().getTime()){
					phList.add(i, ph);
					added = true;
					break;
				}
			}
			
			if(!added)
				phList.add(ph);
		}
		
		return phList;
	}

	/**
	 * Each player stays referenced here from start until its completion listener releases it.
	 */
	public static Set<MediaPlayer> activePlayers = new HashSet<MediaPlayer>();
	public static boolean isAppClosing = false;
	
	/**
	 * Skipped when sound is off or MediaPlayer.create returns null for the resource.
	 */
	public static void playSound(int resId){
		if(!Settings.isSoundEnabled())
			return;

		MediaPlayer mediaPlayer = MediaPlayer.create(App.context(), resId);

		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			activePlayers.add(mediaPlayer);

			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					activePlayers.remove(mp);
				}
			});
			mediaPlayer.start();
		}
	} 

	public static boolean hasWeeklyPuzzleFailedLoading()
	{
		return weeklyPuzzleFailedLoading;
	}

	private static final boolean weeklyPuzzleFailedLoading = false;
	/**
	 * Set true by GetWeeklyPuzzleResult; nothing in this class sets it back to false.
	 */
	private static boolean newWeeklyPuzzleReceived = false;
	public static boolean hasNewWeeklyPuzzleReceived()
	{
		return newWeeklyPuzzleReceived;
	}

}
