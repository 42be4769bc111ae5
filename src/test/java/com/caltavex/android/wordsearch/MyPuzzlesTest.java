/*
 * Checks the My puzzles list against puzzles the user has in play or finished: one test gets them
 * by playing through the app, the other writes headers straight into the user data with current
 * and finished. Both count the list's items, press a bin and answer the confirm dialog, and tap an
 * item to continue it, then check the timed extra and the current puzzle. The list view is fetched
 * again after an archive, and backTo runs after the headers are written so the screen shows them.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.view.dialog.ConfirmDeleteDialog;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyPuzzleItem;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyPuzzlesView;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteHomeButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MyPuzzlesTest extends PlayedPuzzlesBase {

    @Test
    public void myPuzzlesListsCurrentAndFinishedPuzzles() throws Exception {
        // One word of a classic puzzle is found, then Back and leave take the player away with the
        // puzzle unfinished, so it stays in play.
        ActivityController<MainActivity> home = home();
        ActivityController<PlayerActivity> player = newPuzzle(home.get(), CLASSIC);
        findWords(player.get(), 1);
        player.get().onBackPressed();
        leave(player);
        backTo(home);
        // A numbers puzzle is then played to its end, and its completed screen's home button leads
        // back to home.
        PuzzleCompletedActivity end = open(PuzzleCompletedActivity.class, play(home.get(), NUMBERS));
        tap(first(end.mainView, PuzzleCompleteHomeButton.class));
        tap(first(open(MainActivity.class, waitForStarted(MainActivity.class)).mainView, MyPuzzlesBtn.class));
        MyPuzzlesActivity screen = open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));

        WordsearchMyPuzzlesView list = first(screen.mainView, WordsearchMyPuzzlesView.class);
        // One puzzle in play and one finished make two items.
        assertEquals(2, list.GetItemCount());
        tap(clickable(list.findViewById(3))); // the finished list's bin
        press(first(screen.getWindow().getDecorView(), ConfirmDeleteDialog.class), "Yes");
        // Yes archives the finished puzzle rather than dropping it: the user data that a new
        // HDDClient loads still holds puzzle 1401, marked archived.
        assertTrue(new HDDClient(app).loadUserData().getFinishedPuzzle(1401).isArchived());
        list = first(screen.mainView, WordsearchMyPuzzlesView.class);
        // After the archive only the puzzle in play is listed.
        assertEquals(1, list.GetItemCount());

        WordsearchMyPuzzleItem item = first(list, WordsearchMyPuzzleItem.class);
        // The one item left is the enlarged one, so a tap on its image continues it.
        assertTrue(item.enlarge);
        tap(clickable(item));
        Intent continued = waitForStarted(PlayerActivity.class);
        // The classic puzzle was played untimed; the default of true makes a missing extra fail
        // too.
        assertFalse(continued.getBooleanExtra("isTimedMode", true));
        final PlayerActivity again = show(PlayerActivity.class, continued).get();
        // Waiting for the word list means the puzzle has loaded before its id and solved count are
        // read; the one word found earlier is still solved.
        waitFor(() -> again.wordlistView != null);
        assertEquals(1101, again.puzzlePlayerView.controller.getWordsearch().getId());
        assertEquals(1, again.puzzlePlayerView.controller.getWordsearch().getSolvedCount());
    }

    @Test
    public void newestPuzzleLeadsAndEachContinuesInItsMode() throws Exception {
        tap(first(startToHome().mainView, MyPuzzlesBtn.class));
        ActivityController<MyPuzzlesActivity> screen = show(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));
        String none = app.getString(R.string.you_dont_have_any_puzzle_to_show_to_play_a_new_game_go_to_the_new_puzzle_screen_and_open_a_new_puzzl);
        // With no puzzles the empty-list message is in the tree.
        assertTrue(find(screen.get().mainView, TextView.class).stream().anyMatch(text -> none.contentEquals(text.getText())));

        // Puzzle 501, timed, was last played 2 days ago and 502, untimed, 1 day ago; finished 503
        // is from 3 days ago and 504, 4 days ago, is archived.
        current(501, "bend", true, 2);
        current(502, "classic", false, 1);
        finished(503, "maze", false, "en", 60000, 3);
        finished(504, "maze", false, "en", 60000, 4).setIsArchived(true);
        backTo(screen); // after playing on other screens
        WordsearchMyPuzzlesView list = first(screen.get().mainView, WordsearchMyPuzzlesView.class);
        // Three items: the archived 504 is left out.
        assertEquals(3, list.GetItemCount());
        // The message may stay in the tree, so only a shown one counts.
        assertTrue(find(screen.get().mainView, TextView.class).stream().noneMatch(text -> text.isShown() && none.contentEquals(text.getText())));
        List<WordsearchMyPuzzleItem> items = find(list, WordsearchMyPuzzleItem.class);
        // The first item starts enlarged; a tap on another moves the enlargement to it.
        assertTrue(items.get(0).enlarge);
        tap(items.get(1));
        assertFalse(items.get(0).enlarge);
        assertTrue(items.get(1).enlarge);
        tap(clickable(items.get(1)));
        // The second item is 501, the older timed puzzle, so the list runs newest first and the
        // continued puzzle opens timed.
        assertTrue(waitForStarted(PlayerActivity.class).getBooleanExtra("isTimedMode", false));
        assertEquals(501, App.getCurrentItemId());

        tap(clickable(list.findViewById(3)));
        // No leaves finished puzzle 503 unarchived.
        press(first(screen.get().getWindow().getDecorView(), ConfirmDeleteDialog.class), "No");
        assertFalse(App.getUserData().getFinishedPuzzle(503).isArchived());
    }

    /** The first view under the root that answers a click. */
    private static View clickable(View root) {
        // Only ImageViews are searched, in find's order, and the first with a click listener wins,
        // so a root with several buttons yields the earliest.
        for (ImageView view : find(root, ImageView.class))
            if (view.hasOnClickListeners())
                return view;
        // The test fails here when nothing under the root can be clicked.
        throw new AssertionError("nothing to click");
    }
}
