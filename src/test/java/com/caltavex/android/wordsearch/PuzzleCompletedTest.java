/*
 * Plays a classic puzzle to its end screen and checks the shown time and hints, then that each
 * end-screen button starts the expected next screen or share intent. A second test fills in
 * finished puzzles and drives Settings.ratingState to check when the opinion and rate-us dialogs
 * appear. rated opens the end screen and runs its delayed rating check. value reads a result row
 * by its position in the flat list of texts.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteFacebookButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteHomeButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteNewPuzzleButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteStatisticsButton;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteTwitterButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PuzzleCompletedTest extends PlayedPuzzlesBase {

    @Test
    public void finishedPuzzleShowsItsResultAndTheButtonsLeadOn() throws Exception {
        Intent done = play(startToHome(), CLASSIC);
        // Puzzle 1101 is the classic puzzle just played, now recorded as finished.
        assertNotNull(App.getUserData().getFinishedPuzzle(1101));
        long millis = done.getLongExtra("timervalue", -1);
        // Formats the timer as minutes and two-digit seconds. For example, 125000 ms gives 125000
        // / 60000 = 2 and 125000 / 1000 % 60 = 5, so "2:05". Minutes are not split into hours, so
        // this matches the screen only under an hour; the second test expects 3725000 ms to show
        // as "1:02:05".
        String time = millis / 60000 + ":" + String.format("%02d", millis / 1000 % 60);

        // Each button tap starts another screen, so the end screen is opened again from the same
        // intent before the next button.
        PuzzleCompletedActivity end = open(PuzzleCompletedActivity.class, done);
        assertTrue(texts(end).contains("You solved the puzzle!"));
        assertEquals(time, value(end, "Time"));
        assertEquals("0", value(end, "Hints used"));

        tap(first(end.mainView, PuzzleCompleteHomeButton.class));
        waitForStarted(MainActivity.class);
        end = open(PuzzleCompletedActivity.class, done);
        tap(first(end.mainView, PuzzleCompleteNewPuzzleButton.class));
        waitForStarted(NewPuzzleActivity.class);
        end = open(PuzzleCompletedActivity.class, done);
        tap(first(end.mainView, PuzzleCompleteStatisticsButton.class));
        Intent statistics = waitForStarted(MyPuzzlesActivity.class);
        // The statistics tab opens on family 0, the classic puzzles, in untimed mode.
        assertEquals("statistics", statistics.getStringExtra("opentab"));
        assertEquals(0, statistics.getIntExtra("family", -1));
        assertFalse(statistics.getBooleanExtra("timed", true));

        end = open(PuzzleCompletedActivity.class, done);
        tap(first(end.mainView, PuzzleCompleteTwitterButton.class));
        Intent tweet = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet's text query parameter carries the same time the end screen shows.
        assertTrue(tweet.getDataString(), tweet.getData().getQueryParameter("text").contains(time));
        // granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        tap(first(end.mainView, PuzzleCompleteFacebookButton.class));
        Intent share = nextStarted();
        // The Facebook button starts the Facebook SDK's own activity by its component name.
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
    }

    @Test
    public void ratingIsAskedOnEveryThirdFinishedPuzzle() throws Exception {
        startToHome();
        // A hand-built result of 3725000 ms (1 h, 2 min, 5 s) and 2 hints. The time and hint
        // values are the same on every opening below.
        Intent done = new Intent(app, PuzzleCompletedActivity.class).putExtra("succes", true)
                .putExtra("language", "en").putExtra("timervalue", 3725000L).putExtra("hintsused", 2);
        // Three finished puzzles make the count a multiple of three, so the first rated opening
        // asks.
        for (int id = 1; id <= 3; id++)
            finished(id, "classic", false, "en", 60000, 1);
        PuzzleCompletedActivity end = rated(done);
        assertEquals("1:02:05", value(end, "Time"));
        assertEquals("2", value(end, "Hints used"));
        assertEquals(1, Settings.ratingState);
        // Answering No to the opinion dialog leads to the contact-us dialog, which first is
        // expected to find.
        press(first(end.mainView, OpinionDialog.class), "No");
        first(end.mainView, ContactUsDialog.class);

        Settings.ratingState = 2; // as the rate-us dialog's "remind me later" leaves it
        // With the state at 2, a fourth finished puzzle brings no dialog and the state drops back
        // to 0.
        finished(4, "classic", false, "en", 60000, 1);
        end = rated(done);
        assertTrue(find(end.mainView, CustomDialog.class).isEmpty());
        assertEquals(0, Settings.ratingState);

        finished(5, "classic", false, "en", 60000, 1);
        finished(6, "classic", false, "en", 60000, 1);
        // Five and six make six finished puzzles, again a multiple of three. With the state at 0
        // the rate-us dialog comes without the opinion step, and "Remind me later" sets the state
        // to 2.
        end = rated(done);
        assertTrue(find(end.mainView, OpinionDialog.class).isEmpty());
        press(first(end.mainView, RateUsDialog.class), "Remind me later");
        assertEquals(2, Settings.ratingState);
    }

    /** The end screen once its rating check, a second after it opens, has run. */
    private PuzzleCompletedActivity rated(Intent done) throws Exception {
        PuzzleCompletedActivity end = open(PuzzleCompletedActivity.class, done);
        // Runs the main looper's tasks due within the next second, which includes the end screen's
        // delayed rating check.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        settle(100);
        return end;
    }

    private static List<String> texts(PuzzleCompletedActivity end) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(end.mainView, TextView.class))
            texts.add(t.getText().toString());
        return texts;
    }

    /** The result panel adds its four label rows, then the values of rows 2-4 (row 1 has a flag). */
    private static String value(PuzzleCompletedActivity end, String label) {
        List<String> texts = texts(end);
        // Labels of rows 2-4 sit three places before their values. For example, if the four labels
        // fill indexes 4 to 7 and "Time" is at 5, its value is at 8. Row 1's label would land on
        // the fourth label instead.
        return texts.get(texts.indexOf(label) + 3);
    }
}
