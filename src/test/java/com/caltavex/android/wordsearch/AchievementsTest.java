/*
 * Drives the word search app under Robolectric to check achievements from start to end. Solving a
 * puzzle and reaching the end screen must raise a toast, the My puzzles achievements tab must list
 * every achievement in order, and registering must send the unlocks and their credits to the game
 * server. Two more tests check that an unlock the server holds but the app lacks is pulled into
 * memory and onto disk, and that a set order of color picks unlocks achievement 74. Toasts are
 * caught by a hierarchy listener, and the server is queried directly over HTTP with this device's
 * key so its state can be compared with the app's.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.UserAchievement;
import com.caltavex.android.apps.view.AchievementToast;
import com.caltavex.android.apps.view.main.MyPuzzlesBtn;
import com.caltavex.android.apps.view.playerscreen.SpecialAchievementOverlay;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.MyPuzzlesActivity;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.activity.PuzzleCompletedActivity;
import com.caltavex.android.wordsearch.view.mypuzzles.WordsearchAchievementItem;
import com.caltavex.android.wordsearch.view.playerscreen.ColorDialog;
import com.caltavex.android.wordsearch.view.puzzlecomplete.PuzzleCompleteHomeButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Achievements reached by play, shown as a toast, listed on the achievements tab and
 * sent to the game server once the user is registered.
 */
public class AchievementsTest extends PlayedPuzzlesBase {

    @Test
    public void firstSolvedPuzzleIsShownListedAndSentToTheServer() throws Exception {
        ActivityController<MainActivity> home = home();
        Intent end = solve(newPuzzle(home.get(), CLASSIC));

        // Shown: the end screen checks the achievements; the first toast is "solved 1".
        List<AchievementToast> toasts = new ArrayList<>();
        // Only create() runs before the listener is attached, so a toast added while the screen
        // starts or resumes is still caught.
        ActivityController<PuzzleCompletedActivity> done = Robolectric.buildActivity(PuzzleCompletedActivity.class, end).create();
        // The listener sits on the generic_main view, so only toasts added directly to that view
        // are recorded.
        watchToasts(done.get(), toasts);
        done.start().postCreate(null).resume().visible();
        String firstPuzzle = app.getString(R.string.ws_achievement_solved_1_title);
        waitFor(() -> !toasts.isEmpty());
        assertNotNull(withText(toasts.get(0), firstPuzzle));

        // Listed: home, My puzzles, the achievements tab; the rows stand in list order, 49 unlocked.
        tap(first(done.get().mainView, PuzzleCompleteHomeButton.class));
        // The end screen is left and the home controller brought back before tapping its My
        // puzzles button, so the tap acts on the screen in front.
        waitForStarted(MainActivity.class);
        leave(done);
        backTo(home);
        tap(first(home.get().mainView, MyPuzzlesBtn.class));
        ActivityController<MyPuzzlesActivity> mine = show(MyPuzzlesActivity.class, waitForStarted(MyPuzzlesActivity.class));
        press(mine.get().mainView, app.getString(R.string.achievements));
        settle(100);
        List<WordsearchAchievementItem> rows = find(mine.get().mainView, WordsearchAchievementItem.class);
        // There must be exactly one row per achievement known to App.
        assertEquals(App.getAchievements().size(), rows.size());
        WordsearchAchievementItem solvedOne = null;
        for (int i = 0; i < rows.size(); i++) {
            // Tops must rise strictly, so two rows at the same height fail; row 0 has nothing
            // above it to compare with.
            assertTrue("row " + i + " below the one before", i == 0 || rows.get(i).getTop() > rows.get(i - 1).getTop());
            // If several rows carried the title, the last one would be kept.
            if (withText(rows.get(i), firstPuzzle) != null)
                solvedOne = rows.get(i);
        }
        assertTrue(shows(solvedOne, R.drawable.achievement_unlocked));

        // Sent: once registered, the home screen sends the unlocks; the server adds their credits.
        int credits = App.getUserData().getCredits();
        for (Achievement achievement : App.getAchievements())
            if (achievement.isAchievedByUser())
                credits += achievement.getCreditsOnUnlock();
        App.RegisterUser("player@example.com", false);
        // Waits until the server has the address before leaving, so the home screen's sync runs
        // for a registered user.
        waitFor(() -> ask("GetUserData", "").contains("player@example.com"));
        leave(mine);
        backTo(home);
        // The closing brace pins the number, so an expected 20 does not match a reply holding
        // "Credits":200.
        String withCredits = "\"Credits\":" + credits + "}";
        waitFor(() -> ask("GetUserData", "").contains(withCredits));
        // The brace likewise keeps id 49 from matching 490.
        assertTrue(ask("GetUserAchievements", "").contains("\"AchievementId\":49}"));
    }

