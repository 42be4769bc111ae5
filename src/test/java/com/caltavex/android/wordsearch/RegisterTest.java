/*
 * Opens the register dialog from the credits screen's banner. A valid address is sent to the
 * server, shows the registered dialog, and after a refresh reaches the local user data. An empty
 * or malformed address shows the error line, keeps the dialog up, and leaves the server's email
 * unset. The two fields hold the screen and dialog that openRegisterDialog sets for the tests and
 * for errorLine.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;
import com.caltavex.android.apps.view.dialog.RegisteredUserDialog;
import com.caltavex.android.apps.view.main.CreditsBtn;
import com.caltavex.android.wordsearch.activity.BuyCreditsActivity;
import com.caltavex.android.wordsearch.view.credits.CreditsRegisterBanner;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

    private BuyCreditsActivity screen;
    private RegisterUserDialog dialog;

    @Test
    public void registeringSetsTheEmail() throws Exception {
        openRegisterDialog();
        first(dialog, EditText.class).setText("player+1@example.com");
        press(dialog, R.string.button_confirm);
        // The registered dialog appearing marks the server round trip as done.
        waitFor(() -> !find(root(screen), RegisteredUserDialog.class).isEmpty());
        assertEquals("player+1@example.com", serverUser().getString("Email"));
        // A registration in progress lets the next refresh through at once.
        App.refreshUserData();
        waitFor(() -> "player+1@example.com".equals(App.getUserData().getEmail()));
    }

    @Test
    public void emptyOrInvalidAddressIsRefused() throws Exception {
        openRegisterDialog();
        TextView error = errorLine();
        // The error line is in the dialog from the start, hidden by an alpha of 0. Each refused
        // confirm sets its alpha to 1.
        assertEquals(0f, error.getAlpha(), 0f);
        // An empty string and an address with nothing after the at sign.
        for (String address : new String[]{"", "player@"}) {
            first(dialog, EditText.class).setText(address);
            press(dialog, R.string.button_confirm);
            assertEquals(1f, error.getAlpha(), 0f);
            assertTrue(dialog.isShown());
        }
        // Neither refused address reached the server's record.
        assertTrue(serverUser().isNull("Email"));
    }

    private void openRegisterDialog() throws Exception {
        tap(first(root(startToHome()), CreditsBtn.class));
        screen = open(BuyCreditsActivity.class, waitForStarted(BuyCreditsActivity.class));
        tap(first(root(screen), CreditsRegisterBanner.class));
        dialog = first(root(screen), RegisterUserDialog.class);
    }

    private TextView errorLine() {
        // The line is found by its text, since it is present, only invisible, before any error.
        String text = app.getString(R.string.not_valid_email);
        for (TextView t : find(dialog, TextView.class))
            if (text.contentEquals(t.getText().toString()))
                return t;
        throw new AssertionError("no error line");
    }
}
