package com.caltavex.android.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caltavex.android.apps.view.PuzzlePanel;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.apps.view.tutorial.TutorialHeaderBar;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzlePuzzleButton;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Getting a puzzle in play as the player does, and dragging a finger over its grid. */
public abstract class PuzzleTestBase extends AppTestBase {

    /** The game screen in play. */
    protected ActivityController<PlayerActivity> playing;

    /**
     * Taps a home tile that opens the new-puzzle screen, closes what it shows first, picks the
     * family's free tile (on the countdown tab when timed) and opens the game screen it starts.
     */
    protected PlayerActivity newPuzzle(View homeTile, int family, boolean timed) throws Exception {
        NewPuzzleActivity screen = openNewPuzzle(homeTile);
        closeDialogs(screen);
        // Timed puzzles are on another tab, picked by pressing its label; the tile search below
        // runs on whichever tab is then shown.
        if (timed)
            press(withText(shownTab(screen), app.getString(R.string.ws_gamemode_timed)));
        for (NewPuzzlePuzzleButton tile : find(shownTab(screen), NewPuzzlePuzzleButton.class))
            if (withText(tile, app.getString(family)) != null)
                press(tile);
        return play(waitForStarted(PlayerActivity.class));
    }

    /** Opens the game screen from the app's intent, closes a first-time tutorial, and shows it. */
    protected PlayerActivity play(Intent intent) throws Exception {
        // setup runs create, start, resume and makes the screen visible.
        playing = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        final PlayerActivity p = playing.get();
        waitFor(() -> p.wordlistView != null);
        if (TutorialDialog.tutorialOpen) {
            // The last image in the tutorial header is the one that closes it.
            List<ImageView> buttons = find(first(p.getWindow().getDecorView(), TutorialHeaderBar.class), ImageView.class);
            tap(buttons.get(buttons.size() - 1));
            waitFor(() -> find(p.getWindow().getDecorView(), TutorialHeaderBar.class).isEmpty());
        }
        // Draws the screen once, as the display would, so the grid knows where its cells are.
        View root = p.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return p;
    }

    /** A game screen still open at the end stops as when the app is left, which ends its drawing thread. */
    @After
    public void stopPlaying() {
        // Skipped when no game was started, or when leave has already destroyed the screen.
        if (playing != null && !playing.get().isDestroyed())
            playing.pause().stop().destroy();
    }

    /** Back from the game screen to the screen under it, which shows again. */
    protected void leave(Activity under) throws Exception {
        playing.get().onBackPressed();
        playing.pause();
        // The screen under resumes after the game screen pauses and before it stops, the order the
        // system uses on going back.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        playing.stop().destroy();
    }

    /** A finger put down on the first cell, moved over each next cell and lifted on the last. */
    protected static void drag(PlayerActivity p, int... xy) {
        PuzzlePanel panel = first(p.puzzlePlayerView, PuzzlePanel.class);
        // Cells are taken as square, with the width split evenly over the grid's columns: a 480 px
        // panel with 12 columns gives 40 px cells, so cell (2,1) is hit at 100,60 from the panel's
        // corner.
        float cell = panel.getWidth() / (float) ws(p).grid.width;
        int[] at = new int[2];
        // Events go to the decor view, so positions are offset by the panel's place in the window.
        panel.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            float x = at[0] + (xy[i] + 0.5f) * cell, y = at[1] + (xy[i + 1] + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // The lift is at the last cell, one millisecond after its move; a single cell gives a
            // DOWN and then an UP on it.
            if (i == xy.length - 2)
                p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs the main-thread work the drag posted, so its result is in place when drag returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cells of a word, in the order drag takes them. */
    protected static int[] cells(WordsearchWord word) {
        int[] xy = new int[word.word.size() * 2];
        for (int i = 0; i < word.word.size(); i++) {
            xy[2 * i] = word.word.get(i).x;
            xy[2 * i + 1] = word.word.get(i).y;
        }
        return xy;
    }

    protected static Wordsearch ws(PlayerActivity p) {
        return p.puzzlePlayerView.controller.getWordsearch();
    }

    /** The image showing the given drawable resource. */
    protected static ImageView image(View root, int drawable) {
        for (ImageView v : find(root, ImageView.class))
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable)
                return v;
        throw new AssertionError("no image " + drawable);
    }
}
