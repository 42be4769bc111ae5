/*
 * Decides whether the player may buy a store item, and plays a coin particle effect over a layout.
 * canPurchaseItem first requires stock in the given StockSet and then defers to
 * hasEnoughCreditsForPurchase. That method looks up the item's credit price in the App store list
 * and compares it with the user's credits.
 */
package com.caltavex.android.apps.model.newpuzzle;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.ParticleEffect;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;

public class GenericPurchaseUtils {
    public static boolean canPurchaseItem(StockSet itemStockSet, int storeItemType) {
        int availableStockInTutorialPuzzle = itemStockSet.getStockCountForItemType(storeItemType);
        // Zero stock blocks the purchase before any price lookup; a negative count is not caught
        // here and falls through to the credit check.
        if (availableStockInTutorialPuzzle == 0) {
            return false;
        }

        return hasEnoughCreditsForPurchase(storeItemType);
    }

    public static boolean hasEnoughCreditsForPurchase(int storeItemType) {
        // price used when the item type is not in the store
        int itemPrice = 1000;

        // Only the first store entry with a matching type id counts, and later duplicates are
        // ignored.
        for (StoreItem item : App.getStoreItems()) {
            if (item.getItemTypeId() == storeItemType) {
                itemPrice = item.getCreditPrice();
                break;
            }
        }

        int creditsAvailable = App.getUserData().getCredits();
        // A price exactly equal to the available credits still counts as affordable.
        return itemPrice <= creditsAvailable;
    }

    public static void PlayParticleAnimation(RelativeLayout parentLayout) {
        Point screenSize = Helper.getScreenSize();
        int width = screenSize.x;
        int height = screenSize.y;

        // The integer division runs before the multiply, so a 1080 px width gives 10 * 6.25 =
        // 62.5. That coin size places the target near the bottom-right corner and scales the
        // particle size.
        float coinSize = (width / 100) * 6.25f;
        Point destinationPoint = new Point(Math.round(width - coinSize), Math.round(height - coinSize));

        ParticleEffect magicEffect = new ParticleEffect(
                new Rect(0, 0, width, height),
                destinationPoint,
                new PointF(0, -15f),
                coinSize * 0.01f,
                25f, 0.75f,
                20, 0.99f,
                10f,
                Helper.GetResourceDrawableID(App.context(), "credit_coin_halfsize"),
                7);
        magicEffect.setDirectionMultiplier(5.0f, 1.0f);
        // The effect only appears once its particle window is added to the parent layout.
        parentLayout.addView(magicEffect.GetParticleWindow());
    }
}
