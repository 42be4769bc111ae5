/*
 * Start-up screen that shows a spinner, a mascot image and a percentage label while it walks the
 * app through a fixed chain of loading steps before opening MainActivity. onCreate prepares global
 * state and posts the layout work, since view sizes are only known after the first layout pass.
 * CheckStatus starts at most one asynchronous load per call and returns, and each AppListener
 * callback calls it again, so the chain advances one step per callback until everything is
 * present. The isLoading flag ties onBackPressed, onResume and the final delayed launch together.
 */
package com.caltavex.android.wordsearch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.dialog.IReinstallDialogTarget;
import com.caltavex.android.apps.view.dialog.ReinstallDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.util.WordsearchStatisticsData;

import framework.androidonly.AndroidS;
import framework.client.ShopClient;
import framework.util.UserLog;

import java.util.Date;

public class StartActivity extends com.caltavex.android.apps.activity.DrawerActivity implements AppListener, IReinstallDialogTarget {
    /**
     * Its max is set to 6 in onCreate, one unit per step in CheckStatus.
     */
    private ProgressBar progressbar;

    private AnimationDrawable spinAnim;

    private int screenHeight,screenWidth;

    /**
     * Divisor for the percentage label, used with integer division: 100 / 7 is 14, so the steps
     * show 14%, 28%, 42%, 56%, 70% and finally 84%.
     */
    private int progressSteps = 7;

    private ImageView spinnerView;

    private TextView progressText;

    /**
     * Stays true until MainActivity has been started; while it is true the back key is ignored and
     * onResume keeps this activity alive.
     */
    private boolean isLoading = true;

    /**
     * Set in onCreate and read at the end of CheckStatus to work out how long the screen has
     * already been visible.
     */
    private Date startTime = null;

    public static ShopClient shop;

    /**
     * Handed to the ReinstallDialog from inside the posted Runnable, where a bare this would refer
     * to the Runnable.
     */
    IReinstallDialogTarget reinstallListener = this;

    @Override
    public void onBackPressed() {
        // Back is swallowed during loading so the user cannot leave while the chain is still
        // running.
        if (!isLoading) {
            super.onBackPressed();
        }
    }

    @Override
    public void Finish() {
        // Callback from the reinstall dialog; it closes this screen without continuing the loading
        // chain.
        finish();
    }

    /**
     * Returns true on the first run, after storing the current R.string.isBeta value under
     * "isBeta" in the "apppref" preferences. On later runs it returns false only when the stored
     * value differs from the value in this build's resources.
     */
    private boolean checkBeta() {
        //check if app is beta. if beta was installed earlier, uninstall beta before installing full
        String value = getApplicationContext().getSharedPreferences("apppref", Context.MODE_PRIVATE).getString("isBeta", null);
        if (value == null) {
            value = getString(R.string.isBeta);
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("apppref", Context.MODE_PRIVATE).edit();
            editor.putString("isBeta", value);
            editor.apply();
        }
        else {
            if (!value.equals(getString(R.string.isBeta))){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// These global class choices are set before anything else, so code that later creates
    	// statistics or achievement data uses the word-search variants.
    	StatisticsData.classToUse = (new WordsearchStatisticsData()).getClass();
    	AchievementData.classToUse = (new AchievementData()).getClass();
        App.setContext(this);
        // Stops setup when the app is shutting down; onResume then finishes this activity.
        if (App.isAppClosing == true) {
            return;
        }
        AndroidS.context = this;

        ShopController.instantiate();
        startTime = new Date();
        isLoading = true;
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        App.setAppListener(this);
        setContentView(R.layout.start);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        progressbar.setMax(6);
        progressbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // A fixed id so addProgressText can place the label BELOW this bar with a RelativeLayout
        // rule.
        progressbar.setId(123);
        App.init(R.id.generic_main);
        WordSearchSettings.loadSettings();
        mainView = (RelativeLayout) findViewById(R.id.generic_start);
        mainView.setBackgroundResource(R.drawable.wordsearch_bg);
        // Deferred with post because getWidth and getHeight return 0 until the layout has been
        // measured, and every size below is derived from them.
        mainView.post(new Runnable() {

            @Override
            public void run() {
                screenWidth = mainView.getWidth();
                screenHeight = mainView.getHeight();

                Helper.setScreenSize(new Point(screenWidth, screenHeight));
                addSpinner();
                addMascotte();
                addProgressText(mainView);

                // The loading chain starts only when the beta check passes; otherwise the dialog
                // takes over and CheckStatus is not called here.
                if(!checkBeta())
                {
                    //uninstall beta version before installing live app
                    ReinstallDialog I = new ReinstallDialog(reinstallListener);
                    mainView.addView(I);
                }
                else {
                    CheckStatus();
                }
            }
        });

    }

    private void addProgressText(RelativeLayout mainView) {
        progressText = new TextView(this);

        // The label height is 10% of the width and the font is half of that, e.g. width 1080 gives
        // a 108 px row and 54 px text.
        int textHeight = Math.round(mainView.getWidth() * 0.1f);
        int progressOffsetY = Math.round(progressbar.getHeight() * 3.0f);
        RelativeLayout.LayoutParams progressTextLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, textHeight);

        progressTextLP.addRule(RelativeLayout.BELOW, 123);

        progressText.setTextColor(Color.WHITE);
        progressText.setText("0%");
        progressText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        progressText.setTypeface(CaltavexResourceManager.getDefaultFont());
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight * 0.5f);
        progressTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressText.setLayoutParams(progressTextLP);
        mainView.addView(progressText);
    }

