/*
 * Opens the home screen's drawer and checks the sidebar's setting toggles. Each press flips the
 * shown option and writes the "apppref" shared preferences, and loadSettings reads those stored
 * values back over changed in-memory ones. A change made on the home screen shows in another
 * screen's sidebar. The info button closes the drawer and opens a dialog with the build's version
 * name. homeWithSidebarOpen is the common start of all three tests.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.view.dialog.InfoDialog;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.view.WordsearchSideBar;

import org.junit.Test;

/** The sidebar in the drawer and its setting toggles, and its info dialog. */
public class SidebarTest extends ScreenTestBase {

    private MainActivity homeWithSidebarOpen() throws Exception {
        MainActivity home = homeWithoutWelcome();
        pressMenu(home);
        assertTrue(home.isDrawerOpen());
        return home;
    }

    @Test
    public void menuOpensSidebarWhoseTogglesKeepTheirSettings() throws Exception {
        MainActivity home = homeWithSidebarOpen();
        // The sidebar sits in a pane whose parent is the drawer layout.
        View pane = (View) home.sidebar.getParent();
        assertSame(home.findViewById(R.id.drawer_layout), pane.getParent());
        assertTrue(home.sidebar instanceof WordsearchSideBar);

        // Seven toggles, each pressed once from its default.
        int[] toggles = {R.string.sounds, R.string.confirm_purchases, R.string.show_timer, R.string.ws_sidebar_button_grid_label,
                R.string.ws_sidebar_button_tooltip_label, R.string.ws_sidebar_button_wordlist_label, R.string.sidebar_toggle_solved_words_header};
        for (int header : toggles)
            press(option(home, header));
        // After one press, sounds reads off and the word list option reads top.
        assertEquals(app.getString(R.string.off), option(home, R.string.sounds).getText().toString());
        assertEquals(app.getString(R.string.ws_sidebar_button_wordlist_top), option(home, R.string.ws_sidebar_button_wordlist_label).getText().toString());

        // Each read's fallback is the opposite of the expected value, so a key that was never
        // written fails the check.
        SharedPreferences stored = app.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        assertFalse(stored.getBoolean("sound_enabled", true));
        assertFalse(stored.getBoolean("confirmpurchases", true));
        assertFalse(stored.getBoolean("showTimer", true));
        assertTrue(stored.getBoolean("showgrid", false));
        assertFalse(stored.getBoolean("showtooltip", true));
        assertFalse(stored.getBoolean("wordlistbottom", true));
        assertTrue(stored.getBoolean("foundwordscolumn", false));

        // The in-memory settings are set to the opposite of what was stored. The values read after
        // loadSettings can then only have come from the preferences.
        WordSearchSettings.setPlaySounds(true);
        Settings.confirmPurchases = Settings.showTimer = true;
        WordSearchSettings.showGrid = WordSearchSettings.foundWordsColumn = false;
        WordSearchSettings.showTooltip = WordSearchSettings.wordListBottom = true;
        WordSearchSettings.loadSettings();
        assertFalse(Settings.isSoundEnabled());
        assertFalse(Settings.getConfirmPurchases());
        assertFalse(Settings.getShowTimer());
        assertTrue(WordSearchSettings.showGrid);
        assertFalse(WordSearchSettings.showTooltip);
        assertFalse(WordSearchSettings.wordListBottom);
        assertTrue(WordSearchSettings.foundWordsColumn);

        // Back first closes the open drawer, so the home screen does not finish.
        home.onBackPressed();
        assertFalse(home.isDrawerOpen());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anotherScreensSidebarShowsTheStoredSettingAndTogglesBack() throws Exception {
        MainActivity home = homeWithSidebarOpen();
        press(option(home, R.string.sounds));
        // Sounds is off now, and Back closes the drawer before the home tile is pressed.
        home.onBackPressed();

        press(first(home.mainView, MyPuzzlesBtn.class));
        MyPuzzlesActivity puzzles = open(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));
        pressMenu(puzzles);
        assertTrue(puzzles.isDrawerOpen());
        // The second screen's sidebar starts from the stored value, off.
        assertEquals(app.getString(R.string.off), option(puzzles, R.string.sounds).getText().toString());
        press(option(puzzles, R.string.sounds));
        assertEquals(app.getString(R.string.on), option(puzzles, R.string.sounds).getText().toString());
        // A fallback of false makes this check pass only if true was actually written.
        assertTrue(app.getSharedPreferences("apppref", Context.MODE_PRIVATE).getBoolean("sound_enabled", false));
    }

    @Test
    public void infoButtonShowsTheBuildsVersion() throws Exception {
        MainActivity home = homeWithSidebarOpen();
        ImageView info = null;
        // The info button is the sidebar image created from the button_info drawable. If more than
        // one matches, the last is kept.
        for (ImageView v : find(home.sidebar, ImageView.class))
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.button_info)
                info = v;
        int[] at = new int[2];
        info.getLocationInWindow(at);      // its right half: the sidebar's page curl covers the left half
        // Window coordinates: 80% across the image and halfway down.
        pressAt(info.getRootView(), at[0] + info.getWidth() * 0.8f, at[1] + info.getHeight() / 2f);
        settle(300);
        assertFalse(home.isDrawerOpen());
        InfoDialog dialog = first(home.mainView, InfoDialog.class);
        assertTrue(shows(dialog, BuildConfig.VERSION_NAME));
        // Back dismisses the info dialog.
        home.onBackPressed();
        settle(300);
        assertTrue(find(home.mainView, InfoDialog.class).isEmpty());
    }
}
