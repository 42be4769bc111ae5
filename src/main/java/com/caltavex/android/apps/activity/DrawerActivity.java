/*
 * Base activity that coordinates a side drawer, the custom dialogs it has been told about,
 * page-curl promotion buttons and the main buttons. AddPageCurl lazily builds the promotion center
 * inside mainView and registers each curl together with a listener that wraps it. The activity
 * then drives those curls from its lifecycle and drawer callbacks: onStop dismisses their
 * animations through the listeners, onRestart starts them again, and opening or closing the drawer
 * hides or shows them. isDialogOpen counts an open promotion view or any registered dialog as an
 * open dialog, and subclasses fill in the layout, the sidebar and the empty hook methods.
 */
package com.caltavex.android.apps.activity;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.NotificationBox;
import com.caltavex.android.apps.general.Promotion;
import com.caltavex.android.apps.general.PromotionButton;
import com.caltavex.android.apps.listener.PromotionListener;
import com.caltavex.android.apps.model.CustomDialog;
import com.caltavex.android.apps.view.BaseSideBar;
import com.caltavex.android.apps.view.main.MainButtonBase;

import java.util.ArrayList;

public class DrawerActivity extends Activity {
	public RelativeLayout mainView;
	public BaseSideBar sidebar;
	protected NotificationBox notificationCenter;

	protected Promotion promotionCenter;
	public PromotionButton sideBarPromotionButton;
	
	/**
	 * Set to the result of each isDialogOpen call, except when dialogs is null.
	 */
	private boolean dialogOpen = false;
	/**
	 * Kept in the order added, so closeNewestDialog treats the last element as the newest;
	 * addDialog keeps out entries equal to one already held.
	 */
	protected ArrayList<CustomDialog> dialogs = new ArrayList<CustomDialog>();
	public ArrayList<PromotionListener> promotionListeners = new ArrayList <PromotionListener>();
	/**
	 * Filled only by AddPageCurl, one entry per listener added to promotionListeners at the same
	 * time.
	 */
	private final ArrayList<PromotionButton> pageCurls = new ArrayList<PromotionButton>();

