package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteRetryButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The countdown (timed) mode, started from the new-puzzle screen's countdown tab. */
public class CountdownTest extends PuzzleTestBase {

    /**
     * Once the game screen is built, the app's clock moves only when a test lets seconds pass, not
     * with each screen frame.
     */
    private static PlayerActivity holdFrames(PlayerActivity game) {
        // The pause is set on the shadow Choreographer, so it also holds for screens opened later
        // in the same test.
        ShadowChoreographer.setPaused(true);
        return game;
    }

    @Test
    public void countdownRunsGainsSkipsAndRunsOut() throws Exception {
        MainActivity home = startToHome();
        final PlayerActivity p = holdFrames(newPuzzle(first(home.getWindow().getDecorView(), PlayBtn.class), R.string.ws_puzzletype_classic, true));
        assertTrue(ws(p).isTimedMode);
        // The grid is covered until the 3-2-1 start has run.
        waitFor(() -> p.puzzlePlayerView.overlayView.getVisibility() != View.VISIBLE);

        int left = ws(p).remainingTime;
        seconds(5);
        // Each idled second takes exactly one off the clock. For example, 60 left becomes 55.
        assertEquals(left - 5, ws(p).remainingTime);
        assertNotNull(withText(p.wordlistView, String.valueOf(left - 5)));

        // Only the word asked for counts; finding it adds 10 seconds.
        WordsearchWord asked = ws(p).currentWord;
        // Picks whichever of the first two words is not the one asked for, so the list needs at
        // least two words.
        WordsearchWord other = ws(p).wordList.get(ws(p).wordList.get(0) == asked ? 1 : 0);
        drag(p, cells(other));
        assertFalse(other.isSolved);
        drag(p, cells(asked));
        assertTrue(asked.isSolved);
        // The 5-second wait took five off and the find added ten, which leaves left + 5.
        assertEquals(left + 5, ws(p).remainingTime);
        assertTrue(withText(p.wordlistView, "+10").isShown());

        // Skip costs 5 seconds and asks for another word.
        WordsearchWord shown = ws(p).currentWord;
        tap(image(p.wordlistView, R.drawable.button_skip_iphone4));
        // The 5-second skip cost takes left + 5 back down to left.
        assertEquals(left, ws(p).remainingTime);
        assertEquals(1, ws(p).skipsUsed);
        assertNotSame(shown, ws(p).currentWord);
        assertNotNull(withText(p.wordlistView, ws(p).currentWord.content));

        // Waiting out all of the remaining seconds drains the clock to zero, which ends the game
        // as failed.
        seconds(left);
        Intent end = waitForStarted(PuzzleCompletedActivity.class);
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        // The keys are spelled exactly as the app writes them.
        assertFalse(end.getBooleanExtra("succes", true));
        assertTrue(end.getBooleanExtra("timed", false));
        // Only the word asked for counts. The other word and the skipped one add nothing.
        assertEquals(1, end.getIntExtra("wordsfound", 0));
        // Pausing before the completed screen opens, and stopping after, follows the order Android
        // uses when one screen covers another.
        playing.pause();
        PuzzleCompletedActivity failed = open(PuzzleCompletedActivity.class, end);
        playing.stop().destroy();

        // Retry opens the same puzzle timed again, from the start.
        tap(first(failed.getWindow().getDecorView(), PuzzleCompleteRetryButton.class));
        Intent retry = waitForStarted(PlayerActivity.class);
        assertTrue(retry.getBooleanExtra("isTimedMode", false));
        PlayerActivity again = play(retry);
        assertTrue(ws(again).isTimedMode);
        assertEquals(0, ws(again).getSolvedCount());
        assertEquals(ws(again).initialRemainingTime, ws(again).remainingTime);
    }

    @Test
    public void mazeSkipRevealsALetterOfTheNextRouteWord() throws Exception {
        MainActivity home = startToHome();
        final PlayerActivity p = holdFrames(newPuzzle(first(home.getWindow().getDecorView(), PlayBtn.class), R.string.ws_puzzletype_maze, true));
        assertEquals(ws(p).initialRemainingTime, ws(p).remainingTime); // a retry starts from the same time
        waitFor(() -> p.puzzlePlayerView.overlayView.getVisibility() != View.VISIBLE);
        // The word after the give-away is asked for with its inner letters hidden (stand-in 1301).
        assertNotNull(withText(p.wordlistView, "T _ _ _ _ T (6)"));
        int left = ws(p).remainingTime;
        // In maze mode the skip also shows one more inner letter of the word asked for.
        tap(image(p.wordlistView, R.drawable.button_skip_iphone4));
        assertNotNull(withText(p.wordlistView, "T _ C _ _ T (6)"));
        assertEquals(left - 5, ws(p).remainingTime);

        // Left and come back to, the clock still falls by one a second.
        seconds(1);
        // The seconds idled while the game is stopped are not checked. Only the rate after
        // resuming is checked.
        playing.pause().stop();
        seconds(3);
        playing.restart().resume();
        int back = ws(p).remainingTime;
        seconds(3);
        // Exactly one per second after coming back, not more and not less.
        assertEquals(back - 3, ws(p).remainingTime);
        // Also when left and come back to within the same second.
        playing.pause().stop();
        playing.restart().resume();
        back = ws(p).remainingTime;
        seconds(3);
        assertEquals(back - 3, ws(p).remainingTime);
    }

    /** Lets the given number of seconds pass on the app's clock, one at a time. */
    private static void seconds(int n) {
        // Idling one second at a time lets each per-second callback run and post the next one
        // before that one is due.
        for (int i = 0; i < n; i++)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
