/*
 * Asks the user to confirm spending credits on a store item, using a CustomDialog laid out with
 * percentage values; it animates in when constructed. Yes calls BuyStoreItem on the target and
 * marks the purchase as confirmed. No and a tap on the back layer call setBuying(false). Both
 * buttons save the inverse of the checkbox as the confirm-purchases setting. RemoveSelf detaches
 * the view, calls setBuying(false) unless the purchase was confirmed, and removes the dialog from
 * drawerActivity.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;

public class BuyConfirmDialog extends CustomDialog {

    /**
     * Kept as a field so that RemoveSelf can reach the target outside the constructor.
     */
    private final IBuyConfirmDialogTarget targetListener;
    /**
     * Set only by the Yes button; RemoveSelf reads it to decide whether to reset the buying state.
     */
    private boolean confirmedPurchase = false;

    public BuyConfirmDialog(final int itemCost, final int itemTypeId, final String itemSlot,
                            final String itemFamily, final IBuyConfirmDialogTarget target) {
        this.targetListener = target;

        this.context = App.context();
        String contentString = Helper.GetResourceString(this.context, "are_you_sure_you_want_to_purchase");
        // The localized text holds a {x} placeholder that is replaced by the cost, so a cost of 50
        // puts 50 into the sentence.
        contentString = contentString.replace("{x}", Integer.toString(itemCost));

        Init(11.57f, 42.87f, 76.85f, 56.48f, 10.19f, true, true,
                Helper.GetResourceDrawableID(this.context, "popup_bg_small"));
        setTitle(Helper.GetResourceStringID(this.context, "dialog_title_buyconfirm"),
                Helper.GetResourceDrawableID(this.context, "hint_topbar"), true);
        setText(contentString, 7.13f, 1.02f, 63.43f, 19.07f);
        final CheckBox checkBox = setCheckBox(Settings.getConfirmPurchases(),
                Helper.GetResourceString(this.context, "dont_show_this_anymore"), 5.13f,
                37.77f, 63.43f, 12.04f);
        // The box always opens unchecked, whatever setting was passed in.
        checkBox.setChecked(false);
        ImageView buttonYes = setButton(42.04f, 32.31f, 27.78f, 12.04f,
                Helper.GetResourceDrawableID(this.context, "button_small"),
                Helper.GetResourceString(this.context, "yes_spend_credits"),
                Helper.GetResourceDrawableID(this.context, "drop_shadow_h_small"));
        ImageView buttonNo = setButton(7.13f, 32.31f, 27.78f, 12.04f,
                Helper.GetResourceDrawableID(this.context, "button_small"),
                Helper.GetResourceString(this.context, "no_dont_spend_credits"),
                Helper.GetResourceDrawableID(this.context, "drop_shadow_h_small"));
        CenterDialog(true, true);
        renderDialog(Helper.GetResourceDrawableID(this.context, "drop_shadow_h_small"), true);

        buttonYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Leaving the box unchecked saves true and keeps confirmation on; checking it
                // saves false.
                Settings.setConfirmPurchases(!checkBox.isChecked());
                target.BuyStoreItem(itemTypeId, itemSlot, itemFamily);
                // Set before closing so that RemoveSelf skips its setBuying(false) call.
                confirmedPurchase = true;
                AnimateAndClose(0.1f);
            }
        });
        buttonNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                Settings.setConfirmPurchases(!checkBox.isChecked());
                target.setBuying(false);
                AnimateAndClose(0.1f);
            }
        });
        addListener(new DialogListener() {
            @Override
            public void BackLayerClicked(View v) {
                target.setBuying(false);
            }
        });

        AnimateDialog(0.0f, 1.0f, 0.1f);
    }

    @Override
    public void RemoveSelf() {
        // Removal is skipped when the dialog has no parent view.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (!confirmedPurchase) {
            targetListener.setBuying(false);
        }
        this.drawerActivity.removeDialog(this);
    }
}
