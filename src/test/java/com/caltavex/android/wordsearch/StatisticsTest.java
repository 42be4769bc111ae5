/*
 * Checks the My puzzles statistics screen against finished puzzles. A puzzle played to the end
 * must fill the tiles and graph, the graph must filter by family, normal or countdown mode, range
 * and language, and a countdown end screen must open countdown statistics. Puzzles are either
 * played through or recorded directly with finished(...), and the screen is reached from the end
 * screen or from home. The graph's points and lines are read by reflection from its graphValues
 * and graphLines fields, and a tile's value is read as the text that follows its title.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchMyStatisticsView;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteStatisticsButton;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StatisticsTest extends PlayedPuzzlesBase {

    @Test
    public void finishedPuzzleShowsInTheStatistics() throws Exception {
        PuzzleCompletedActivity end = open(PuzzleCompletedActivity.class, play(startToHome(), CLASSIC));
        tap(first(end.mainView, PuzzleCompleteStatisticsButton.class));
        MyPuzzlesActivity screen = open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));

        WordsearchMyStatisticsView stats = first(screen.mainView, WordsearchMyStatisticsView.class);
        // The stored time of puzzle 1101 is the expected quickest normal time and the only plotted
        // point.
        long millis = App.getUserData().getFinishedPuzzle(1101).getTimePlayed();
        assertEquals("1", tile(stats, R.string.statistics_games_played));
        assertEquals(Helper.GetTimespanString(millis), tile(stats, R.string.statistics_quickest_normal));
        assertEquals(app.getString(R.string.staticsics_no_data), tile(stats, R.string.statistics_quickest_countdown));
        assertEquals("0", tile(stats, R.string.statistics_total_hints_used));
        assertEquals(Arrays.asList((int) millis), times(stats));
        assertEquals(2, averageLines(stats)); // the player's and everyone's
    }

    @Test
    public void graphFollowsFamilyModeRangeAndLanguage() throws Exception {
        MainActivity home = startToHome();
        // Records 22 classic normal English puzzles taking 60000 to 81000 ms, then 3 Dutch, 2
        // classic countdown and 2 numbers puzzles, so each filter gives a distinct count.
        for (int i = 0; i < 22; i++)
            finished(100 + i, "classic", false, "en", 60000 + i * 1000, i + 1);
        for (int i = 0; i < 3; i++)
            finished(200 + i, "classic", false, "nl", 90000, 30 + i);
        finished(300, "classic", true, "en", 120000, 40);
        finished(301, "classic", true, "en", 121000, 41);
        finished(400, "numbers", false, "en", 30000, 42);
        finished(401, "numbers", false, "en", 31000, 43);
        tap(first(home.mainView, MyPuzzlesBtn.class));
        MyPuzzlesActivity screen = open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));
        press(screen.mainView, app.getString(R.string.button_title_statistics));
        WordsearchMyStatisticsView stats = first(screen.mainView, WordsearchMyStatisticsView.class);
        View ranges = parentOf(stats, R.string.statistics_pulldownmenu_all);
        List<ImageView> types = find(parentOf(stats, R.string.statisticsscreen_pulldownmenu_countdown), ImageView.class);

        // All 25 classic normal puzzles qualify, but the default range shows only 10.
        assertEquals(10, times(stats).size()); // classic, normal, the last 10
        assertEquals(2, averageLines(stats));
        press(ranges, "20");
        assertEquals(20, times(stats).size());
        press(ranges, app.getString(R.string.statistics_pulldownmenu_all));
        // All: the 22 English plus the 3 Dutch times.
        assertEquals(25, times(stats).size());
        // Tapping the Dutch flag drops its 3 times, leaving the 22 English ones.
        tap(flag(stats, "nl"));
        assertEquals(22, times(stats).size());

        tap(types.get(1)); // classic countdown
        // Only puzzles 300 and 301 are classic countdown, and English is still on.
        assertEquals(Arrays.asList(120000, 121000), times(stats));
        tap(types.get(0)); // classic normal
        // With English also off, no classic normal time is left.
        tap(flag(stats, "en"));
        assertEquals(0, times(stats).size());
        tap(types.get(6)); // numbers normal: no language chosen, so no global average to draw
        assertEquals(2, times(stats).size());
        assertEquals(1, averageLines(stats));
    }

    @Test
    public void countdownPuzzleOpensCountdownStatistics() throws Exception {
        startToHome();
        // One countdown and one normal classic puzzle, so the plotted times show which mode the
        // end screen opened.
        finished(300, "classic", true, "en", 120000, 1);
        finished(100, "classic", false, "en", 60000, 2);
        // The "timed" extra set to true is what sends the statistics button to the countdown
        // graph.
        Intent done = new Intent(app, PuzzleCompletedActivity.class).putExtra("succes", true)
                .putExtra("language", "en").putExtra("timed", true).putExtra("family", CLASSIC);
        PuzzleCompletedActivity end = open(PuzzleCompletedActivity.class, done);
        tap(first(end.mainView, PuzzleCompleteStatisticsButton.class));
        MyPuzzlesActivity screen = open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));
        WordsearchMyStatisticsView stats = first(screen.mainView, WordsearchMyStatisticsView.class);
        assertEquals(Arrays.asList(120000), times(stats));
        // A range of 20 still shows one point, as only one countdown puzzle exists.
        press(parentOf(stats, R.string.statistics_pulldownmenu_all), "20");
        assertEquals(Arrays.asList(120000), times(stats));

        screen.openDrawer();
        screen.onBackPressed();                      // closes only the drawer
        assertFalse(screen.isDrawerOpen());
        // The first back press must start no activity.
        assertNull(nextStarted());
        screen.onBackPressed();                      // then goes home
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The language's flag, shown while more than one language has been played. */
    private static ImageView flag(View stats, String language) {
        // Only a visible image whose drawable came from that language's flag resource counts.
        for (ImageView view : find(stats, ImageView.class))
            if (view.getVisibility() == View.VISIBLE && view.getDrawable() != null
                    && shadowOf(view.getDrawable()).getCreatedFromResId() == Helper.GetFlagImageForLanguage(language, true))
                return view;
        throw new AssertionError("no flag " + language);
    }

    private View parentOf(View root, int text) {
        for (TextView view : find(root, TextView.class))
            if (app.getString(text).contentEquals(view.getText()))
                return (View) view.getParent();
        throw new AssertionError("no " + app.getString(text));
    }

    /** The value under a tile's title. */
    private String tile(View stats, int title) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(stats, TextView.class))
            texts.add(t.getText().toString());
        // Relies on the value's text view coming right after the title's in the order find returns
        // them.
        return texts.get(texts.indexOf(app.getString(title)) + 1);
    }

    /** The puzzle times the graph plots, shortest first. */
    @SuppressWarnings("unchecked")
    private static List<Integer> times(View stats) throws Exception {
        List<Integer> times = new ArrayList<>();
        // Sorted so the result does not depend on the order the graph stores its points.
        for (Graph.GraphValue value : (List<Graph.GraphValue>) read(first(stats, Graph.class), "graphValues"))
            times.add(value.value);
        Collections.sort(times);
        return times;
    }

    @SuppressWarnings("unchecked")
    private static int averageLines(View stats) throws Exception {
        int count = 0;
        // Only lines marked as averages are counted.
        for (Graph.GraphLine line : (List<Graph.GraphLine>) read(first(stats, Graph.class), "graphLines"))
            if (line.average)
                count++;
        return count;
    }

    private static Object read(Graph graph, String name) throws Exception {
        // getDeclaredField looks only at fields declared in Graph itself, not in its superclasses.
        Field field = Graph.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(graph);
    }
}
