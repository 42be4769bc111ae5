/*
 * Builds a square puzzle-type button with four layers: a grey header label, a translucent black
 * shadow, an image chosen by type, mode, price and language, and a price or free-count label.
 * Every size is a fraction of the screen width, computed once in init, so init has to run before
 * the add methods; the constructor calls them in that order. Touches go through the shared
 * PuzzleStatics flags. A press dims the button, and a release passes the store item to the hosting
 * NewPuzzleActivity, either for a purchase confirmation or to open the puzzle, and then brightens
 * the button again after a delay.
 */
package com.caltavex.android.wordsearch.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;

public class NewPuzzlePuzzleButton extends RelativeLayout {
    private int screenWidth;
    private int buttonSize;
    private int headerTextHeight;

    private int shadowOffset;


    /**
     * True selects the "normal" image variant and false selects "timed".
     */
    private boolean normalMode;
    private boolean isFree = false;
    /**
     * Shown in the green label, and any value above zero makes the button free.
     */
    private int freeRemaining;

    /**
     * Expected to be "classic", "bend", "maze" or "numbers". It picks both the header text and the
     * image name.
     */
    private String type;

    /**
     * When null, touches are still consumed but neither dim the button nor start a purchase.
     */
    private StoreItem storeItem;

    /**
     * Children stack in the order they are added, so the shadow sits behind the image and the
     * value text lies on top of it.
     */
    public NewPuzzlePuzzleButton(Context context, String type, int freeRemaining, boolean normalMode, StoreItem storeItem) {
        super(context);
        this.type = type;
        this.freeRemaining = freeRemaining;
        this.isFree = freeRemaining > 0;
        this.normalMode = normalMode;
        this.storeItem = storeItem;

        init();
        addHeaderText();
        addShadow();
        addButtonImage();
        addValueText();
        addTouchListener();
    }

    private void init() {
        this.screenWidth = Helper.getScreenSize().x;
        // On a screen 1080 px wide, buttonSize is round(332.964) = 333, shadowOffset is
        // round(8.964) = 9 and headerTextHeight is round(67.932) = 68, so the layout below is 342
        // by 410.
        this.buttonSize = Math.round(screenWidth * 0.3083f);
        this.shadowOffset = Math.round(screenWidth * 0.0083f);
        this.headerTextHeight = Math.round(screenWidth * 0.0629f);

        // Both axes are enlarged by shadowOffset so the shadow, drawn further right and down than
        // the image, stays inside the bounds.
        setLayoutParams(new RelativeLayout.LayoutParams(buttonSize + shadowOffset, buttonSize + headerTextHeight + shadowOffset));
    }

