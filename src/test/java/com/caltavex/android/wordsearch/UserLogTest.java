package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.StartActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The user log written by the app, and sent at a start once the server asks for it.
 */
public class UserLogTest extends AppTestBase {

    @Test
    public void logIsWrittenAndSentWhenTheServerAsksForIt() throws Exception {
        // Left from a month ago: an entry whose time is up is dropped when the log is opened.
        File file = new File(app.getExternalFilesDir(null), "userlog.txt");
        // The entry's end time is already past, so opening the log drops it.
        Files.write(file.toPath(), "<entry><time>2000/01/01 10:00:00.000</><cat>Startup</><val>Old entry</><end>2000/01/31 10:00:00.000</>\r\n"
                .getBytes(StandardCharsets.UTF_8));

        startToHome();
        // The log is read from the app's external files directory, where the app writes it.
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("<cat>SystemInfo</><val>App started</>"));
        assertFalse(written.contains("Old entry"));

        // Not asked at the first start; asked now, the next start sends it.
        GameServer.requestUserLog(Settings.getDeviceId());
        // A second start, now that the server has asked for the log.
        Robolectric.buildActivity(StartActivity.class).setup();
        waitForStarted(MainActivity.class);
        // The upload happens in the background, so wait until the server has received it.
        waitFor(() -> !GameServer.userLogs(Settings.getDeviceId()).isEmpty());
        List<String> sent = GameServer.userLogs(Settings.getDeviceId());
        // Exactly one upload for this device.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("App started"));
        assertFalse(sent.get(0).contains("Old entry"));
    }
}
