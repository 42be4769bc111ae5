/*
 * Plays puzzles by dragging over grid cells given as coordinate pairs, then checks the puzzle
 * model that the player's controller holds. The classic test also leaves and continues the puzzle
 * from home and ends it through the result-word overlay, reading the extras the completed screen
 * gets; another uses the footer's hint, colour and reset buttons; the last checks the selection
 * rules of bend, maze and numbers puzzles. Each puzzle is left with leave(home) before the next
 * one is started from the same home tile.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caltavex.android.apps.view.dialog.ConfirmResetDialog;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchCell;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;
import com.caltavex.android.wordsearch.view.playerscreen.ColorDialog;

import org.junit.Test;

/** Playing a puzzle by dragging over its grid (stand-in puzzles 1101, 1201, 1301, 1401). */
public class PlayTest extends PuzzleTestBase {

    @Test
    public void classicPuzzleIsFoundResumedAndCompleted() throws Exception {
        MainActivity home = startToHome();
        PlayerActivity p = newPuzzle(first(home.getWindow().getDecorView(), PlayBtn.class), R.string.ws_puzzletype_classic, false);
        // The variation code tells which free classic puzzle was opened.
        assertEquals("wzthe", ws(p).variationCode);

        // A straight run that spells no word solves nothing.
        drag(p, 0, 0, 1, 0, 2, 0);
        assertEquals(0, ws(p).getSolvedCount());
        // A word may be dragged from either end.
        drag(p, 3, 4, 3, 3, 3, 2, 3, 1, 3, 0);
        // The drag over x 3 from y 4 down to y 0 solves the third word of the list, index 2.
        assertTrue(ws(p).wordList.get(2).isSolved);

        // Leaving saves; home's tile now continues the puzzle, which comes back from its file.
        leave(home);
        PlayBtn tile = first(home.getWindow().getDecorView(), PlayBtn.class);
        assertNotNull(withText(tile, app.getString(R.string._continue)));
        tap(tile);
        p = play(waitForStarted(PlayerActivity.class));
        // The continued puzzle keeps exactly that one solved word.
        assertEquals(1, ws(p).getSolvedCount());
        assertTrue(ws(p).wordList.get(2).isSolved);

        // Each word still unsolved is dragged over its own cells, which completes the puzzle.
        for (WordsearchWord w : ws(p).wordList)
            if (!w.isSolved)
                drag(p, cells(w));
        // The result word is shown over the grid; a tap on it goes on to the completed screen.
        assertEquals(View.VISIBLE, p.puzzlePlayerView.overlayView.getVisibility());
        press(p.puzzlePlayerView.overlayView);
        Intent end = waitForStarted(PuzzleCompletedActivity.class);
        // The extras report success, untimed play, 6 of 6 words and family 0, where the numbers
        // puzzle below reports family 3.
        assertTrue(end.getBooleanExtra("succes", false));
        assertFalse(end.getBooleanExtra("timed", true));
        assertEquals(6, end.getIntExtra("wordsfound", 0));
        assertEquals(6, end.getIntExtra("wordstotal", 0));
        assertEquals(0, end.getIntExtra("family", -1));
    }

    @Test
    public void footerHintColourAndReset() throws Exception {
        MainActivity home = startToHome();
        PlayerActivity p = newPuzzle(first(home.getWindow().getDecorView(), PlayBtn.class), R.string.ws_puzzletype_classic, false);
        // One word is solved first, so the hint has to point at a word still unsolved.
        drag(p, 3, 0, 3, 1, 3, 2, 3, 3, 3, 4);

        tap(image(p.footerView, R.drawable.icon_hint));
        // One hint is counted and lights one cell, the first cell of some unsolved word.
        assertEquals(1, ws(p).getHintsUsedCount());
        assertEquals(1, ws(p).highlightedCells.size());
        WordsearchCell hinted = ws(p).highlightedCells.get(0);
        boolean startsUnsolvedWord = false;
        for (WordsearchWord w : ws(p).wordList)
            startsUnsolvedWord |= !w.isSolved && w.word.get(0) == hinted;
        assertTrue(startsUnsolvedWord);

        tap(image(p.footerView, R.drawable.icon_colors));
        ColorDialog colours = first(p.getWindow().getDecorView(), ColorDialog.class);
        assertTrue(colours.isShown());
        // The fourth swatch, child 3, sets colour id 3 both in the static settings and in the
        // apppref shared preferences.
        tap(colours.getChildAt(3));
        assertEquals(3, WordSearchSettings.playerColorId);
        assertEquals(3, app.getSharedPreferences("apppref", Context.MODE_PRIVATE).getInt("playercolorid", -1));

        tap(image(p.footerView, R.drawable.icon_reset));
        ConfirmResetDialog confirm = first(p.getWindow().getDecorView(), ConfirmResetDialog.class);
        // The reset is confirmed by the button with the yes_buy_credits text.
        press(withText(confirm, app.getString(R.string.yes_buy_credits)));
        // Reset clears the solved words, the hint count and the solved flag of cell (3, 0) found
        // earlier.
        assertEquals(0, ws(p).getSolvedCount());
        assertEquals(0, ws(p).getHintsUsedCount());
        assertFalse(ws(p).grid.cellAt(3, 0).IsSolved);
    }

    @Test
    public void selectionRulesOfBendMazeAndNumbers() throws Exception {
        MainActivity home = startToHome();
        View newPuzzle = first(home.getWindow().getDecorView(), NewPuzzleBtn.class);

        // Bend: a word may turn once; a straight run that is no word is refused.
        PlayerActivity p = newPuzzle(newPuzzle, R.string.ws_puzzletype_bend, false);
        // Bend: the straight run along y 0 is refused, while the route from (1, 2) to (0, 2) and
        // then up to (0, 0) turns once and solves word 2.
        drag(p, 0, 0, 1, 0, 2, 0);
        assertEquals(0, ws(p).getSolvedCount());
        drag(p, 1, 2, 0, 2, 0, 1, 0, 0);
        assertTrue(ws(p).wordList.get(2).isSolved);
        leave(home);

        // Maze: the give-away word starts the route; a word only counts as the next on the route.
        p = newPuzzle(newPuzzle, R.string.ws_puzzletype_maze, false);
        // Maze: word 0 is solved as soon as the puzzle opens.
        assertTrue(ws(p).wordList.get(0).isSolved);
        drag(p, cells(ws(p).wordList.get(2)));
        // Word 2 is refused before word 1 and accepted right after it.
        assertFalse(ws(p).wordList.get(2).isSolved);
        drag(p, cells(ws(p).wordList.get(1)));
        assertTrue(ws(p).wordList.get(1).isSolved);
        drag(p, cells(ws(p).wordList.get(2)));
        assertTrue(ws(p).wordList.get(2).isSolved);
        leave(home);

        // Numbers: straight lines; the last one opens the completed screen at once.
        p = newPuzzle(newPuzzle, R.string.ws_puzzletype_number, false);
        // Numbers: the run along y 1 spells no word and solves nothing.
        drag(p, 0, 1, 1, 1, 2, 1);
        assertEquals(0, ws(p).getSolvedCount());
        for (WordsearchWord w : ws(p).wordList)
            drag(p, cells(w));
        // With no overlay to tap, the completed screen starts after the last drag and is read
        // straight away, with family 3.
        Intent end = nextStarted();
        assertEquals(PuzzleCompletedActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(end.getBooleanExtra("succes", false));
        assertEquals(3, end.getIntExtra("family", -1));
    }
}
