/*
 * The home screen checks the app state first, then waits for layout before it builds its views,
 * because their sizes come from the measured screen. onCreate leaves playBtn null until that
 * posted work runs, so every later use checks for null. Each time the screen shows again, it
 * refreshes the play tile and asks the server for fresh data. Back closes the topmost open layer
 * before it closes the app.
 */
package com.caltavex.android.wordsearch.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.NotificationBox;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.main.CreditsBtn;
import com.caltavex.android.apps.view.main.MainBanner;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.view.SideBarTutorial;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

/**
 * The home screen: header, banner, the four tiles and the message box. It also sends what is
 * queued, refreshes the user data and checks for the weekly puzzle.
 */
public class MainActivity extends DrawerActivity {

	private PlayBtn playBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkState has already started StartActivity and finished this screen, so no views are
		// built from missing state.
		if (!checkState())
			return;

		App.trackScreenName("home");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.generic);
		checkLayout();

		mainView = (RelativeLayout) findViewById(R.id.generic_main);
		// Posting waits until mainView is laid out. Before that, the width and height that
		// InitScreenSize reads are still zero.
		mainView.post(new Runnable() {
			@Override
			public void run() {
				InitScreenSize();
				// Each view added after this draws over the ones added before it.
				mainView.removeAllViews();
				addHeader();
				mainView.addView(new MainBanner(MainActivity.this, R.drawable.mascotte_startup, R.drawable.mascotte_happy));
				mainView.addView(new NewPuzzleBtn(MainActivity.this, NewPuzzleActivity.class, R.drawable.button_new_puzzle));
				// The play tile is kept in a field so that onResume and UserItemsChanged can
				// update it later.
				playBtn = new PlayBtn(MainActivity.this, PlayerActivity.class, NewPuzzleActivity.class);
				mainView.addView(playBtn);
				mainView.addView(new MyPuzzlesBtn(MainActivity.this, MyPuzzlesActivity.class, R.drawable.button_puzzles_statistics));
				mainView.addView(new CreditsBtn(MainActivity.this, BuyCreditsActivity.class));
				addNotificationBox();

				// The flag is cleared and saved before the tutorial is shown, so it appears only
				// once, even if the screen is built again.
				if (WordSearchSettings.showSidebarTutorial) {
					WordSearchSettings.showSidebarTutorial = false;
					WordSearchSettings.saveSettings();
					// After the sidebar is in the drawer: the tutorial points at its button.
					mainView.post(new Runnable() {
						public void run() {
							mainView.addView(new SideBarTutorial());
						}
					});
				}
			}
		});
	}

	private void addHeader() {
		HeaderView headerView = new HeaderView(false, true, Helper.GetResourceStringID(App.context(), "homescreen_title"));
		mainView.addView(headerView);
		headerView.addListener(new HeaderListener() {
			@Override
			public void MenuButtonClick() {
				// The click is tracked before the drawer opens.
				App.trackCategory("menu-click");
				openDrawer();
			}

			@Override
			public void BackButtonClick() {
			}
		});
	}

	/**
	 * The message button sits in the header, left of the menu button; the box opens below the header.
	 */
	private void addNotificationBox() {
		notificationCenter = new NotificationBox(mainView, MainActivity.class, MyPuzzlesActivity.class, NewPuzzleActivity.class, BuyCreditsActivity.class);
		notificationCenter.SetMessageHeaderButton(75f, 0f, 12.5f, 12.5f);
		// On an 800 x 1280 screen the message view is 720 wide and 896 high, with 100 as its third
		// value.
		notificationCenter.SetMessageView(screenWidth * 0.9f, screenHeight * 0.7f, screenWidth * 0.125f);
		// The box is registered app-wide, so other code reaches it through App.
		App.setNotificationCenter(notificationCenter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without user data there is nothing to refresh or send.
		if (!App.hasUserData())
			return;

		if (playBtn != null)
			playBtn.updateButton();

		App.processQueuesAndRefreshData();
		App.refreshUserData();

		// Each check is marked as done right after it is made, so later resumes skip it until App
		// says it is due again.
		if (App.shouldGetNextPuzzleDate()) {
			App.CheckWeeklyPuzzleDate();
			App.SetWeeklyPuzzleDateChecked();
		}
		if (App.shouldGetNextWeeklyPuzzle()) {
			App.GetWeeklyPuzzle();
			App.SetWeeklyPuzzleChecked();
		}
	}

	@Override
	public void UserItemsChanged() {
		// runOnUiThread keeps the tile update on the main thread, whichever thread the App
		// callback comes from.
		runOnUiThread(new Runnable() {
			public void run() {
				if (playBtn != null)
					playBtn.updateButton();
			}
		});
	}

	@Override
	public void triggerTutorial() {
		// The static selection has to be set before the dialog is built, so the dialog opens on
		// the home-screen tutorial.
		TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_homescreen.ordinal();
		WordSearchTutorialDialog dialog = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
		mainView.addView(dialog);
	}

	@Override
	public void onBackPressed() {
		// Back closes one layer at a time: first the message box, then the newest dialog, then the
		// drawer.
		if (notificationCenter != null && notificationCenter.MessageBoxOpen())
			notificationCenter.HideMessageBox();
		else if (isDialogOpen())
			closeNewestDialog();
		else if (isDrawerOpen())
			closeDrawer();
		else {
			// The app is marked as closing before the screen finishes.
			App.isAppClosing = true;
			finish();
		}
	}
}