    private void addSpinner() {
        // All values derive from the width: for 1080 x 1920 the spinner is 270 px, the top margin
        // is 270, the side margins are 405 each (1080 - 810 = 270 left for the spinner) and the
        // bottom margin is 1920 - 270 - 270 = 1380.
        int spinnerSize = Math.round(0.25f * screenWidth);
        int offsetY = Math.round(0.25f * screenWidth);
        int offsetY2 = Math.round(screenHeight - spinnerSize - offsetY);
        int offsetX = Math.round(screenWidth * 0.375f);

        spinnerView = new ImageView(this);
        spinnerView.setMinimumWidth(spinnerSize);
        spinnerView.setMinimumHeight(spinnerSize);
        spinnerView.setAdjustViewBounds(true);
        spinnerView.setScaleType(ImageView.ScaleType.FIT_START);
        spinnerView.setBackgroundResource(R.drawable.spinner);
        mainView.addView(spinnerView);

        RelativeLayout.LayoutParams spinnerLayoutParams = (RelativeLayout.LayoutParams) spinnerView
                .getLayoutParams();
        spinnerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spinnerLayoutParams.setMargins(offsetX, offsetY, offsetX, offsetY2);
        // The cast relies on R.drawable.spinner being a frame animation; start() runs it until
        // CheckStatus stops it.
        spinAnim = (AnimationDrawable) spinnerView.getBackground();
        spinAnim.start();
    }

    private void addMascotte() {
        //add mascotte
        int imgWidth = Math.round(mainView.getWidth() * 0.6435f);
        int imgHeight = Math.round(mainView.getWidth() * 0.6435f);

        // Integer division happens before the round: (1080 - 695) / 2 = 192.
        int centerX = Math.round((mainView.getWidth() - imgWidth) / 2);

        ImageView Mascotte = new ImageView(this);

        Mascotte.setImageResource(R.drawable.mascotte_startup);

        int offset = Math.round(screenWidth * 0.5f);

        // Centers the image in the area below half the width: 540 + (1920 - 695 - 540) / 2 = 540 +
        // 342 = 882.
        int centerY = Math
                .round(offset + (mainView.getHeight() - imgHeight - offset) / 2);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                imgWidth, imgHeight);
        logoLayoutParams.setMargins(centerX, centerY, 0, 0);

        Mascotte.setLayoutParams(logoLayoutParams);
        mainView.addView(Mascotte);

        // Also moves the progress bar down by 9.17% of the width (99 px at 1080), so the layout of
        // the bar depends on this method running.
        int margin = Math.round(mainView.getWidth() * 0.0917f);

