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


import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;

import framework.androidonly.AndroidS;
import gameserver.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static final Class<?>[] STATEFUL = {App.class, Settings.class, WordSearchSettings.class, TutorialDialog.class,
            PuzzleStatics.class, Helper.class, AndroidS.class, ShopController.class, StartActivity.class};
    private static Map<Field, Object> initial;

    protected Application app;

    @Before
    public void resetState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameServer.start(Uri.parse(app.getString(R.string.MbsServerUrl)).getPort());
        GameServer.reset();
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
            if (value instanceof Collection)
                ((Collection<?>) value).clear();
            e.getKey().set(null, value);
        }
    }

    /** Runs the main looper and waits for the background requests until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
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
            while (i != null && !activity.getName().equals(i.getComponent().getClassName()))
                i = nextStarted();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Opens a screen from an intent the app started, and waits until its views are built. */
    protected <T extends Activity> T open(Class<T> activity, Intent intent) throws Exception {
        final T screen = Robolectric.buildActivity(activity, intent).setup().get();
        settle(300);
        return screen;
    }

    /** StartActivity through the whole loading chain to the home screen. */
    protected MainActivity startToHome() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent home = waitForStarted(MainActivity.class);
        return open(MainActivity.class, home);
    }

    /** A finger down and up on the view's centre, as the app's touch listeners expect. */
    protected static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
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
}
