package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.MbsClient;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleTab;

import framework.androidonly.AndroidS;
import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program as it joins itself: the game server stand-in on this machine, then the
 * activities under Robolectric. The app keeps its loaded state in static fields, so each test
 * starts from the values those fields had when first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every class whose static fields hold app state. A class left out keeps its values from the
     * test before.
     */
    private static final Class<?>[] STATEFUL = {App.class, Settings.class, WordSearchSettings.class, TutorialDialog.class,
            PuzzleStatics.class, Helper.class, AndroidS.class, ShopController.class, StartActivity.class};
    private static Map<Field, Object> initial;

    protected Application app;

    @Before
    public void resetState() throws Exception {
        // Requests an earlier test left running would answer this test's screens. A request that
        // ends may have just started the next one, so the wait ends after a quiet spell.
        long end = System.currentTimeMillis() + 10000, quiet = 0;
        while (quiet < 200 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Any request seen resets the count, so ten quiet checks of 20 ms in a row are needed.
            quiet = requestRunning() ? 0 : quiet + 20;
        }
        app = RuntimeEnvironment.getApplication();
        // Uses the same port as the app's client, read from its server URL.
        GameServer.start(Uri.parse(app.getString(R.string.MbsServerUrl)).getPort());
        GameServer.reset();
        // Recorded only once, in the first test of this JVM, so every later test gets those first
        // values rather than its own leftovers.
        if (initial == null) {
            initial = new HashMap<>();
            for (Class<?> c : STATEFUL)
                for (Field f : c.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        initial.put(f, f.get(null));
                    }
        }
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            Object value = e.getValue();
            // The recorded collection is the very object the field held, so it is emptied in place
            // and its first contents are not restored. Other objects go back as the same instance.
            if (value instanceof Collection)
                ((Collection<?>) value).clear();
            e.getKey().set(null, value);
        }
    }

    private static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith("com.caltavex.android.apps.client.MbsClient"))
                    return true;
        return false;
    }

    /** Runs the main looper and waits for the background requests until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // After 20 seconds the assert below fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Advances the main looper 50 ms at a time, so posted and delayed work runs while the
            // background requests get time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // A last idle runs whatever is due now, including work posted by the step that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending requests and posted work finish. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent waitForStarted(final Class<? extends Activity> activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = nextStarted();
            // Intents for other screens are consumed here and are lost to later calls.
            while (i != null && !activity.getName().equals(i.getComponent().getClassName()))
                i = nextStarted();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Opens a screen from an intent the app started, and waits until its views are built. */
    protected static <T extends Activity> T open(Class<T> activity, Intent intent) throws Exception {
        return show(activity, intent).get();
    }

    /** As open(), keeping the screen's lifecycle to drive. */
    protected static <T extends Activity> ActivityController<T> show(Class<T> activity, Intent intent) throws Exception {
        // setup runs create, start, postCreate, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(activity, intent).setup();
        // Leaves time for the screen's posted view building and its first requests.
        settle(300);
        return screen;
    }

    /** StartActivity through the whole loading chain to the home screen. */
    protected MainActivity startToHome() throws Exception {
        return home().get();
    }

    /** As startToHome(), keeping the home screen to come back to. */
    protected ActivityController<MainActivity> home() throws Exception {
        // StartActivity itself is not kept; only the MainActivity intent it leads to is used.
        Robolectric.buildActivity(StartActivity.class).setup();
        return show(MainActivity.class, waitForStarted(MainActivity.class));
    }

    /** Taps a home tile that opens the new-puzzle screen, and opens the screen it starts. */
    protected NewPuzzleActivity openNewPuzzle(View tile) throws Exception {
        tap(tile);
        return open(NewPuzzleActivity.class, waitForStarted(NewPuzzleActivity.class));
    }

    /** Closes with Back the dialogs the new-puzzle screen shows first. */
    protected static void closeDialogs(final NewPuzzleActivity screen) throws Exception {
        while (screen.isDialogOpen()) {
            // With no CustomDialog found, max(0, 1) lets the wait pass at once instead of waiting
            // for a count below zero.
            final int open = find(root(screen), CustomDialog.class).size();
            screen.onBackPressed();
            waitFor(() -> find(root(screen), CustomDialog.class).size() < Math.max(open, 1));
            settle(300);
        }
    }

    /** The tab of the new-puzzle screen that is shown. */
    protected static NewPuzzleTab shownTab(Activity screen) {
        for (NewPuzzleTab tab : find(root(screen), NewPuzzleTab.class))
            if (tab.isShown())
                return tab;
        throw new AssertionError("no tab shown");
    }

    protected static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** A finger down and up on the view's centre, as the app's touch listeners expect. */
    protected static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Local coordinates, because the event goes straight to the view rather than through the
        // window.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms after the down, short enough to count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view of the given type under the root, in drawing order. */
    protected static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    protected static <V extends View> V first(View root, Class<V> type) {
        List<V> all = find(root, type);
        assertTrue("no " + type.getSimpleName(), !all.isEmpty());
        return all.get(0);
    }

    /** A finger down and up at the view's centre, given to the window so it lands on whatever is on top there. */
    protected static void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Half the size is added to the top-left corner. A view at (100, 400) that is 200 wide and
        // 80 high is pressed at (200, 440).
        pressAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger down and up at this point of the window. */
    protected static void pressAt(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the dialog button labelled with the given text (the label lies over the button). */
    protected static void press(View dialog, int label) throws Exception {
        String text = dialog.getContext().getString(label);
        for (TextView t : find(dialog, TextView.class))
            if (text.contentEquals(t.getText()))
                for (ImageView button : find(dialog, ImageView.class))
                    if (button.hasOnClickListeners() && button.getX() == t.getX() && button.getY() == t.getY()) {
                        // Clicked directly, so a view drawn on top cannot take the click.
                        button.performClick();
                        settle(300);
                        return;
                    }
        throw new AssertionError("no button " + text);
    }

    /** The visible text view showing exactly this text. */
    protected static TextView text(View root, String text) {
        for (TextView v : find(root, TextView.class))
            if (text.contentEquals(v.getText()) && v.isShown())
                return v;
        throw new AssertionError("no text " + text);
    }

    /** The text view showing exactly this text, shown or not; null if none. */
    protected static TextView withText(View root, String text) {
        for (TextView v : find(root, TextView.class))
            if (text.contentEquals(v.getText()))
                return v;
        return null;
    }

    protected static boolean shows(View root, String text) {
        for (TextView v : find(root, TextView.class))
            if (text.contentEquals(v.getText()) && v.isShown())
                return true;
        return false;
    }

    protected static int serverCredits() throws Exception {
        return serverUser().getInt("Credits");
    }

    /** The user data the server holds for this device, asked with the app's own client. */
    protected static JSONObject serverUser() throws Exception {
        final String[] reply = new String[1];
        MbsClient client = new MbsClient();
        // The App instance only serves as the result listener; only UserDataReceived(String) is
        // overridden.
        client.setResultListener(new App() {
            @Override
            public void UserDataReceived(String data) {
                reply[0] = data;
            }
        });
        client.GetUserData();
        waitFor(() -> reply[0] != null);
        // The reply holds the user data under the Data key.
        return new JSONObject(reply[0]).getJSONObject("Data");
    }
}
