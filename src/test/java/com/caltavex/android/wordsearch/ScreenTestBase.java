package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.wordsearch.activity.DrawerActivity;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.view.SideBarTutorial;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzlePuzzleButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** Helpers of the start, home, sidebar, tutorial and promotion tests: touches as a finger gives them. */
public abstract class ScreenTestBase extends AppTestBase {

    /** Presses the header's menu button (the image on the header's right edge). */
    protected static void pressMenu(Activity screen) {
        // The header is searched for under generic_main, so only this screen's header is used, and
        // first() takes the first HeaderView found there.
        HeaderView header = first(screen.findViewById(R.id.generic_main), HeaderView.class);
        ImageView menu = null;
        // Images without a click listener are skipped. Of the clickable ones, the one with the
        // largest left edge wins.
        for (ImageView v : find(header, ImageView.class))
            if (v.hasOnClickListeners() && (menu == null || v.getLeft() > menu.getLeft()))
                menu = v;
        press(menu);
    }

    /** The option label of the sidebar button with this header; pressing it lands on the button. */
    protected TextView option(DrawerActivity screen, int header) {
        // The header text's parent is the whole option button. Its last TextView is taken as the
        // label, so this relies on the label following the header in view order.
        ViewGroup button = (ViewGroup) text(screen.sidebar, app.getString(header)).getParent();
        List<TextView> texts = find(button, TextView.class);
        return texts.get(texts.size() - 1);
    }

    /** The home screen of the last homeWithoutWelcome(). */
    protected ActivityController<MainActivity> homeScreen;

    /** The home screen, its first-run welcome (the sidebar tutorial) dismissed with its button. */
    protected MainActivity homeWithoutWelcome() throws Exception {
        // Kept in homeScreen so a test can drive the home screen's lifecycle afterwards.
        homeScreen = home();
        MainActivity home = homeScreen.get();
        press(text(home.mainView, app.getString(R.string.game_explaination_igetit)));
        // Gives the dismissal time to finish before checking that the tutorial view is gone.
        settle(300);
        assertTrue(find(home.mainView, SideBarTutorial.class).isEmpty());
        return home;
    }

    /** The new-puzzle screen from the home tile, its reminders closed with Back. */
    protected NewPuzzleActivity newPuzzleScreen(MainActivity home) throws Exception {
        press(first(home.mainView, NewPuzzleBtn.class));
        NewPuzzleActivity chooser = open(NewPuzzleActivity.class, waitForStarted(NewPuzzleActivity.class));
        closeDialogs(chooser);
        return chooser;
    }

    /** Starts the free puzzle of this family (0 classic, 1 bend) in the chosen mode; the game is loaded when this returns. */
    protected ActivityController<PlayerActivity> playFreePuzzle(NewPuzzleActivity chooser, boolean timed, int family) throws Exception {
        // For timed play, the first clickable image of the shown tab is pressed once to switch to
        // countdown. For untimed play, the tab is left as it is.
        if (timed)
            for (ImageView v : find(shownTab(chooser), ImageView.class))
                if (v.hasOnClickListeners()) {
                    press(v);
                    break;
                }
        // family indexes the tab's puzzle buttons in view order.
        press(find(shownTab(chooser), NewPuzzlePuzzleButton.class).get(family));
        Intent game = waitForStarted(PlayerActivity.class);
        // The default is the opposite of timed, so a missing extra fails the check.
        assertEquals(timed, game.getBooleanExtra("isTimedMode", !timed));
        return play(game);
    }

    /** Opens the game screen the app asked for and waits until its puzzle is loaded. */
    protected ActivityController<PlayerActivity> play(Intent game) throws Exception {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, game).setup();
        // Waits for both the player view and its controller, then settles so that work queued
        // after loading runs.
        waitFor(() -> player.get().puzzlePlayerView != null && player.get().puzzlePlayerView.controller != null);
        settle(300);
        return player;
    }

    /** Mobile data and Wi-Fi connected or not, as Helper.internetConnectionActive() reads them. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Mobile and Wi-Fi are given the same state, so the result doesn't depend on which type is
        // read.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
