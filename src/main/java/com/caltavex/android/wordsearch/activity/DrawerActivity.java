package com.caltavex.android.wordsearch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IRatingDialogTarget;
import com.caltavex.android.apps.view.dialog.InfoDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;
import com.caltavex.android.apps.view.dialog.SideBarNoInternetDialog;
import com.caltavex.android.wordsearch.BuildConfig;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.controller.AchievementsController;
import com.caltavex.android.wordsearch.view.WordsearchSideBar;

import framework.androidonly.AndroidS;

/**
 * Base of the game's screens: the screen size, the drawer with the sidebar, the dialogs the
 * sidebar opens, and the App callbacks (empty unless a screen overrides them).
 */
public class DrawerActivity extends com.caltavex.android.apps.activity.DrawerActivity implements AppListener, IRatingDialogTarget {

	public int screenWidth;
	public int screenHeight;
	/** Height left for a screen's content; each screen subtracts its bars. */
	public int fillerHeight;

	/**
	 * Points at this screen unless a screen replaces it before the opinion dialog opens.
	 */
	public IRatingDialogTarget ratingListener = this;
	public AchievementsController achievementsController = new AchievementsController();

	private DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both static context holders are set here and again in onResume, so after coming back
		// from another screen they point at the one in front.
		AndroidS.context = this;
		App.setContext(this);
		App.setAppListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidS.context = this;
		App.setContext(this);
		App.setAppListener(this);
		// Achievements reached elsewhere (a finished puzzle, a purchase) are shown when a screen shows.
		if (App.hasUserData() && App.getAchievements() != null && findViewById(R.id.generic_main) != null)
			achievementsController.checkAchievements();
	}

	/**
	 * False when the loaded app state is gone (the process was restarted): the user is then sent
	 * back through StartActivity and this screen finishes.
	 */
	public boolean checkState() {
		if (App.hasUserData() && App.isStoreLoaded() && App.getStock() != null && App.getFreeStock() != null)
			return true;

		// CLEAR_TOP closes the screens above an existing StartActivity instead of stacking a new
		// one on top.
		Intent intent = new Intent(this, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The screen is already finishing when this returns false, so callers must stop their
		// setup at once, as MainActivity.onCreate does.
		finish();
		return false;
	}

	/**
	 * Reads the screen size from the laid out main view. The sidebar goes in the drawer once the
	 * screen has built its own views (the sidebar's settings update them).
	 */
	public void InitScreenSize() {
		// Must run after layout, from a post on mainView; before that both sizes are 0.
		screenWidth = mainView.getWidth();
		screenHeight = mainView.getHeight();
		fillerHeight = screenHeight;
		Helper.setScreenSize(new Point(screenWidth, screenHeight));

		// drawerLayout is set only on the first call, so later calls update the sizes but never
		// add a second sidebar.
		if (drawerLayout == null) {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Runs after the current runnable returns, so in MainActivity after all the home tiles
			// are added.
			mainView.post(new Runnable() {
				public void run() {
					addSideBar();
				}
			});
		}
	}

	private void addSideBar() {
		sidebar = new WordsearchSideBar(this);
		// Sized to the whole screen, though the drawer pane is only the panel's width.
		sidebar.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
		// The sidebar spans the screen with its panel on the right; the drawer pane shows the panel.
		sidebar.setTranslationX(-sidebar.panelLeftMargin);
		FrameLayout pane = new FrameLayout(this);
		// Lets the parts of the shifted sidebar outside the pane's bounds still be drawn.
		pane.setClipChildren(false);
		// Gravity.END makes this the end-side drawer that isDrawerOpen, openDrawer and closeDrawer
		// address.
		drawerLayout.addView(pane, new DrawerLayout.LayoutParams(sidebar.myWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		pane.addView(sidebar);
		setDrawer(drawerLayout);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END);
	}

	@Override
	public void openDrawer() {
		// Jumps open without animating. The base class call runs in every case, even before the
		// drawer exists.
		if (drawerLayout != null && !drawerLayout.isDrawerVisible(Gravity.END))
			drawerLayout.openDrawer(Gravity.END, false);
		super.openDrawer();
	}

	@Override
	public void closeDrawer() {
		if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.END))
			drawerLayout.closeDrawer(Gravity.END, false);
		super.closeDrawer();
	}

	public void dimView(View view) {
		// Alpha 60 of 255 is about 24 percent white.
		dimView(view, 60);
	}

	/**
	 * Tints the view's images with translucent white, as the main buttons do when pressed.
	 */
	public void dimView(View view, int alpha) {
		setTint(view, Color.argb(alpha, 255, 255, 255));
	}

	public void unDimView(final View view, boolean delay) {
		if (view == null)
			return;
		if (!delay) {
			setTint(view, 0);
		} else {
			// Half a second later, so the dim stays visible after a quick tap.
			view.postDelayed(new Runnable() {
				public void run() {
					setTint(view, 0);
				}
			}, 500);
		}
	}

	private void setTint(View view, int color) {
		if (view instanceof ImageView) {
			// A colour of 0 removes the filter rather than tinting with transparent black.
			if (color == 0)
				((ImageView) view).clearColorFilter();
			else
				((ImageView) view).setColorFilter(color);
		} else if (view instanceof ViewGroup) {
			// Recurses through every level, so nested images are tinted too; views that are
			// neither images nor groups are left alone.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setTint(((ViewGroup) view).getChildAt(i), color);
		}
	}

	@Override
	public void openRegisterDialog() {
		// Dialogs are views added to mainView and drawn above what is already there.
		mainView.addView(new RegisterUserDialog());
	}

	@Override
	public void openInfoDialog() {
		mainView.addView(new InfoDialog(BuildConfig.VERSION_NAME));
	}

	@Override
	public void openNoInternetDialog() {
		mainView.addView(new SideBarNoInternetDialog());
	}

	@Override
	public void openOpinionDialog() {
		mainView.addView(new OpinionDialog(ratingListener));
	}

	@Override
	public void openContactDialog() {
		mainView.addView(new ContactUsDialog());
	}

	@Override
	public void openRateUsDialog() {
		mainView.addView(new RateUsDialog());
	}

	@Override
	public void CreditStoreItemsReceived(CreditStoreItem[] creditStoreItems) {}

	@Override
	public void CreditRewardItemsReceived(CreditRewardItem[] creditRewardItems) {}

	@Override
	public void DeviceKeyReceived() {}

	@Override
	public void UserDataReceived() {}

	@Override
	public void UserItemsChanged() {}

	@Override
	public void StoreItemsReceived() {}

	@Override
	public void StockReceived() {}

	@Override
	public void FreeStockReceived() {}

	@Override
	public void AchievementsReceived() {}

	@Override
	public void AchievementsChanged() {}

	@Override
	public void WeeklyPuzzleReceived() {}

	@Override
	public void NewStockItemTypeReceived() {}

	@Override
	public void ActionFailed() {}
}
