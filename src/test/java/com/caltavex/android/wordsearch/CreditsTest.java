package com.caltavex.android.wordsearch;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.dialog.RemindRegisterDialog;
import com.caltavex.android.apps.view.main.CreditsBtn;
import com.caltavex.android.wordsearch.activity.BuyCreditsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Under Robolectric there is no Play Store, so the real billing client answers every request
 * with an error: no price, no purchase flow, no consume. Where the test needs the store's answer
 * it gives it to the shop client's listener (prices, a consumed purchase) or hands the shop client
 * its own purchase, as the store would.
 */
public class CreditsTest extends AppTestBase {

    /**
     * Set by openCredits. Every helper that reads the screen needs it opened first.
     */
    private BuyCreditsActivity screen;

    @Test
    public void pricedPacksAndAPaidPackAddItsCredits() throws Exception {
        openCredits();
        answerPrices();
        // The order is the order of the TextViews within the row.
        assertEquals(List.of("10", "credits", "€0.99"), texts(row("€0.99")));
        // The 25-credit pack is on offer: 30 credits, the usual 25 struck through.
        assertEquals(List.of("30", "25", "credits", "€1.99"), texts(row("€1.99")));
        assertEquals(List.of("60", "credits", "€4.99"), texts(row("€4.99")));

        Purchase paid = purchase("ws_credits_25", "token-25");
        // Calling the shop client's listener directly plays the store's report of a finished
        // purchase.
        ShopController.instance.shopClient.onPurchasesUpdated(ok(), List.of(paid));
        // Lets posted UI work, such as the register reminder, reach the screen.
        settle(300);
        // Bought without an email address: the app asks the buyer to register.
        first(root(screen), RemindRegisterDialog.class);
        // The store's report that it consumed the purchase, as the shop client passes it on.
        ShopController.instance.onShopConsumeResult("ws_credits_25",
                "CONSUMEOK#json#" + paid.getOriginalJson() + "#signature#" + paid.getSignature(), false);
        // The starting 10 credits plus the pack's 30 on offer makes 40.
        waitFor(() -> footer().getDisplayedCredits() == 40);
        assertTrue(shows(app.getString(R.string.credits_consume_success)));
        assertEquals(40, serverCredits());
    }

    @Test
    public void watchedVideoAddsRewardCredits() throws Exception {
        openCredits();
        answerPrices();
        View reward = row(app.getString(R.string.creditsscreen_watch_video));
        assertEquals(List.of("Watch a video", "+2", "credits"), texts(reward));
        tap(reward);
        // The starting 10 plus the reward's 2 makes 12.
        waitFor(() -> footer().getDisplayedCredits() == 12);
        assertTrue(shows(app.getString(R.string.credits_consume_success)));
        assertEquals(12, serverCredits());
    }

    @Test
    public void withoutPaymentNothingIsGranted() throws Exception {
        openCredits();
        // No prices from the store: no pack is offered.
        assertFalse(shows(app.getString(R.string.creditsscreen_watch_video)));
        answerPrices();

        tap(row("€0.99"));
        // The real billing client cannot start a purchase flow here, so the tap ends in the
        // failure message.
        waitFor(() -> shows(app.getString(R.string.credits_purchase_failed)));

        // A reported purchase that the store cannot consume adds nothing.
        ShopController.instance.shopClient.onPurchasesUpdated(ok(), List.of(purchase("ws_credits_10", "token-10")));
        waitFor(() -> shows(app.getString(R.string.credits_consume_failed)));
        // The balance stays at the starting 10, both on screen and on the server.
        assertEquals(10, footer().getDisplayedCredits());
        assertEquals(10, serverCredits());
    }

    private void openCredits() throws Exception {
        tap(first(root(startToHome()), CreditsBtn.class));
        screen = open(BuyCreditsActivity.class, waitForStarted(BuyCreditsActivity.class));
    }

    /** The store's price answer for the packs the screen asked about, then its end marker. */
    private void answerPrices() throws Exception {
        ShopController.instance.onShopPriceResult("€0.99", "ws_credits_10");
        ShopController.instance.onShopPriceResult("€1.99", "ws_credits_25");
        ShopController.instance.onShopPriceResult("€4.99", "ws_credits_60");
        // The pair of nulls is the end marker. The rows are checked only after it has been given.
        ShopController.instance.onShopPriceResult(null, null);
        settle(300);
    }

    private static Purchase purchase(String product, String token) throws Exception {
        // The token makes the orderId unique for each pack. purchaseState 0 is read by the billing
        // library as purchased.
        return new Purchase("{\"orderId\":\"GPA.0000-" + token + "\",\"packageName\":\"com.caltavex.android.wordsearch\","
                + "\"productId\":\"" + product + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"" + token + "\",\"quantity\":1,\"acknowledged\":false}", "signature-" + token);
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    private CreditFooterView footer() {
        return first(root(screen), CreditFooterView.class);
    }

    private boolean shows(String text) {
        return shows(root(screen), text);
    }

    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(row, TextView.class))
            texts.add(t.getText().toString());
        return texts;
    }

    /** The row of the credits list holding the given text. */
    private View row(String text) {
        // Hidden TextViews are skipped, so a hidden row holding the same text is never matched.
        // The row is the text's direct parent.
        for (TextView t : find(root(screen), TextView.class))
            if (t.isShown() && text.contentEquals(t.getText()))
                return (View) t.getParent();
        throw new AssertionError("no row " + text);
    }
}