	/**
	 * AddButton keeps the list free of two buttons with the same runtime class.
	 */
	protected ArrayList<MainButtonBase> mainButtons = new ArrayList<>();
	/**
	 * True from the first slide event of an opening until the drawer closes, so openDrawer runs
	 * once per opening rather than on every slide frame.
	 */
	private boolean drawerSlided = false;
	
	
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Each listener was built by AddPageCurl around one curl, so this dismisses every curl's
		// animation; null entries are skipped.
		for (int i = 0; i < promotionListeners.size(); i++) {
			if (promotionListeners.get(i) != null) {
				promotionListeners.get(i).DismissAnimations();
			} 
		}
		
	}

	/**
	 * Starts the page curl loops again that onStop dismissed.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		for (int i = 0; i < pageCurls.size(); i++) {
			// A delay of 0 restarts each curl straight away.
			pageCurls.get(i).WaitAndStartAnimation(0);
		}
	}
	
	/**
	 * Fits the "generic_main" view to a width/height ratio between 9:16 and 0.62. On a 1080x1600
	 * screen the ratio is 0.675, above 0.62, so the width becomes 1600 * 0.62 = 992. On a 720x1440
	 * screen the ratio is 0.5, below 0.5625, so the height becomes 720 / 0.5625 = 1280. Ratios in
	 * between leave the layout unchanged.
	 */
	protected void checkLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float screenWidth = size.x;
		float screenHeight = size.y;

		RelativeLayout view = null;
		float ideal = 0.62f;

		float check = screenWidth / screenHeight;

		if (check > 0.62) {
			float value = screenHeight * ideal;

			// Only a whole odd value such as 991 is raised to 992; a fractional value is left to
			// Math.round.
			if (value % 2 == 1) {
				value = value + 1;
			}
			view = (RelativeLayout) findViewById(Helper.GetViewID(App.context(), "generic_main"));

			view.getLayoutParams().width = Math.round(value);
		} else if (check < 9f / 16f) {
			ideal = 9f / 16f;
			float value = screenWidth / ideal;

			if (value % 2 == 1) {
				value = value + 1;
			}
			view = (RelativeLayout) findViewById(Helper.GetViewID(App.context(), "generic_main"));

			view.getLayoutParams().height = Math.round(value);
		}
	}

	/**
	 * onDrawerSlide fires on every frame of a drag, so the drawerSlided flag limits openDrawer and
	 * DeselectButtons to once per opening, and onDrawerClosed resets it.
	 */
	public void setDrawer(DrawerLayout layout) {
		layout.setDrawerListener (new DrawerLayout.DrawerListener(){
			
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if (!drawerSlided)
				{
					openDrawer();
					DeselectButtons();
					drawerSlided = true;
				}
			}
			@Override
			public void onDrawerClosed(View arg0) {
				closeDrawer();
				drawerSlided = false;
			}
			@Override
			public void onDrawerOpened(View arg0) {
			}
			@Override
			public void onDrawerStateChanged(int newState) {
				// sidebar must be set before the user can drag the drawer, because starting a drag
				// dereferences it.
				if (newState == DrawerLayout.STATE_DRAGGING)
					sidebar.DeselectButtons();
			}});
	}

	public void updateTimer(){};
	/**
	 * The promotion view is checked first, so it counts as an open dialog even when the dialogs
	 * list is empty.
	 */
	public boolean isDialogOpen(){
		if(promotionCenter != null && promotionCenter.IsOpen()){
			dialogOpen =  true;
			return true;
		}else if(dialogs == null){
			return false;
		}else{
			if (dialogs.size() > 0){ 
				return (dialogOpen = true);
			}
			else{ 
				return (dialogOpen = false);
			}
		}
	}
	
	public void addDialog(CustomDialog dialog){
		// contains compares with equals, so adding a dialog that is already registered does
		// nothing.
		if(!dialogs.contains(dialog)){
			dialogs.add(dialog);
		}
	}
	
	public void removeDialog(CustomDialog dialog){
		dialogs.remove(dialog);
	}

	public void clearDialogs(){
		dialogs.clear();
	}

	/**
	 * Each dialog is told to animate closed, and then the list is emptied straight away.
	 * isDialogOpen therefore stops counting them while their close animations may still be
	 * running.
	 */
	public void closeDialogs(){
		if(dialogs.size() > 0){
			for(int i = 0; i < dialogs.size(); i++){
				dialogs.get(i).AnimateAndClose(0.1f);
			}
		}
		
		clearDialogs();
	}

	/**
	 * Requires promotionCenter, which exists only after AddPageCurl has run. An open promotion
	 * view takes precedence; otherwise the last added dialog is animated closed, but it stays in
	 * the list here.
	 */
	public void closeNewestDialog(){
		if(promotionCenter.IsOpen()){
			 promotionCenter.HidePromotionView();
		}else{
			if(dialogs.size() > 0){
				dialogs.get(dialogs.size()-1).AnimateAndClose(0.1f);
			}
		}
	}
	/**
	 * Dialogs are brought forward in list order, oldest first.
	 */
	public void MoveDialogsToTop(){

		for(int i = 0; i < dialogs.size(); i++){
			Helper.bringViewToFront(dialogs.get(i));
		}
	}
	
	/**
	 * Hooks for subclasses; empty by default.
	 */
	public void openVoucherDialog(){};
	public void openRegisterDialog(){};
	public void openNoInternetDialog(){};
	public void openInfoDialog(){};
	public void openExplanationDialog(){};
	public void triggerTutorial(){};
	public void dialogCallbackFunction(){};
	public void closedTutorial(){};
	
	/**
	 * While the drawer is open only the sidebar's promotion button stays visible, matched by
	 * reference identity.
	 */
	public void openDrawer(){

		for(int i = 0; i < pageCurls.size(); i++){
			if(pageCurls.get(i) != null){
				if(pageCurls.get(i) == sideBarPromotionButton){
					pageCurls.get(i).Show();
				}else{
					pageCurls.get(i).Hide();
				}
			}
		}
	}

	/**
	 * Closing the drawer shows every curl again, including the sidebar one.
	 */
	public void closeDrawer(){

		for(int i = 0; i < pageCurls.size(); i++){
			if(pageCurls.get(i) != null){
				pageCurls.get(i).Show();
			}
		}
	}

	/**
	 * pixels is 1% of the screen width. With a width of 1000, pixels is 10, so the view x is 1000
	 * - 109.2 = 890.8, y is height - 125 - 109.2, and the third argument is 125.
	 */
	private void AddPromotionCenter(){
		float pixels = Helper.getScreenSize().x / 100f;
	
		promotionCenter = new Promotion(mainView);
		promotionCenter.SetPromotionView(Helper.getScreenSize().x - (10.92f * pixels), Helper.getScreenSize().y - (12.5f * pixels) - (10.92f * pixels), pixels * 12.5f);
	}

	public NotificationBox GetNotificationCenter(){
		return notificationCenter;
	}
	
	public Promotion GetPromotionCenter(){
		return promotionCenter;
	}

	/**
	 * Places the curl in mainView, which must already be set.
	 */
	public PromotionButton AddPageCurl(boolean isAdScaler, float x,float y, int text){
		return AddPageCurl(isAdScaler, x, y, mainView, text);
	}

	public PromotionButton AddPageCurl(boolean isAdScaler, float x,float y, RelativeLayout layout, int text){

		if(promotionCenter == null){
			AddPromotionCenter();
		}
		
		// The final local lets the anonymous listener below reach this curl.
		final PromotionButton pageCurl = new PromotionButton(layout , isAdScaler , x, y, text);

		PromotionListener pl = new PromotionListener(){
			@Override
			public void Show(boolean show){
				if(show){
					pageCurl.Show();
				}else{
					pageCurl.Hide();
				}
			}

			@Override
			public void pauseAnimations(boolean pause){
				pageCurl.PauseAnimation(pause);
			}

			@Override
			public void DismissAnimations(){
				pageCurl.DismissAnimation();
			}
		};
		
		// pageCurls and promotionListeners grow together, one curl and its listener per call.
		pageCurls.add(pageCurl);
		promotionListeners.add(pl);
		
		// Walking from the end keeps the indices of unvisited entries valid while null entries are
		// removed.
		for(int i = (pageCurls.size() - 1); i >= 0; i--){ 
			if(pageCurls.get(i) == null){
				pageCurls.remove(i);
			} 
		}
		return pageCurl;
	}

	public void ClearButtons(){
		mainButtons.clear();
	}

	/**
	 * If any held button has the same runtime class as lb, the whole list is cleared before lb is
	 * added. For example, adding A2 to [A1, B1] leaves [A2].
	 */
	public void AddButton(MainButtonBase lb){
		for(int i = 0; i < mainButtons.size(); i++){
			if(lb.getClass().equals(mainButtons.get(i).getClass())){
				ClearButtons();
				break;
			}
		}
		mainButtons.add(lb);
	}

	public void DeselectButtons(){

		for(int i = 0; i < mainButtons.size(); i++){
			mainButtons.get(i).Deselect();
		}
	}

}
