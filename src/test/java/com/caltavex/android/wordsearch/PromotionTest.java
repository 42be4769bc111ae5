/*
 * Checks that pressing the page curl's label in the open sidebar shows the cross-promotion
 * overlay, a web page of the app overview, and that its close button, Back and a tap outside its
 * box each close it again. openFromPageCurl is the common start of both tests and also checks that
 * the drawer closes as the overlay opens.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.caltavex.android.apps.general.Promotion;
import com.caltavex.android.wordsearch.activity.MainActivity;

import org.junit.Test;

/** The sidebar's page curl opens the cross-promotion overlay; its controls close it. */
public class PromotionTest extends ScreenTestBase {

    /** Opens the drawer and presses the page curl on the sidebar's panel. */
    private Promotion openFromPageCurl(MainActivity home) throws Exception {
        pressMenu(home);
        assertTrue(home.isDrawerOpen());
        // The label is looked up inside the sidebar, so the drawer has to be open before this
        // press.
        press(text(home.sidebar, app.getString(R.string.shared_crosspromo_homescreen_cta)));
        settle(300);
        Promotion promotion = home.GetPromotionCenter();
        assertTrue(promotion.IsOpen());
        assertFalse(home.isDrawerOpen());
        assertTrue(shows(home.mainView, app.getString(R.string.shared_crosspromo_overlay_header)));
        return promotion;
    }

    @Test
    public void pageCurlOpensThePromotionPageAndCloseHidesIt() throws Exception {
        MainActivity home = homeWithoutWelcome();
        Promotion promotion = openFromPageCurl(home);
        WebView page = first(home.mainView, WebView.class);
        assertTrue(page.isShown());
        String url = shadowOf(page).getLastLoadedUrl();
        // Only the path, the start of the query and its last parameters are fixed; the culture
        // value between them is not pinned.
        assertTrue(url, url.contains("/app/appoverview?culture=") && url.endsWith("&os=android&app=wordsearch"));

        press(text(home.mainView, app.getString(R.string.shared_crosspromo_overlay_closebutton)));
        assertFalse(promotion.IsOpen());
        assertFalse(page.isShown());
        assertFalse(shows(home.mainView, app.getString(R.string.shared_crosspromo_overlay_header)));
    }

    @Test
    public void backAndATapBesideTheBoxCloseIt() throws Exception {
        MainActivity home = homeWithoutWelcome();
        Promotion promotion = openFromPageCurl(home);
        press(text(home.mainView, app.getString(R.string.shared_crosspromo_overlay_header)));   // inside the box: stays
        assertTrue(promotion.IsOpen());
        home.onBackPressed();
        assertFalse(promotion.IsOpen());
        // Back closes the overlay rather than leaving the home screen.
        assertFalse(home.isFinishing());

        // The result is dropped; the check below still reads the promotion object from the first
        // opening.
        openFromPageCurl(home);
        View window = home.getWindow().getDecorView();
        // Halfway across the window and 2 pixels from its top, which is outside the overlay's box.
        pressAt(window, window.getWidth() / 2f, 2);
        assertFalse(promotion.IsOpen());
    }
}