        RelativeLayout.LayoutParams progressBarLP = (RelativeLayout.LayoutParams) progressbar
                .getLayoutParams();
        progressBarLP.setMargins(0, margin, 0, 0);
    }


    public void createErrorInternetPopup() {
        // Callbacks can arrive off the UI thread, so the dialog is added inside runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ErrorInternetDialog E = new ErrorInternetDialog();
                mainView.addView(E);
            }
        });
    }

    /**
     * The internet error dialog's Again button: the loading chain is tried again.
     */
    @Override
    public void dialogCallbackFunction() {
        CheckStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("startact", "resuming " + new Date().toString());
        // While loading this screen stays; once MainActivity has been launched (isLoading false)
        // or the app is closing, coming back here clears the closing flag and finishes the
        // activity.
        if (isLoading == true && App.isAppClosing == false)
            return;
        else {
            App.isAppClosing = false;
            finish();
        }

    }

    private void CheckStatus() {
        //Check if everything is done, if not, create event.
        if (!Helper.internetConnectionActive() && !App.isDeviceRegistered())
        {
            createErrorInternetPopup();
            return;
        }

        // Stock loading is started without a return, so the chain keeps going in the same call;
        // StockReceived later calls back in.
        if (App.getStock() == null) {
            App.loadStock();
        }

        // Each block below checks one precondition in a fixed order, starts its load and returns;
        // the matching callback calls CheckStatus again, so a later step never runs before the
        // earlier ones are satisfied.
        if (App.isDeviceRegistered() == false) {
            progressbar.setProgress(1);
            this.setProgressText((Integer.toString(Math.round(100 / progressSteps)) + "%"));
            App.registerDevice();
            return;
        }

        if (App.hasUserData() == false) {
            progressbar.setProgress(2);
            this.setProgressText((Integer.toString(Math.round(100 / progressSteps * 2)) + "%"));

            App.loadUserData();
            App.setDefaultContentLanguage();
            return;
        }

        if (App.isStoreLoaded() == false){
            progressbar.setProgress(3);
            this.setProgressText((Integer.toString(Math.round(100 / progressSteps * 3)) + "%"));
            App.loadStoreItems();
            return;
        }

        if (App.hasFreeStock() == false) {
            progressbar.setProgress(4);
            this.setProgressText((Integer.toString(Math.round(100 / progressSteps * 4)) + "%"));
            App.loadFreeStock();
            return;
        }

		if (App.hasAchievements() == false) {
			progressbar.setProgress(5);
			this.setProgressText((Integer.toString(Math.round(100 / progressSteps * 5)) + "%"));
			App.loadAchievements();
			return;
		}

        // Reached only when every check above has passed.
        App.checkUserLogSync();
        progressbar.setProgress(6);

        this.setProgressText((Integer.toString(Math.round(100 / progressSteps * 6)) + "%"));
        //All is done, remove listener and enter app
        App.removeAppListener(this);
        App.getUserData().getAchievementData().appStarted();

        App.GetGlobalAverages();

        App.WriteLog("App started", UserLog.Catagory.SystemInfo);
        // The delay keeps the screen up for about 1.5 s in total, with at least 0.5 s more: 400 ms
        // elapsed gives 1100 ms, 2000 ms elapsed gives 500 ms.
        mainView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(StartActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                spinnerView.setVisibility(View.INVISIBLE);
                spinAnim.stop();

                isLoading = false;
            }
        }, Math.max(1500 - (new Date().getTime() - startTime.getTime()), 500));
    }

    /**
     * Posts to the UI thread, since CheckStatus is called from listener callbacks as well as from
     * the UI thread.
     */
    private void setProgressText(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressText.setText(text);
            }
        });
    }

    @Override
    public void UserDataReceived() {
        CheckStatus();
    }

    @Override
    public void FreeStockReceived() {
        CheckStatus();
    }

    @Override
    public void StockReceived() {
        CheckStatus();
    }

    @Override
    public void DeviceKeyReceived() {
        CheckStatus();
    }

    @Override
    public void StoreItemsReceived() {
        CheckStatus();
    }

    /**
     * A failed action shows the error dialog; its Again button re-runs CheckStatus, which retries
     * the same pending step.
     */
    @Override
    public void ActionFailed() {
        createErrorInternetPopup();
    }

	@Override
	public void AchievementsReceived() {
		CheckStatus();
	}

	/**
	 * The callbacks below are not part of the start-up chain and do nothing here.
	 */
	@Override
	public void AchievementsChanged() {
		
	}

	@Override
	public void CreditRewardItemsReceived(CreditRewardItem[] newRewards) {}

    @Override
    public void CreditStoreItemsReceived(CreditStoreItem[] items) {}

    @Override
    public void NewStockItemTypeReceived() {}

    @Override
    public void UserItemsChanged() {}

	@Override
	public void WeeklyPuzzleReceived() {
		
	}

}
