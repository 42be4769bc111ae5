package com.caltavex.android.wordsearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as the README runs it (not part of the test run): the game server
 * stand-in, then StartActivity through the loading chain to the home screen. Each screen it
 * reaches is saved as a PNG under target/screens and named on the output.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Settling lets the start screen draw before it is saved. Home is opened only once the
        // loading chain starts it.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        settle(300);
        save(start.get());
        MainActivity home = open(MainActivity.class, waitForStarted(MainActivity.class));
        save(home);
    }

    private static void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap is sized to the decor view. The qualifiers fix 360x640 dp at xhdpi (twice the
        // base density), so it is 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first run. Each screen class always writes to the
        // same file, overwriting it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " -> " + file);
    }
}
