/*
 * Maps each kind of app data to a fixed file name and hands it to the encrypted, backed-up save
 * and load methods of HDDBase. Stock puzzles and puzzles each get their own file, named by id, in
 * the "stock" and "puzzles" subdirectories. The three queue loads create and save an empty list
 * when no file exists, while the other loads return null. Also exposes the "apppref" shared
 * preferences and an editor that already holds the device id.
 */
package com.caltavex.android.apps.client;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.Puzzle;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.StockPuzzle;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;

public class HDDClient extends HDDBase {
	private final String userDataFilePath             = "user.dat";
	private final String storeFilePath                = "store.dat";
	private final String freeStockFilePath            = "freeStock.dat";
	private final String stockFilePath                = "stock.dat";
	private final String stockQueueFilePath           = "stockqueue.dat";

	/**
	 * Stock puzzle 42 is stored as "42_stk.dat" in the "stock" directory; puzzle 42 is stored as
	 * "42.dat" in "puzzles".
	 */
	private final String stockPuzzlePostFix           = "_stk.dat";
	private final String puzzlePostFix                = ".dat";

	private final String purchaseQueueFilePath        = "pqueue.dat";
	private final String itemStateQueueFilePath       = "isqueue.dat";
	private final String creditPurchaseQueueFilePath  = "cpqueue.dat";
	private final String achievementsFilePath       = "achievements.dat";

	private final String DEVICE_ID = "deviceId";

	public HDDClient(ContextWrapper activity) {
		super(activity);
	}

	public UserData loadUserData() {
		// Returns null when neither "user.dat" nor its backup can be read.
		UserData userData = loadObjectFromDisk(userDataFilePath, UserData.class, null, false);

		return userData;
	}

	public void saveUserData(UserData userData) {
		saveObjectToDisk(userData, userDataFilePath, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<StoreItem> loadStoreItems() {
		// Loaded as a raw ArrayList, so the element type is not checked here; a wrong element type
		// shows up only when an element is used.
		ArrayList<StoreItem> items = loadObjectFromDisk(storeFilePath, ArrayList.class, null, false);

		return items;
	}

	public void saveStoreItems(ArrayList<StoreItem> items) {
		saveObjectToDisk(items, storeFilePath, null);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Achievement> loadAchievements() {
		// Same unchecked raw-list load as loadStoreItems, returning null when no file exists.
		ArrayList<Achievement> items = loadObjectFromDisk(achievementsFilePath, ArrayList.class, null, false);

		return items;
	}

	public void saveAchievements(ArrayList<Achievement> items) {
		saveObjectToDisk(items, achievementsFilePath, null);
	}

	public StockSet loadFreeStock() {
		StockSet stockSet = loadObjectFromDisk(freeStockFilePath, StockSet.class, null, false);

		return stockSet;
	}

	public void saveFreeStock(StockSet stockSet) {
		saveObjectToDisk(stockSet, freeStockFilePath, null);
	}

	public StockSet loadStock() {
		StockSet stockSet = loadObjectFromDisk(stockFilePath, StockSet.class, null, false);

		return stockSet;
	}

	public void saveStock(StockSet stockSet) {
		saveObjectToDisk(stockSet, stockFilePath, null);
	}

	@SuppressWarnings("unchecked")
	public HashMap<Integer, StockPuzzle> loadStockQueue() {
		// Loaded as a raw HashMap, so key and value types are unchecked.
		HashMap <Integer, StockPuzzle> stockQueue = loadObjectFromDisk(stockQueueFilePath, HashMap.class, null, false);

		return stockQueue;
	}

	@SuppressWarnings("unchecked")
	public void saveStockQueue(HashMap <Integer, StockPuzzle> stockQueue) {
		// Saves a shallow clone, so structural changes to the caller's map during the write do not
		// touch the copy being serialized; the entries themselves are shared.
		saveObjectToDisk((HashMap<Integer, StockPuzzle>) stockQueue.clone(), stockQueueFilePath, null);
	}


	public void saveStockPuzzle(StockPuzzle stockPuzzle) {
		// The "stock" directory is created by saveObjectToDisk on first use.
		saveObjectToDisk(stockPuzzle, stockPuzzle.getId() + stockPuzzlePostFix, "stock");
	}

	public StockPuzzle loadStockPuzzle(int puzzleId) {
		StockPuzzle stockPuzzle = loadObjectFromDisk(puzzleId + stockPuzzlePostFix, StockPuzzle.class, "stock", false);

		return stockPuzzle;
	}

	public void savePuzzle(Puzzle puzzle) {
		saveObjectToDisk(puzzle, puzzle.getId() + puzzlePostFix, "puzzles");
	}

	public Puzzle loadPuzzle(int puzzleId) {
		Puzzle puzzle = loadObjectFromDisk(puzzleId + puzzlePostFix, Puzzle.class, "puzzles", false);

		return puzzle;
	}

	public void savePurchaseQueue(ArrayList<Integer> purchaseQueue) {
		saveObjectToDisk(purchaseQueue, purchaseQueueFilePath, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> loadPurchaseQueueu() {
		// createIfInexisting is true, so the first call saves and returns an empty list instead of
		// null.
		ArrayList<Integer> purchaseQueue = loadObjectFromDisk(purchaseQueueFilePath, ArrayList.class, null, true);

		return purchaseQueue;
	}

	@SuppressWarnings("unchecked")
	public void saveItemStateQueue(ArrayList<PuzzleHeader> puzzleItemStatus) {
		// Serializes a shallow clone for the same reason as saveStockQueue.
		saveObjectToDisk((ArrayList<PuzzleHeader>) puzzleItemStatus.clone(), itemStateQueueFilePath, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PuzzleHeader> loadItemStateQueue() {
		// Returns an empty list on first use; it can be null only when an existing file and its
		// backup both fail to load.
		ArrayList<PuzzleHeader> puzzleItemStatus = loadObjectFromDisk(itemStateQueueFilePath, ArrayList.class, null, true);

		return puzzleItemStatus;
	}

	@SuppressWarnings("unchecked")
	public void saveCreditPurchaseQueue(ArrayList<CreditStoreItemPurchase> purchaseQueue) {
		// Shallow clone, as in saveStockQueue.
		saveObjectToDisk((ArrayList<CreditStoreItemPurchase>) purchaseQueue.clone(), creditPurchaseQueueFilePath, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<CreditStoreItemPurchase> loadCreditPurchaseQueueu() {
		// Creates an empty queue when none exists, like loadPurchaseQueueu.
		ArrayList<CreditStoreItemPurchase> purchaseQueue = loadObjectFromDisk(creditPurchaseQueueFilePath, ArrayList.class, null, true);

		return purchaseQueue;
	}

	public SharedPreferences getSharedPreferences() {
		// Private mode keeps this preferences file readable by this app only.
		return activity.getApplicationContext().getSharedPreferences("apppref", ContextWrapper.MODE_PRIVATE);
	}

	/**
	 * Each call puts the current device id into the editor when Settings has one. It is stored
	 * only when the caller commits or applies the editor along with its own changes.
	 */
	public SharedPreferences.Editor getPreferencesEditor() {
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("apppref",ContextWrapper.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (Settings.getDeviceId() != null) {

			editor.putString(DEVICE_ID,Settings.getDeviceId() );
		}
		return editor;
	}

}
