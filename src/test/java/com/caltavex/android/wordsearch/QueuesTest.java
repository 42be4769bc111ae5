package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.StockPuzzle;
import com.caltavex.android.apps.view.main.NewPuzzleBtn;
import com.caltavex.android.wordsearch.activity.MainActivity;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzlePuzzleButton;
import com.caltavex.android.wordsearch.view.newpuzzle.NewPuzzleTab;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * What the app sends while the game server cannot be reached is kept in its saved
 * queues and sent when the server can be reached again.
 */
public class QueuesTest extends PlayedPuzzlesBase {

    /** The item type of the English classic puzzles (the game server's catalog). */
    private static final int CLASSIC_ITEMS = 11;

    @Test
    public void purchaseMadeWhileTheServerIsUnreachableIsSentWhenItIsBack() throws Exception {
        ActivityController<MainActivity> home = home();
        // Classic stock must have arrived, or the purchase below has no puzzle to take.
        waitFor(() -> App.getStock().getStockCountForItemType(CLASSIC_ITEMS) > 0);
        // The free classic puzzle goes first.
        leave(newPuzzle(home.get(), CLASSIC));
        backTo(home);
        // The free puzzle's send reaches the server before the server is taken away, so the later
        // queue holds only the bought puzzle.
        waitFor(() -> new HDDClient(app).loadPurchaseQueueu().isEmpty());

        // Now nothing answers at the server's address; a classic puzzle is bought for 1 of the 10 credits.
        String server = Config.getServerUrl();
        // Port 0 binds a free port; closing it at once leaves an address where nothing listens, so
        // every send is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.serverUrl = "http://localhost:" + closed.getLocalPort();
        }
        tap(first(home.get().mainView, NewPuzzleBtn.class));
        NewPuzzleActivity chooser = open(NewPuzzleActivity.class, waitForStarted(NewPuzzleActivity.class));
        for (NewPuzzleTab tab : find(chooser.mainView, NewPuzzleTab.class))
            if (tab.getVisibility() == View.VISIBLE)
                tap(find(tab, NewPuzzlePuzzleButton.class).get(CLASSIC));
        settle(100);
        // A second classic puzzle costs credits and asks first.
        press(chooser.mainView, app.getString(R.string.yes_spend_credits));
        // Two in play: the free puzzle and the bought one.
        waitFor(() -> App.getUserData().getCurrentPuzzlesSize() == 2);
        // Most recent first, so index 0 is the puzzle just bought.
        int bought = App.getCurrentPuzzlesByRecency().get(0).getPuzzleId();
        // The credit is spent on the device though the server has not heard of the purchase.
        assertEquals(9, App.getUserData().getCredits());
        settle(300); // the failed send comes back
        assertTrue(new HDDClient(app).loadPurchaseQueueu().contains(bought));
        // The comma after the id keeps 12 from matching 120.
        assertFalse(ask("GetUserItems").contains("\"ItemId\":" + bought + ","));

        // The server can be reached again; the home screen shows again.
        Config.serverUrl = server;
        backTo(home);
        // The queue is sent once the home screen shows again with the server reachable; the wait
        // ends when it is empty.
        waitFor(() -> new HDDClient(app).loadPurchaseQueueu().isEmpty());
        assertTrue(ask("GetUserItems").contains("\"ItemId\":" + bought + ","));
        // The closing brace keeps 9 from matching 90.
        assertTrue(ask("GetUserData").contains("\"Credits\":9}"));
        assertEquals(9, App.getUserData().getCredits());
    }

    @Test
    public void downloadsQueuedInAnEarlierRunStayQueued() throws Exception {
        // An earlier run queued a puzzle the server has since withdrawn, so its download fails.
        StockPuzzle withdrawn = new StockPuzzle();
        withdrawn.setId(1199);
        withdrawn.setItemTypeId(CLASSIC_ITEMS);
        withdrawn.setItemKey("1199");
        HashMap<Integer, StockPuzzle> earlier = new HashMap<>();
        earlier.put(withdrawn.getId(), withdrawn);
        // Saved before the app starts, so it is there as the earlier run's queue.
        new HDDClient(app).saveStockQueue(earlier);

        home();
        // This run's stock replies are queued and saved beside it.
        waitFor(() -> savedStockQueue().size() > 1 || App.getStock().getStockCountForItemType(CLASSIC_ITEMS) > 0);
        assertTrue(savedStockQueue().containsKey(withdrawn.getId()));
    }

    private HashMap<Integer, StockPuzzle> savedStockQueue() {
        HashMap<Integer, StockPuzzle> saved = new HDDClient(app).loadStockQueue();
        // Nothing saved is treated as an empty queue.
        return saved != null ? saved : new HashMap<>();
    }

    /** The game server's reply to this device for the call, posted as the app's client posts it. */
    private String ask(String call) throws Exception {
        // Uses the resource address, not Config.serverUrl, so the check reaches the server even
        // while the app's address points elsewhere.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.MbsServerUrl) + "/App/" + call).openConnection();
        connection.setDoOutput(true);
        // The form body names this device, so the reply is its own data.
        connection.getOutputStream().write(("devicekey=" + Settings.getDeviceId()).getBytes(StandardCharsets.US_ASCII));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