    private void addHeaderText() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                buttonSize, headerTextHeight);

        FontFitTextView headerText = new FontFitTextView(App.context());
        headerText.setLayoutParams(rlp);
        headerText.setTypeface(CaltavexResourceManager.getBoldFont());
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        headerText.setTextColor(Color.parseColor("#a1a1a1"));
        headerText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // There is no default case, so an unrecognised type leaves the header empty.
        switch (type) {
            case "classic":
                headerText.setText(Helper.GetResourceStringID(App.context(), "ws_puzzletype_classic"));
                break;
            case "bend":
                headerText.setText(Helper.GetResourceStringID(App.context(), "ws_puzzletype_bend"));
                break;
            case "maze":
                headerText.setText(Helper.GetResourceStringID(App.context(), "ws_puzzletype_maze"));
                break;
            case "numbers":
                headerText.setText(Helper.GetResourceStringID(App.context(), "ws_puzzletype_number"));
                break;
        }

        addView(headerText);
    }

    private void addShadow() {
        // The shadow starts shadowOffset below and to the right of the image, and only that sliver
        // shows past the image's edges.
        int shadowYPosition = headerTextHeight + shadowOffset;

        ImageView shadow = new ImageView(App.context());
        shadow.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
        shadow.setX(shadowOffset);
        shadow.setY(shadowYPosition);
        shadow.setAlpha(0.2f);
        shadow.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow.setBackgroundColor(Color.BLACK);
        addView(shadow);
    }

    private void addButtonImage() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                buttonSize, buttonSize);

        ImageView imageView = new ImageView(App.context());
        imageView.setLayoutParams(rlp);
        imageView.setImageResource(getButtonImageID());
        // The image sits directly under the header at x 0, so the header and the image line up on
        // the left.
        imageView.setY(headerTextHeight);
        addView(imageView);
    }

    /**
     * Builds a drawable name from price, type, mode and language. For example, a free maze in
     * timed mode on a German device gives "button_free_maze_timed_de_nl_dk_it_sv", and the same
     * button when paid gives "button_maze_timed".
     */
    private int getButtonImageID() {
        String price_free = isFree ? "free_" : "";
        String typeString;

        switch (type) {
            case "classic":
                typeString = "classic_";
                break;
            case "bend":
                typeString = "bend_";
                break;
            case "maze":
                typeString = "maze_";
                break;
            case "numbers":
                typeString = "number_";
                break;
            default:
                typeString = "classic_";
                break;
        }

        String mode = normalMode ? "normal" : "timed";

        String lang = "";
        // The language code is lower-cased before matching, and any language not listed falls back
        // to "_en".
        String deviceLanguage = Settings.getLocale().getLanguage().toLowerCase();
        switch (deviceLanguage) {
            case "da":
            case "nl":
            case "de":
            case "dk":
            case "it":
            case "sv":
                lang = "_de_nl_dk_it_sv";
                break;
            case "es":
                lang = "_es";
                break;
            case "fr":
                lang = "_fr";
                break;
            default:
                lang = "_en";
                break;
        }

        String buttonImageResourceString = "button_" + price_free + typeString + mode + lang;
        // Paid buttons drop both the free prefix and the language suffix, so the chosen language
        // only affects free buttons.
        if (!isFree) {
            buttonImageResourceString = "button_" + typeString + mode;
        }

        // The name is resolved at runtime, so every combination this method can build needs a
        // matching drawable.
        int drawableId = Helper.GetResourceDrawableID(
                App.context(), buttonImageResourceString);

        return drawableId;
    }

    private void addValueText() {
        // On a 1080 px screen the label is 62 tall and placed at 68 + 271 = 339, which makes it
        // end at 401, the bottom edge of the image (68 + 333).
        int valueTextHeight = Math.round(screenWidth * 0.0574f);

        int yPosition = headerTextHeight + Math.round(screenWidth * 0.2509f);

        int width;
        int volorCol;
        String str;

        // Free buttons get a full-width green label with {X} replaced by the remaining count. Paid
        // buttons get a narrower blue label, 261 px on a 1080 px screen, left-aligned at x 0, with
        // {X} replaced by the credit price.
        if (isFree) {
            width = buttonSize;
            volorCol = Color.parseColor("#39930d");
            str = Helper.GetResourceString(App.context(),"remaining")
                    .replace("{X}", Integer.toString(freeRemaining));
        } else {
            width = Math.round(screenWidth * 0.2417f);
            volorCol = Color.parseColor("#0170cd");
            str = Helper.GetResourceString(App.context(),"x_credits")
                    .replace("{X}", Integer.toString(storeItem.getCreditPrice()));
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                width, valueTextHeight);

        FontFitTextView priceText = new FontFitTextView(App.context());
        priceText.setLayoutParams(rlp);
        priceText.setTypeface(CaltavexResourceManager.getBoldFont());
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
        priceText.setTextColor(volorCol);
        priceText.setGravity(Gravity.CENTER);
        priceText.setY(yPosition);
        priceText.setText(str);
        addView(priceText);

    }

    /**
     * The listener always returns true, so every touch is consumed whether or not it triggers
     * anything.
     */
    private void addTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent m) {
                // While a purchase is flagged in the shared PuzzleStatics, touches on every button
                // of this type are ignored.
                if (!PuzzleStatics.isBuying) {
                    if (m.getAction() == MotionEvent.ACTION_DOWN) {
                        if (storeItem != null) {
                            // isButtonPressed is shared, so only one button dims at a time until a
                            // release clears the flag.
                            if (!PuzzleStatics.isBuying && !PuzzleStatics.isButtonPressed) {
                                PuzzleStatics.isButtonPressed = true;
                                dimView();
                            }
                        }
                    } else if (m.getAction() == MotionEvent.ACTION_UP) {
                        if (storeItem != null) {
                            App.playSound(R.raw.button);
                            // This class sets isBuying but never clears it, so further touches
                            // stay ignored for as long as it remains set.
                            PuzzleStatics.isBuying = true;
                            PuzzleStatics.isButtonPressed = false;

                            int stockQuantity = App.getFreeStock().getStockCountForItemType(storeItem.getItemTypeId());

                            // An item already held in free stock counts as owned and skips the
                            // confirmation even when confirmations are turned on. For example, a
                            // stock count of 2 opens the puzzle directly.
                            boolean isOwnedItem = stockQuantity > 0;
                            boolean showPurchaseDialog = Settings.getConfirmPurchases() && !isOwnedItem;
                            // Both branches cast App.context() to NewPuzzleActivity, so the button
                            // only works when that activity is the current context.
                            if (showPurchaseDialog) {
                                // Show purchase dialog
                                ((NewPuzzleActivity) App.context()).BuyStoreItemConfirmCheck(
                                        storeItem.getItemTypeId(),
                                        storeItem.getDisplayValue(),
                                        storeItem.getItemFamily(),
                                        storeItem.getCreditPrice());
                            } else {
                                ((NewPuzzleActivity) App.context()).BuyStoreItemOpenPuzzleCheck(
                                        storeItem.getItemTypeId(),
                                        storeItem.getDisplayValue(),
                                        storeItem.getItemFamily());
                            }

                            // Passing true restores brightness 500 ms later, so the dim stays
                            // visible briefly after the release.
                            unDimView(true);
                        }
                    }
                }
                return true;
            }

        });
    }

    /**
     * Tints every ImageView child, both the shadow and the button image, with white at alpha 60 of
     * 255. The text labels are left unchanged.
     */
    protected void dimView()
    {
        for(int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if(v instanceof ImageView)
                ((ImageView)v).setColorFilter(Color.argb (60, 255, 255, 255));
        }
    }

    /**
     * false restores brightness at once, while true posts the restore to run on this view after
     * 500 ms.
     */
    protected void unDimView(boolean withAnimation)
    {
        if(!withAnimation)
            unDim();
        else
            postDelayed( new Runnable() {
                public void run() {
                    unDim();
                }
            }, 500);
    }

    /**
     * Setting the filter to null removes the tint that dimView added.
     */
    protected void unDim()
    {
        for(int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if(v instanceof ImageView)
                ((ImageView)v).setColorFilter(null);
        }
    }
}
