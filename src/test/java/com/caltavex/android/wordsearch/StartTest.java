package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen's loading chain, and the internet error with its Again button. */
public class StartTest extends ScreenTestBase {

    @Test
    public void startLoadsEverythingAndOpensHome() throws Exception {
        MainActivity home = startToHome();
        // Every value asserted here comes from the served catalog: 10 starting credits, 8 store
        // items, and one free stock puzzle for item type 11. Changing that data means changing
        // these numbers.
        assertNotNull(Settings.getDeviceId());
        assertEquals(10, App.getUserData().getCredits());
        assertEquals(8, App.getStoreItems().size());
        assertEquals(1, App.getFreeStock().getStockCountForItemType(11));
        assertFalse(App.getAchievements().isEmpty());
        assertNotNull(first(home.mainView, NewPuzzleBtn.class));
    }

    @Test
    public void offlineWithoutDeviceKeyShowsInternetErrorAndAgainRetries() throws Exception {
        setOnline(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle(300);
        ErrorInternetDialog error = first(start.mainView, ErrorInternetDialog.class);
        assertNull(Settings.getDeviceId());
        // No further activity has been started, so the chain stopped at the dialog rather than
        // moving on to the home screen.
        assertNull(nextStarted());

        press(text(error, app.getString(R.string.Again)));      // still offline: the error shows again
        settle(300);
        // Exactly one dialog: a failed retry must replace the error dialog, not stack a second one
        // on top of it.
        assertEquals(1, find(start.mainView, ErrorInternetDialog.class).size());
        assertNull(Settings.getDeviceId());

        setOnline(true);
        press(text(find(start.mainView, ErrorInternetDialog.class).get(0), app.getString(R.string.Again)));
        waitForStarted(MainActivity.class);
        assertNotNull(Settings.getDeviceId());
        assertTrue(find(start.mainView, ErrorInternetDialog.class).isEmpty());
    }

    @Test
    public void failedStepOnlineShowsInternetErrorInsteadOfAskingAgainAtOnce() throws Exception {
        // GameServer.stop closes the HTTP server and clears the running instance, so every request
        // from the app fails while the device still counts as online.
        GameServer.stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> !find(start.mainView, ErrorInternetDialog.class).isEmpty());
        assertNull(Settings.getDeviceId());

        // The new server comes up on the port taken from MbsServerUrl, so the app reaches it
        // again. It is a fresh instance with no devices, so the retry has to register a new device
        // key.
        GameServer.start(Uri.parse(app.getString(R.string.MbsServerUrl)).getPort());
        press(text(find(start.mainView, ErrorInternetDialog.class).get(0), app.getString(R.string.Again)));
        waitForStarted(MainActivity.class);
        assertNotNull(Settings.getDeviceId());
    }
}
