/*
 * Shows the screen where the player picks a puzzle family for a new game in normal or timed mode,
 * then starts it from free stock or buys it with credits. onCreate builds the views only after the
 * root layout has a measured size, and checkStock then fills both tabs with buttons from the store
 * items that match the selected language. A pick goes through BuyStoreItemOpenPuzzleCheck or
 * BuyStoreItemConfirmCheck, which may open a dialog first, and ends at BuyStoreItem, which starts
 * PlayerActivity through the free or the paid path. The tmpItem fields keep the pending pick while
 * a dialog is open. The static PuzzleStatics.isBuying flag is cleared on failure paths, after a
 * free start and in onStop.
 */
package com.caltavex.android.wordsearch.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.model.newpuzzle.GenericPurchaseUtils;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.PurchaseToast;
import com.caltavex.android.apps.view.dialog.BuyConfirmDialog;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IBuyConfirmDialogTarget;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.PurchaseDeniedDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RemindCreditsDialog;
import com.caltavex.android.apps.view.dialog.RemindPuzzleDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.WordsearchApp;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.view.dialog.TimedReminderDialog;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleLanguageSetter;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleTab;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Iterator;

public class NewPuzzleActivity extends DrawerActivity implements
														 IBuyConfirmDialogTarget {

	private NewPuzzleLanguageSetter languageSetter;
	
	private NewPuzzleTab normalTab;
	private NewPuzzleTab timedTab;
	
	private CreditFooterView footerView;
	
	/**
	 * Stays false until the posted layout has created both tabs, so checkStock, which dereferences
	 * them, does nothing before then.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Keep the pending pick while a confirm or reminder dialog is open;
	 * showOpenPuzzleReminderDialog passes them on to its dialog.
	 */
	private String tmpItemLevel = "";
	private String tmpItemFamily = "";
	private int tmpItemTypeId = 0;
	private int tmpOldPuzzleId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.setContext(AndroidS.context);

		// On a failed check the layout is never built and isLoaded stays false, so later stock
		// callbacks are ignored.
		if (!checkState()) {
			return;
		}

		init();
		
		mainView = (RelativeLayout) findViewById(R.id.generic_main);
		// Posting defers this work until the root view has been laid out; before that getWidth and
		// getHeight return 0.
		mainView.post(new Runnable() {
			@Override
			public void run() {
				mainView.removeAllViews();
				screenWidth = mainView.getWidth();
				screenHeight = mainView.getHeight();
				Helper.setScreenSize(new Point(screenWidth, screenHeight));
				
				InitScreenSize();
				
				// Order matters: the footer shrinks fillerHeight before the tabs are added, and
				// the language setter is added last, so it draws above the tabs.
				addHeader();
				addFooter();
				
				addNormalTab();
				addTimedTab();
				addLanguageSetter();
				
				// Set only after the tabs exist, because checkStock calls addButtons on both of
				// them.
				isLoaded = true;
				
				checkStock();
				
				// Warns only for a balance from 1 to 120 inclusive, so zero credits shows nothing;
				// showLowCreditsReminder turns the setting off, so the warning appears once.
				if (Settings.getShowLowCreditsWarning() && App.getUserData().getCredits() >= 1 && App.getUserData().getCredits() <= 120)
					showLowCreditsReminder();
				
				// Timed Reminder
				if (dialogs.size() == 0) {
					// The countdown suggestion needs no timed puzzle solved, exactly 3 puzzles
					// solved, normal mode selected and no earlier showing; e.g. a fourth solved
					// puzzle means it never appears.
					AchievementData data = App.getUserData().getAchievementData();
					if (data.getTimedSolved() == 0 && data.getNrPuzzlesSolved() == 3 && WordSearchSettings.newPuzzleModeNormal && !WordSearchSettings.timedReminderDialogShown)
						showTimedReminderDialog();
				}
			}
		});
	}
	
	private void init() {
		App.trackScreenName("new-puzzle");
		setContentView(R.layout.generic);
		checkLayout();
	}
	
	private void addHeader() {
		HeaderView headerView = new HeaderView(true, false, Helper.GetResourceStringID(App.context(), "start_new_puzzle"));
		mainView.addView(headerView);

		headerView.addListener(new HeaderListener() {
			
			@Override
			public void MenuButtonClick() {
				App.trackCategory("menu-click");
				openDrawer();
			}
			
			@Override
			public void BackButtonClick() {
				finish();
			}
		});
	}
	private void addLanguageSetter() {
		languageSetter = new NewPuzzleLanguageSetter(App.context());
		mainView.addView(languageSetter);
	}
	
	private void addFooter() {
		footerView = new CreditFooterView(BuyCreditsActivity.class);
		mainView.addView(footerView);
		
		// Pins the footer to the bottom edge; with a 1920 px screen and a 150 px footer it sits at
		// y = 1770.
		fillerHeight -= footerView.getFooterHeight();
		footerView.setY(screenHeight - footerView.getFooterHeight());
	}
	
	private void addNormalTab() {		
		normalTab = new NewPuzzleTab(App.context(), true);
		mainView.addView(normalTab);
		
		// Both tabs always exist and only one is visible, so switching modes just swaps their
		// visibility.
		if (!WordSearchSettings.newPuzzleModeNormal) 
				normalTab.setVisibility(View.INVISIBLE);
	}
	
	private void addTimedTab() {
		timedTab = new NewPuzzleTab(App.context(), false);
		mainView.addView(timedTab);
		
		if (WordSearchSettings.newPuzzleModeNormal)
				timedTab.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The static mode flag also decides the isTimedMode extra sent to PlayerActivity and which
	 * open puzzles count as matching in BuyStoreItemOpenPuzzleCheck.
	 */
	public void switchTabMode() {
		if (WordSearchSettings.newPuzzleModeNormal) {
			App.trackAction("select-mode", "countdown");
			normalTab.setVisibility(View.INVISIBLE);
			timedTab.setVisibility(View.VISIBLE);
			WordSearchSettings.newPuzzleModeNormal = false;
		}
		else {
			App.trackAction("select-mode", "normal");
			normalTab.setVisibility(View.VISIBLE);
			timedTab.setVisibility(View.INVISIBLE);
			WordSearchSettings.newPuzzleModeNormal = true;
		}
	}
	
	/**
	 * Computes one count and one store item per family (classic, maze, bend, numbers) and passes
	 * the same values to both tabs; a family with no matching item keeps count 0 and a null item.
	 */
	public void checkStock() {
		if (!isLoaded)
			return;
		
		ArrayList<StoreItem> storeItems = App.getStoreItems();
		StockSet stock = App.getStock();
		
		int classicCount = 0, maze_count = 0, bend_count = 0, numbers_count = 0;
		
		StoreItem classic = null, maze = null, bend = null, numbers = null;
		
		String lang;
		
		if (languageSetter != null) {
			lang = WordSearchSettings.selectedLanguage;
		} else {
			lang = Helper.getDefaultLanguageSelection(WordsearchApp.supportedLanguages);
		}

		StoreItem storeItem;
		
		int itemPrice;
		boolean comboItem;
		for ( Iterator<StoreItem> iterator = storeItems.iterator(); iterator.hasNext(); ) {
			storeItem = iterator.next();
			String code = storeItem.getCultureCode();
			// Compares the part of the culture code before the first hyphen, ignoring case, so
			// "en-US" matches "en" and "*" matches any language. When several items of one family
			// match, the last one wins.
			if ( code.split("-")[0].equalsIgnoreCase(lang) || code.split("-")[0].equalsIgnoreCase("*")) {
				// itemPrice is the free stock count for the type; comboItem is true when there is
				// no free stock but paid stock for the type is above zero.
				itemPrice = App.getFreeStock().getStockCountForItemType(storeItem.getItemTypeId());
				comboItem = itemPrice == 0 && (stock != null ? stock.getStockCountForItemType(storeItem.getItemTypeId()) > 0: false);
				
				// -1 when neither free stock nor paid stock is available
				switch (storeItem.getItemFamily()) {
				case "classic":
					classic = storeItem;
					// A result of -1 means no free and no paid stock, 0 means paid stock only, and
					// a positive value is the free count: free 0 with paid 5 gives 0, free 2 gives
					// 2, free 0 with paid 0 gives -1.
					classicCount = itemPrice == 0 && !comboItem ? -1 : itemPrice;
					break;
				case "maze":
					maze = storeItem;
					maze_count = itemPrice == 0 && !comboItem ? -1 : itemPrice;
					break;
				case "bend":
					bend = storeItem;
					bend_count = itemPrice == 0 && !comboItem ? -1 : itemPrice;
					break;
				case "numbers":
					numbers = storeItem;
					numbers_count = itemPrice == 0 && !comboItem ? -1 : itemPrice;
					break;
				}
			}
		}
		
	
		normalTab.addButtons(classicCount, bend_count, maze_count,
								 numbers_count, classic, bend, maze, numbers);
		timedTab.addButtons(classicCount, bend_count, maze_count,
								 numbers_count, classic, bend, maze, numbers);
	}

	/**
	 * Skips the confirm dialog when no purchase is possible and goes straight to BuyStoreItem,
	 * which then uses free stock or ends in the purchase-denied dialog. Otherwise it stores the
	 * pick and shows a confirm dialog that reports back to this activity.
	 */
	public synchronized void BuyStoreItemConfirmCheck(int itemTypeId, String itemLevel, String itemFamily, int itemPrice) {	
		StockSet stock = App.getStock();

		if (stock == null || !GenericPurchaseUtils.canPurchaseItem(stock, itemTypeId)) {
			BuyStoreItem(itemTypeId, itemLevel, itemFamily);
		}
		else {
			tmpItemLevel = itemLevel;
			tmpItemTypeId = itemTypeId;
			tmpItemFamily = itemFamily;
			BuyConfirmDialog confirm = new BuyConfirmDialog(itemPrice, itemTypeId, itemLevel, itemFamily, buyConfirmListener);
			mainView.addView(confirm);
		}
	}
	
	public synchronized void BuyStoreItemOpenPuzzleCheck(int itemTypeId, String itemLevel, String itemFamily) {
		boolean showDialog = false;
		
		// Takes the most recent open puzzle whose family, timed flag and language all match; its
		// id becomes tmpOldPuzzleId for the reminder dialog.
		if (App.getUserData().getCurrentPuzzlesSize() > 0) {
			for (PuzzleHeader header : App.getCurrentPuzzlesByRecency()) {
				// GetTimed() must equal !newPuzzleModeNormal, so in timed mode only timed puzzles
				// match, and in normal mode only untimed ones.
				if (header.getFamily().equalsIgnoreCase(itemFamily) && header.GetTimed() == !WordSearchSettings.newPuzzleModeNormal && header.getLanguage().equalsIgnoreCase(WordSearchSettings.selectedLanguage)) {
					showDialog = true;
					tmpOldPuzzleId = header.getPuzzleId();
					break;
				}
			}
		}
		
		if (showDialog) { 
			tmpItemLevel = itemLevel; 
			tmpItemFamily = itemFamily;
			tmpItemTypeId = itemTypeId;
			showOpenPuzzleReminderDialog();
		} 
		else { 
			BuyStoreItem(itemTypeId, itemLevel, itemFamily); 
		}
	}
	
	@Override
	public synchronized void BuyStoreItem(final int itemTypeId, final String itemLevel, final String itemFamily) {
		// Free stock is always used before credits.
		if (App.getFreeStock().getStockCountForItemType(itemTypeId) > 0) {
			openFreePuzzle(itemTypeId, itemLevel, itemFamily);
		}
		else {
			buyPuzzle(itemTypeId, itemLevel, itemFamily);
		}
	}

	private void openFreePuzzle(int itemTypeId, String itemLevel, String itemFamily) {
		// Playing a puzzle from the free stock
		int itemIdForFreePuzzle = App.GetItemFromFreeStock(itemTypeId, itemLevel, itemFamily);
	
		// An id of 0 or less leaves the player on this screen; the buying flag is cleared either
		// way.
		if (itemIdForFreePuzzle > 0) 
		{		
			// Get puzzle type index for tracking
			int puzzleIndex = -1;
			// An unknown family leaves the index at -1, and the name chain then falls through to
			// "Classic".
			switch (itemFamily) {
			case "classic": puzzleIndex = 3; break;
			case "maze": puzzleIndex = 1; break;
			case "bend": puzzleIndex = 0; break;
			case "numbers": puzzleIndex = 2; break;
			}
			// End get index
			String name = puzzleIndex == 0 ? "Bend" :
				puzzleIndex == 1 ? "Maze" :
				puzzleIndex == 2 ? "Numbers" :
				"Classic";
			App.trackAction("start-free-puzzle", name);
			
			App.setCurrentItemId(itemIdForFreePuzzle);
			
			// Go to new puzzle
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtra("isTimedMode", !WordSearchSettings.newPuzzleModeNormal);
			startActivity(intent);
			// Finishing removes this screen, so going back from the player does not return here.
			finish();
		}
		
		PuzzleStatics.isBuying = false;
	}
	
	private void buyPuzzle(final int itemTypeId, final String itemLevel, final String itemFamily) {
		StockSet stock = App.getStock();

		// Checked again here because BuyStoreItem can reach this without passing through
		// BuyStoreItemConfirmCheck.
		if (stock == null || !GenericPurchaseUtils.canPurchaseItem(stock, itemTypeId)) {
			App.trackAction("start-purchased-puzzle", "error");
			showPurchaseDeniedDialog();
			PuzzleStatics.isBuying = false;
			return;
		}
		
		final int itemId = App.GetItemFromStock(itemTypeId, itemLevel, itemFamily);

		// If all is OK, get a new puzzle and go to the PlayerActivity
		if (itemId > 0) 
		{
			// Runs the purchase feedback on the UI thread through the root view's queue.
			mainView.post(new Runnable() {
				
				@Override
				public void run() {
	
					// The shown name comes from the stored puzzle's family, while the tracking
					// label below uses the requested itemFamily.
					PuzzleHeader puzzle = App.getUserData().getCurrentPuzzle(itemId);
					
					// Passes the current balance as both arguments before refreshing the displayed
					// credits.
					footerView.setAmount(App.getUserData().getCredits(), App.getUserData().getCredits()); 
					footerView.UpdateCredits();
					
					GenericPurchaseUtils.PlayParticleAnimation(mainView);
					
					String itemName = "";
					String family = puzzle.getFamily();
					switch (family) {
					case "classic": itemName = Helper.GetResourceString(App.context(), "ws_puzzletype_classic"); break;
					case "maze": itemName = Helper.GetResourceString(App.context(), "ws_puzzletype_maze"); break;
					case "bend": itemName = Helper.GetResourceString(App.context(), "ws_puzzletype_bend"); break;
					case "numbers": itemName = Helper.GetResourceString(App.context(), "ws_puzzletype_number"); break;
					}
					
					final PurchaseToast toast = new PurchaseToast(NewPuzzleActivity.this, itemName);
					mainView.addView(toast);
					
					playCoinSound();
					
					// Navigation waits for the toast animation to end, so the player sees the
					// purchase feedback before the screen changes.
					toast.setListener(new AnimationEndListener() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							String name = "Classic";
							switch (itemFamily) {

							case "classic":
								name = "Classic";
								break;
							case "maze":
								name = "Maze";
								break;
							case "bend":
								name = "Bend";
								break;
							case "numbers":
								name = "Numbers";
								break;	
							}
							
							App.trackAction("start-purchased-puzzle", name);
							
							App.setCurrentItemId(itemId);

							// Stops the footer's animation thread before the activity finishes.
							footerView.stopAnimationThread();
							
							// Go to new puzzle	
							Intent intent = new Intent(NewPuzzleActivity.this, PlayerActivity.class);
							intent.putExtra("isTimedMode", !WordSearchSettings.newPuzzleModeNormal);
							startActivity(intent);
							finish();
						}
					});

					// The toast starts 2000 ms after this runnable runs.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.start();
						}
					}, 2000);
				}
			});
		}
		else {
			// No item came back from stock, so the flag is cleared and the player stays here.
			PuzzleStatics.isBuying = false;
		}
	}
	
	public void showPurchaseDeniedDialog() {
		PurchaseDeniedDialog innerDialog = new PurchaseDeniedDialog("you_dont_have_enough_credits_to_buy_this_item_you_can_buy_new_credits_in_the_buy_credits_screen");
		mainView.addView(innerDialog);
	}

	private void showOpenPuzzleReminderDialog() {
		RemindPuzzleDialog innerDialog = new RemindPuzzleDialog(this.tmpItemLevel, this.tmpOldPuzzleId, this.tmpItemTypeId, this.tmpItemFamily, buyConfirmListener, PlayerActivity.class, "ws_newpuzzle_dialog");
		mainView.addView(innerDialog); 
	}
	
	private void showLowCreditsReminder() {
		// Turned off before showing, so the reminder is not shown again unless the setting is
		// turned back on.
		Settings.setShowLowCreditsWarning(false);
		RemindCreditsDialog dialog = new RemindCreditsDialog(BuyCreditsActivity.class);
		mainView.addView(dialog); 
	}
	
	@Override
	public void openOpinionDialog() {
		OpinionDialog dialog = new OpinionDialog(ratingListener);
		mainView.addView(dialog);
	}
	
	@Override
	public void openContactDialog() {
		ContactUsDialog dialog = new ContactUsDialog();
		mainView.addView(dialog);
	}

	@Override
	public void openRateUsDialog() {
		RateUsDialog dialog = new RateUsDialog();
		mainView.addView(dialog);
	}
	
	private void showTimedReminderDialog() {
		// Saved before the dialog appears, so the suggestion is shown once even if the app closes
		// while it is open.
		WordSearchSettings.timedReminderDialogShown = true;
		WordSearchSettings.saveSettings();
		TimedReminderDialog dialog = new TimedReminderDialog("statisticsscreen_pulldownmenu_countdown", "ws_newpuzzle_dialog_countdown_body", "ws_newpuzzle_dialog_countdown_cta", "cancel_switch");
		mainView.addView(dialog); 
	}
	
	@Override
	public void setBuying(boolean isBuying) {
		PuzzleStatics.isBuying = isBuying;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the newest dialog first, then the drawer, and only then leaves the screen.
		if (isDialogOpen())
			closeNewestDialog();
		else if (isDrawerOpen())
			closeDrawer();
		else {
			System.gc();
			if (!isDialogOpen())
				finish();
		}
	}
	
	@Override
	public void NewStockItemTypeReceived() {
		// The stock callback may arrive off the UI thread, and checkStock changes views, so it is
		// moved onto the UI thread.
		this.runOnUiThread(new Runnable(){
			public void run()	{
				checkStock();
			}
		});
	}
	
	@Override
	public void onStop() {
		// Also clears the flag on the paid path, where buyPuzzle itself leaves it set after a
		// successful purchase.
		PuzzleStatics.isBuying = false;
		super.onStop();
	}
	
	// Purchase Item shared methods and variables
	IBuyConfirmDialogTarget buyConfirmListener = this;
	
	private void playCoinSound() {
		App.playSound(R.raw.buy_credits);
	}

	@Override
	public void triggerTutorial() {
		// The tutorial is picked by enum ordinal through a static field, set before the dialog is
		// created.
		TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_newpuzzlescreen.ordinal();
		WordSearchTutorialDialog dialog = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
		((RelativeLayout)findViewById(R.id.generic_main)).addView(dialog);
	}
}
