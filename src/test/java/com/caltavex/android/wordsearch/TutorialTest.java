/*
 * Opens each drawer screen's tutorial through the sidebar Help option and checks it by the title
 * in its header. One tutorial is paged with the footer buttons, the dots, flings across the
 * content and taps, then closed. The first-time tutorials are also checked: they must show on
 * first use, write a false flag into the "apppref" shared preferences, and stay hidden afterwards.
 * The page index and the open flag are static fields of TutorialDialog, so the assertions read
 * them from the class.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.view.main.CreditsBtn;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.apps.view.main.PlayBtn;
import com.caltavex.android.apps.view.tutorial.TutorialContentView;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDotButton;
import com.caltavex.android.apps.view.tutorial.TutorialFooterBar;
import com.caltavex.android.apps.view.tutorial.TutorialHeaderBar;
import com.caltavex.android.wordsearch.activity.BuyCreditsActivity;
import com.caltavex.android.wordsearch.activity.DrawerActivity;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.view.SideBarTutorial;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Each screen's tutorial from the sidebar, its paging and closing, and the first-time tutorials. */
public class TutorialTest extends ScreenTestBase {

    /** Opens the drawer, presses its tutorial button, and returns the tutorial shown. */
    private TutorialDialog tutorialFromSidebar(DrawerActivity screen, int title) throws Exception {
        // The drawer has to be open before the Help option can be pressed. Pressing Help must
        // close the drawer again before the tutorial is looked up.
        pressMenu(screen);
        assertTrue(screen.isDrawerOpen());
        press(option(screen, R.string.Help));
        settle(300);
        assertFalse(screen.isDrawerOpen());
        return shownTutorial(screen, title);
    }

    private TutorialDialog shownTutorial(DrawerActivity screen, int title) {
        // The tutorial is searched for under R.id.generic_main. It is recognised only by its
        // header showing the expected title string.
        TutorialDialog tutorial = first(screen.findViewById(R.id.generic_main), TutorialDialog.class);
        assertTrue(shows(first(tutorial, TutorialHeaderBar.class), app.getString(title)));
        return tutorial;
    }

