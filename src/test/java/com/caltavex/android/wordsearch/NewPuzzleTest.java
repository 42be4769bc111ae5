/*
 * Goes through the new-puzzle screen as a player does: the low-credit reminder, a puzzle tile on
 * the shown tab, the confirm dialog for a puzzle paid with credits, the tab headers and the
 * language setter. Each test checks the puzzle the player opens (title, timed mode) and the stock
 * and credits left, both in the app's data and on the server, so a declined or refused purchase is
 * seen to spend nothing. play opens the started player and waits for its puzzle; tile looks only
 * in the shown tab, so a tab switch changes which tile it finds.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.dialog.BuyConfirmDialog;
import com.caltavex.android.apps.view.dialog.PurchaseDeniedDialog;
import com.caltavex.android.apps.view.dialog.RemindCreditsDialog;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.wordsearch.activity.BuyCreditsActivity;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleLanguageButton;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleLanguageSetter;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzlePuzzleButton;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleTab;

import org.junit.Test;

public class NewPuzzleTest extends AppTestBase {

    @Test
    public void freeThenPaidPuzzleOpensThePlayer() throws Exception {
        MainActivity home = startToHome();
        NewPuzzleActivity screen = openNewPuzzle(first(root(home), NewPuzzleBtn.class));
        // 10 credits is low: the reminder's "yes" leads to the credits screen.
        press(first(root(screen), RemindCreditsDialog.class), R.string.yes_buy_credits);
        // The credits screen is only awaited, not opened, so the next tap still goes to the
        // new-puzzle screen.
        waitForStarted(BuyCreditsActivity.class);

        tap(tile(screen, R.string.ws_puzzletype_classic));
        Wordsearch free = play(waitForStarted(PlayerActivity.class));
        assertEquals("Animals", free.title);
        assertFalse(free.isTimedMode);
        // The first classic tile gives a free untimed puzzle, and the server still holds 10
        // credits.
        assertEquals(10, serverCredits());

        // The free one is gone; the next classic puzzle comes from the paid stock (1 credit).
        waitFor(() -> App.getStock().getStockCountForItemType(11) == 2);
        screen = openNewPuzzle(first(root(home), NewPuzzleBtn.class));
        tap(tile(screen, R.string.ws_puzzletype_classic));
        press(first(root(screen), BuyConfirmDialog.class), R.string.yes_spend_credits);
        Wordsearch paid = play(waitForStarted(PlayerActivity.class));
        // Either of two paid classic puzzles may come, so both titles are accepted.
        assertTrue(paid.title.equals("Fruit") || paid.title.equals("Colours"));
        assertEquals(1, App.getStock().getStockCountForItemType(11));
        // Yes spends one credit: 10 becomes 9 in the app's data and on the server.
        assertEquals(9, App.getUserData().getCredits());
        assertEquals(9, serverCredits());
    }

    @Test
    public void countdownTabAndLanguageChooseThePuzzle() throws Exception {
        NewPuzzleActivity screen = openNewPuzzle(first(root(startToHome()), NewPuzzleBtn.class));
        // No keeps the player on the new-puzzle screen without the credits screen.
        press(first(root(screen), RemindCreditsDialog.class), R.string.no_continue);
        NewPuzzleTab normal = shownTab(screen);
        // Every clickable header image of the shown tab is tapped; the switch is checked only by
        // another tab being shown afterwards.
        for (ImageView header : find(normal, ImageView.class))
            if (header.hasOnClickListeners())
                tap(header);
        assertNotSame(normal, shownTab(screen));

        NewPuzzleLanguageSetter setter = first(root(screen), NewPuzzleLanguageSetter.class);
        // Only rows whose class is exactly View, not a subclass, and that are shown are tapped,
        // before the nl language button is chosen.
        for (View row : find(setter, View.class))
            if (row.getClass() == View.class && row.isShown())
                tap(row);
        for (NewPuzzleLanguageButton language : find(setter, NewPuzzleLanguageButton.class))
            if (language.language.equals("nl"))
                tap(language);

        tap(tile(screen, R.string.ws_puzzletype_classic));
        Wordsearch puzzle = play(waitForStarted(PlayerActivity.class));
        // The classic tile of the tab now shown gives a timed puzzle, in the chosen language.
        assertEquals("Dieren", puzzle.title);
        assertTrue(puzzle.isTimedMode);
    }

    @Test
    public void declinedOrUnaffordablePurchaseSpendsNothing() throws Exception {
        MainActivity home = startToHome();
        NewPuzzleActivity screen = openNewPuzzle(first(root(home), NewPuzzleBtn.class));
        press(first(root(screen), RemindCreditsDialog.class), R.string.no_continue);
        tap(tile(screen, R.string.ws_puzzletype_bend));
        // A free bend puzzle is played first so the next bend tile costs credits; type 12's stock
        // then reads 2.
        play(waitForStarted(PlayerActivity.class));
        waitFor(() -> App.getStock().getStockCountForItemType(12) == 2);

        screen = openNewPuzzle(first(root(home), NewPuzzleBtn.class));
        tap(tile(screen, R.string.ws_puzzletype_bend));
        // Declining the confirm starts no player and spends nothing.
        press(first(root(screen), BuyConfirmDialog.class), R.string.no_dont_spend_credits);
        // A bend puzzle costs 2 credits: with 1 left the purchase is refused.
        App.getUserData().setCredits(1);
        tap(tile(screen, R.string.ws_puzzletype_bend));
        // With 1 credit the denial dialog shows in place of the confirm, and no screen is started.
        first(root(screen), PurchaseDeniedDialog.class);
        assertTrue(find(root(screen), BuyConfirmDialog.class).isEmpty());
        assertNull(nextStarted());
        // Stock stays 2, and the server still reads 10 because setCredits changed only the app's
        // local value.
        assertEquals(2, App.getStock().getStockCountForItemType(12));
        assertEquals(10, serverCredits());
    }

    private Wordsearch play(Intent intent) throws Exception {
        PlayerActivity player = open(PlayerActivity.class, intent);
        // The player view and its controller's puzzle can both still be null after open, so both
        // are awaited before the puzzle is read.
        waitFor(() -> player.puzzlePlayerView != null && player.puzzlePlayerView.controller.getWordsearch() != null);
        return player.puzzlePlayerView.controller.getWordsearch();
    }

    /** The tile of the shown tab whose header reads the given puzzle type. */
    private NewPuzzlePuzzleButton tile(Activity screen, int type) {
        // The header is matched by its localized name; the test fails when the shown tab has no
        // such tile.
        String name = app.getString(type);
        for (NewPuzzlePuzzleButton tile : find(shownTab(screen), NewPuzzlePuzzleButton.class))
            if (withText(tile, name) != null)
                return tile;
        throw new AssertionError("no tile " + name);
    }
}
