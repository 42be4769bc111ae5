/*
 * Drives the home screen under Robolectric: each tile is pressed and the test waits for the
 * activity it starts, Play is checked both with no puzzle in progress and with two played puzzles,
 * and Back is pressed again and again from a fresh launch. The first two tests begin from
 * homeWithoutWelcome, while the Back test starts at the splash so the welcome dialog is there to
 * be closed first.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.main.CreditsBtn;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.wordsearch.activity.BuyCreditsActivity;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;
import com.caltavex.android.wordsearch.view.SideBarTutorial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home screen's tiles, Play/Continue, and Back. */
public class HomeTest extends ScreenTestBase {

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        // The started screens are only awaited, never opened, so all four presses go to this same
        // home view.
        MainActivity home = homeWithoutWelcome();
        press(first(home.mainView, NewPuzzleBtn.class));
        waitForStarted(NewPuzzleActivity.class);
        press(first(home.mainView, MyPuzzlesBtn.class));
        waitForStarted(MyPuzzlesActivity.class);
        press(first(home.mainView, CreditsBtn.class));
        waitForStarted(BuyCreditsActivity.class);
        press(first(home.mainView, PlayBtn.class));       // no puzzle in progress: a new one is chosen
        waitForStarted(NewPuzzleActivity.class);
    }

    @Test
    public void playContinuesTheNewestPuzzleInProgress() throws Exception {
        MainActivity home = homeWithoutWelcome();
        // Two free puzzles are played and their players destroyed, the second with true as its
        // flag; the current item id is read after each, and the two ids must differ for the later
        // check to tell which one Play resumes.
        playFreePuzzle(newPuzzleScreen(home), false, 0).pause().stop().destroy();
        int classic = App.getCurrentItemId();
        playFreePuzzle(newPuzzleScreen(home), true, 1).pause().stop().destroy();
        int bend = App.getCurrentItemId();
        assertTrue(classic != bend);
        // The tile's Continue label is checked only after this pause and resume of the home
        // controller.
        homeScreen.pause().resume();                  // back on the home screen
        assertTrue(shows(home.mainView, app.getString(R.string._continue)));
        press(first(home.mainView, PlayBtn.class));
        Intent game = waitForStarted(PlayerActivity.class);
        // The newest puzzle is the second one played, so the player starts timed and the current
        // item is its id, not the classic one's.
        assertTrue(game.getBooleanExtra("isTimedMode", false));
        assertEquals(bend, App.getCurrentItemId());
    }

    @Test
    public void backClosesDialogThenDrawerThenTheApp() throws Exception {
        // Here the app starts at the splash, so the welcome dialog shows; its controller is kept
        // to resume the splash once home has finished.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity home = open(MainActivity.class, waitForStarted(MainActivity.class));
        home.onBackPressed();                          // the welcome dialog first
        settle(300);
        // The first Back is spent on the welcome overlay, which is gone afterwards, while the
        // drawer and the app are untouched.
        assertTrue(find(home.mainView, SideBarTutorial.class).isEmpty());
        pressMenu(home);
        assertTrue(home.isDrawerOpen());
        home.onBackPressed();
        // Back with the drawer open only closes it; the activity must not be finishing yet.
        assertFalse(home.isDrawerOpen());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The third Back raises the app-wide closing flag as it finishes home.
        assertTrue(App.isAppClosing);
        assertTrue(home.isFinishing());
        start.pause().resume();                       // the splash underneath finishes too
        assertTrue(start.get().isFinishing());
        // After the splash's resume the flag reads false again, so it is set only from the last
        // Back until the splash finishes.
        assertFalse(App.isAppClosing);
    }
}