    @Test
    public void sidebarTutorialButtonOpensEachScreensTutorial() throws Exception {
        MainActivity home = homeWithoutWelcome();
        // Each screen is checked against its own title resource, so a screen showing another
        // screen's tutorial would fail here.
        close(tutorialFromSidebar(home, R.string.homescreen_tutorial_sectiontitle));
        tutorialFromSidebar(newPuzzleScreen(home), R.string.newpuzzlescreen_tutorial_sectiontitle);
        press(first(home.mainView, MyPuzzlesBtn.class));
        tutorialFromSidebar(open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class)), R.string.mywordsearchscreen_tutorial_sectiontitle);
        press(first(home.mainView, CreditsBtn.class));
        tutorialFromSidebar(open(BuyCreditsActivity.class, waitForStarted(BuyCreditsActivity.class)), R.string.creditscreen_tutorial_sectiontitle);
        // The boolean argument is false here. Where it is true further down, a countdown tutorial
        // appears at once, and its title resource differs from this one.
        PlayerActivity game = playFreePuzzle(newPuzzleScreen(home), false, 0).get();   // untimed classic: no first-time tutorial
        assertTrue(find(game.mainView, TutorialDialog.class).isEmpty());
        tutorialFromSidebar(game, R.string.gamescreen_tutorial_normal_classic_sectiontitle);
    }

    /** Presses the close button on the right of the tutorial's header. */
    private static void close(TutorialDialog tutorial) throws Exception {
        // The close button is taken to be the last ImageView that find returns inside the header.
        // Adding an image after it in the header would make this press the wrong view.
        List<ImageView> headerImages = find(first(tutorial, TutorialHeaderBar.class), ImageView.class);
        press(headerImages.get(headerImages.size() - 1));
        settle(300);
    }

    /** A finger flung across the view, from one side to the other, through the window. */
    private static void fling(View view, boolean toLeft) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The fling is measured in window coordinates. For example, a view at x 0 and width 1000
        // flung to the left goes from 800 to 200.
        float from = at[0] + view.getWidth() * (toLeft ? 0.8f : 0.2f), to = at[0] + view.getWidth() * (toLeft ? 0.2f : 0.8f);
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves, 20 ms apart, cover equal steps. In the example above they land at 680, 560,
        // 440, 320 and 200, and the up event follows at 110 ms.
        for (int i = 1; i <= 5; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // Idling the main looper runs the work the gesture posted, so the page has changed before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPage(TutorialDialog tutorial, int page, int text) {
        // currentPageIndex is static, so it holds the page of whichever tutorial was paged last,
        // not only this one.
        assertEquals(page, TutorialDialog.currentPageIndex);
        assertTrue(shows(tutorial, app.getString(text)));
    }

    @Test
    public void tutorialPagesByButtonsDotsSwipesAndTapsAndCloses() throws Exception {
        MainActivity home = homeWithoutWelcome();
        TutorialDialog tutorial = tutorialFromSidebar(home, R.string.homescreen_tutorial_sectiontitle);
        TutorialFooterBar footer = first(tutorial, TutorialFooterBar.class);
        TutorialContentView content = first(tutorial, TutorialContentView.class);
        assertPage(tutorial, 0, R.string.homescreen_tutorial_newpuzzle_body);
        // The previous button is hidden on the first page, and the next button is hidden on the
        // last page, which is index 3 of four.
        assertFalse(footer.previousButton.isShown());

        press(footer.nextButton);
        assertPage(tutorial, 1, R.string.homescreen_tutorial_continuepuzzle_body);
        fling(content, true);
        assertPage(tutorial, 2, R.string.homescreen_tutorial_mywordsearchscreen_body);
        fling(content, false);
        assertPage(tutorial, 1, R.string.homescreen_tutorial_continuepuzzle_body);
        // The fourth dot jumps straight from page 1 to page 3 without passing page 2.
        press(find(footer, TutorialDotButton.class).get(3));
        assertPage(tutorial, 3, R.string.homescreen_tutorial_creditscreen_body);
        assertFalse(footer.nextButton.isShown());
        press(footer.previousButton);
        assertPage(tutorial, 2, R.string.homescreen_tutorial_mywordsearchscreen_body);
        press(content);                               // a tap right of the left third: forward
        assertPage(tutorial, 3, R.string.homescreen_tutorial_creditscreen_body);
        press(content);                               // no page after the last
        assertPage(tutorial, 3, R.string.homescreen_tutorial_creditscreen_body);
        int[] at = new int[2];
        content.getLocationInWindow(at);
        // A tap at 10% of the width falls inside the left third, so it goes back one page, from 3
        // to 2.
        pressAt(content.getRootView(), at[0] + content.getWidth() * 0.1f, at[1] + content.getHeight() / 2f);
        assertPage(tutorial, 2, R.string.homescreen_tutorial_mywordsearchscreen_body);

        close(tutorial);
        // Closing must also clear the static tutorialOpen flag and the dialog state of the
        // activity, not only remove the view.
        assertFalse(TutorialDialog.tutorialOpen);
        assertTrue(find(home.mainView, TutorialDialog.class).isEmpty());
        assertFalse(home.isDialogOpen());
    }

    @Test
    public void firstTimeTutorialsShowOnce() throws Exception {
        MainActivity home = startToHome();
        // On a fresh start the home screen shows the sidebar welcome tutorial in place of the
        // normal view.
        SideBarTutorial welcome = first(home.mainView, SideBarTutorial.class);
        press(text(welcome, app.getString(R.string.game_explaination_igetit)));
        settle(300);
        assertTrue(find(home.mainView, SideBarTutorial.class).isEmpty());
        assertSame(home.sidebar, home.sidebar.GetTutorialButton().getParent());   // the wobbling button is back in the sidebar
        // getBoolean defaults to true here, so a missing key would still read as "show again". The
        // assertion needs the false value to have been written.
        assertFalse(app.getSharedPreferences("apppref", Context.MODE_PRIVATE).getBoolean("showSidebarTutorial", true));
        // A new MainActivity instance reads the stored flag and must not show the welcome again.
        MainActivity again = open(MainActivity.class, new android.content.Intent(app, MainActivity.class));
        assertTrue(find(again.mainView, SideBarTutorial.class).isEmpty());

        // A timed classic game shows its countdown tutorial on first play and then stores
        // showClassicTimedTutorial as false.
        ActivityController<PlayerActivity> game = playFreePuzzle(newPuzzleScreen(again), true, 0);
        shownTutorial(game.get(), R.string.gamescreen_tutorial_countdown_classic_sectiontitle);
        assertFalse(app.getSharedPreferences("apppref", Context.MODE_PRIVATE).getBoolean("showClassicTimedTutorial", true));
        game.pause().stop().destroy();
        // After the first game is destroyed, the same game is reopened from the home screen. With
        // the flag stored as false, no tutorial may appear.
        press(first(again.mainView, PlayBtn.class));             // the same timed classic game again
        PlayerActivity resumed = play(waitForStarted(PlayerActivity.class)).get();
        assertTrue(find(resumed.mainView, TutorialDialog.class).isEmpty());
    }
}
