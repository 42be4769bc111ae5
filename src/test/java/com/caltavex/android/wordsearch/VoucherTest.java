/*
 * Redeems one voucher twice through App.RedeemVoucher: the first time adds its credits, the second
 * time is refused.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.dialog.ErrorDialog;
import com.caltavex.android.wordsearch.activity.MainActivity;

import org.junit.Test;

/** No screen of the app asks for a voucher code, so the code goes to App.RedeemVoucher. */
public class VoucherTest extends AppTestBase {

    @Test
    public void voucherAddsItsCreditsOnce() throws Exception {
        MainActivity home = startToHome();
        App.RedeemVoucher("WORDS10");
        // 10 starting credits plus the voucher's credits give 20. The test waits for the result
        // instead of asserting at once.
        waitFor(() -> App.getUserData().getCredits() == 20);
        waitFor(() -> shows(home, R.string.voucher_succes));

        App.RedeemVoucher("WORDS10");
        // The second redemption is refused because the stub remembers the code per device. The
        // server's total must stay at 20.
        waitFor(() -> shows(home, R.string.the_voucher_code_has_not_been_accepted_check_if_the_code_is_correct_or_used_for_the_first_time));
        assertEquals(20, serverCredits());
    }

    /**
     * The success message and the refusal message are both looked for as text inside any
     * ErrorDialog under the activity's root view.
     */
    private static boolean shows(MainActivity home, int message) {
        String text = home.getString(message);
        for (ErrorDialog dialog : find(root(home), ErrorDialog.class))
            for (TextView t : find(dialog, TextView.class))
                if (text.contentEquals(t.getText()))
                    return true;
        return false;
    }
}