    @Test
    public void unlocksOnlyTheServerKnowsAreAppliedAndSaved() throws Exception {
        ActivityController<MainActivity> home = home();
        // As an earlier install of this user sent it.
        ask("AddAchievement", "&achievementId=63");
        assertFalse(achieved(App.getAchievements(), 63));

        App.RegisterUser("player@example.com", false);
        waitFor(() -> ask("GetUserData", "").contains("player@example.com"));
        // Returning home lets the home screen sync with the server now that the user is
        // registered.
        backTo(home);

        waitFor(() -> achieved(App.getAchievements(), 63));
        // A fresh HDDClient reads the stored copy, proving the unlock was saved and not just held
        // in memory.
        waitFor(() -> achieved(new HDDClient(app).loadAchievements(), 63));

        // The list is replaced by one blank entry and saved; reading back exactly one entry shows
        // the stored list matches what was set.
        ArrayList<UserAchievement> kept = new ArrayList<>(Arrays.asList(new UserAchievement()));
        App.getUserData().setUserAchievements(kept);
        App.saveUserData();
        assertEquals(1, new HDDClient(app).loadUserData().getUserAchievements().size());
    }

    @Test
    public void secretAchievementNeedsTheColorsInOrder() throws Exception {
        ActivityController<PlayerActivity> player = newPuzzle(home().get(), CLASSIC);
        // The color button is taken to be the footer's last child.
        View colors = player.get().footerView.getChildAt(player.get().footerView.getChildCount() - 1);

        // The picks start with 1, 2, 4, a run with a gap, then go 1 to 7; none of these may unlock
        // 74.
        for (int color : new int[]{1, 2, 4, 1, 2, 3, 4, 5, 6, 7}) {
            pickColor(player.get(), colors, color);
            assertFalse("after color " + color, achieved(App.getAchievements(), 74));
        }
        // Watching starts only now, so the first toast caught comes from the final pick of 8.
        List<AchievementToast> toasts = new ArrayList<>();
        watchToasts(player.get(), toasts);
        pickColor(player.get(), colors, 8);

        waitFor(() -> !toasts.isEmpty());
        assertNotNull(withText(toasts.get(0), app.getString(R.string.ws_achievement_secret_title)));
        assertFalse(find(player.get().mainView, SpecialAchievementOverlay.class).isEmpty());
        // The unlock must also be in the stored achievements.
        assertTrue(achieved(new HDDClient(app).loadAchievements(), 74));
        leave(player);
    }

    /** Opens the color picker from the footer and taps the color at that place of its grid. */
    private static void pickColor(PlayerActivity player, View colorsButton, int color) throws Exception {
        tap(colorsButton);
        animations();
        // The color is used as a child index of the dialog, so color 8 is its ninth child.
        tap(first(player.mainView, ColorDialog.class).getChildAt(color));
        // The dialog must finish closing before the next tap on the footer button.
        animations();
    }

    /** Lets the dialogs' opening and closing animations run their course. */
    private static void animations() {
        // Advances the main looper clock by 500 ms and runs what falls due; longer animations
        // would still be running.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Notes each achievement toast the screen puts up (each slides out and leaves again). */
    private static void watchToasts(Activity screen, List<AchievementToast> toasts) {
        ((ViewGroup) screen.findViewById(R.id.generic_main)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                // Removals are ignored, so a toast stays in the list after it slides away.
                if (child instanceof AchievementToast)
                    toasts.add((AchievementToast) child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private static boolean shows(View root, int drawable) {
        // Matches on the resource id each drawable was created from; images without a drawable are
        // skipped.
        for (ImageView image : find(root, ImageView.class))
            if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable)
                return true;
        return false;
    }

    private static boolean achieved(List<Achievement> achievements, int id) {
        for (Achievement achievement : achievements)
            if (achievement.getId() == id)
                return achievement.isAchievedByUser();
        // An unknown id fails the test rather than reading as not achieved.
        throw new AssertionError("no achievement " + id);
    }

    /** The game server's reply to this device for the call, posted as the app's client posts it. */
    private String ask(String call, String fields) throws Exception {
        // Posts to the server URL resource plus "/App/" and the call name.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.MbsServerUrl) + "/App/" + call).openConnection();
        connection.setDoOutput(true);
        // The fields are appended straight after the device key, so callers pass them with a
        // leading "&" or as an empty string; the body is written before the reply is read.
        connection.getOutputStream().write(("devicekey=" + Settings.getDeviceId() + fields).getBytes(StandardCharsets.US_ASCII));
        try (InputStream in = connection.getInputStream()) {
            // The whole reply is returned as one UTF-8 string.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
