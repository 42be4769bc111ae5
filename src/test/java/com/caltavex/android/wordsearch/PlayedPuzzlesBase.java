package com.caltavex.android.wordsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.controller.WordsearchController;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchCell;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzlePuzzleButton;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleTab;

import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.fail;

/**
 * Plays puzzles as a player does: the Play tile, a free puzzle tile on the new-puzzle screen, then
 * a finger dragged over each word on the grid.
 */
public abstract class PlayedPuzzlesBase extends AppTestBase {

    /** Puzzle tiles on the new-puzzle screen, as the puzzle types number them. */
    protected static final int CLASSIC = 0, NUMBERS = 3;

    /** The screen shows again when the one started over it finishes. */
    protected static void backTo(ActivityController<?> screen) throws Exception {
        // Restart comes between stop and resume, the order the system uses when a stopped screen
        // returns; the settle gives what it starts on showing again time to run before the caller
        // looks.
        screen.pause().stop().restart().resume();
        settle(300);
    }

    /** The screen that finished goes, as the system then pauses, stops and destroys it. */
    protected static void leave(ActivityController<?> screen) throws Exception {
        // Used once the screen has finished on its own, so nothing here calls finish.
        screen.pause().stop().destroy();
        settle(100);
    }

    /**
     * From the home screen to a started free puzzle of the given tile on the shown tab: through
     * the Play tile, or the New puzzle tile while Play would continue a puzzle.
     */
    protected ActivityController<PlayerActivity> newPuzzle(MainActivity home, int tile) throws Exception {
        Class<? extends View> tileToNewPuzzle = App.getUserData().getCurrentPuzzlesSize() == 0 ? PlayBtn.class : NewPuzzleBtn.class;
        NewPuzzleActivity screen = openNewPuzzle(first(home.mainView, tileToNewPuzzle));
        // Every tab is in the view tree but only the shown one is visible, so the tile index is
        // read against the tab on screen.
        for (NewPuzzleTab tab : find(screen.mainView, NewPuzzleTab.class))
            if (tab.getVisibility() == View.VISIBLE)
                tap(find(tab, NewPuzzlePuzzleButton.class).get(tile));
        final ActivityController<PlayerActivity> player = show(PlayerActivity.class, waitForStarted(PlayerActivity.class));
        // Both must hold before drawing: the word list marks the puzzle as loaded, and a width
        // above zero is needed because Bitmap.createBitmap refuses a zero size.
        waitFor(() -> player.get().wordlistView != null && player.get().puzzlePlayerView.controller.GetPanel().getWidth() > 0);
        // one frame on screen lays out the grid the touches are read against
        View panel = player.get().puzzlePlayerView.controller.GetPanel();
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        return player;
    }

    /** Drags a finger over the cells of up to count unsolved words, in word order. */
    protected static void findWords(PlayerActivity player, int count) throws Exception {
        WordsearchController controller = player.puzzlePlayerView.controller;
        View panel = controller.GetPanel();
        for (WordsearchWord word : controller.getWordsearch().wordList) {
            if (word.isSolved)
                continue;
            // Post-decrement tests count before it drops: count 2 drags two unsolved words and
            // returns at the third, and Integer.MAX_VALUE in effect means every word.
            if (count-- == 0)
                return;
            // All events of one drag share this down time, and each MOVE is one millisecond after
            // the one before, so event times only increase.
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < word.word.size(); i++) {
                WordsearchCell cell = word.word.get(i);
                // Each cell is hit at its centre, so no touch lands on a border between cells.
                RectF r = controller.GetCellRect(cell.x, cell.y);
                panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, r.centerX(), r.centerY(), 0));
            }
            // The lift is 100 ms after the down, which stays after the last MOVE only for words of
            // up to 100 cells.
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
            // Gives each found word time to be handled before the next drag starts.
            settle(50);
        }
    }

    /**
     * Finds every word, taps the result word's overlay (numbers puzzles end without one) and
     * returns the end screen's intent once the finished player has gone.
     */
    protected Intent solve(ActivityController<PlayerActivity> player) throws Exception {
        findWords(player.get(), Integer.MAX_VALUE);
        if (player.get().puzzlePlayerView.controller.puzzleType != NUMBERS)
            tap(player.get().puzzlePlayerView.overlayView);
        // The end screen's intent is taken before the finished player is torn down.
        Intent end = waitForStarted(PuzzleCompletedActivity.class);
        leave(player);
        return end;
    }

    /** Plays a free puzzle of the tile to its end and returns the end screen's intent. */
    protected Intent play(MainActivity home, int tile) throws Exception {
        return solve(newPuzzle(home, tile));
    }

    /** Taps the dialog button that carries the label. */
    protected static void press(View dialog, String label) throws Exception {
        for (TextView text : find(dialog, TextView.class))
            if (label.contentEquals(text.getText()))
                for (ImageView button : find((View) text.getParent(), ImageView.class))
                    if (button.hasOnClickListeners() && button.getX() == text.getX() && button.getY() == text.getY()) {
                        tap(button);
                        return;
                    }
        fail("no button " + label);
    }

    /** A puzzle in play in the user's data, last played the given days ago. */
    protected static PuzzleHeader current(int id, String family, boolean timed, long daysAgo) {
        PuzzleHeader header = new PuzzleHeader(id, false, "2", family);
        header.SetTimed(timed);
        // 86,400,000 ms is one day, so daysAgo 3 dates the header 259,200,000 ms back.
        header.setLastPlayedDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        App.getUserData().addCurrentPuzzle(id, header);
        return header;
    }

    /** A finished puzzle in the user's data, as the player leaves one behind. */
    protected static PuzzleHeader finished(int id, String family, boolean timed, String language, long millis, long daysAgo) {
        PuzzleHeader header = new PuzzleHeader(id, false, "2", family);
        header.SetTimed(timed);
        header.setLanguage(language);
        header.setTimePlayed(millis);
        header.setLastPlayedDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        header.setPuzzleState(PuzzleState.Finished);
        App.getUserData().addFinishedPuzzle(id, header);
        return header;
    }
}
