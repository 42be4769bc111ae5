/*
 * Builds a modal dialog overlay: a full-screen RelativeLayout holding a dimmed touch layer and an
 * inner `dialog` layout that carries the content. Positions and sizes are passed as percentages of
 * the screen width and turned into pixels through onePct. Init must run first, because it sets
 * onePct, the sizes, the colors and the context that every builder uses. Builder methods create
 * views and queue them in buttonViews, buttonTexts and checkBoxes. renderDialog then adds the
 * background layer and the queued views to the inner layout once. Input fields slide the dialog to
 * the top of the screen while the keyboard is open and back to dialogTop when it closes.
 */
package com.caltavex.android.apps.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.dialog.DialogListener;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends RelativeLayout{
    protected View clickLayer;
    /**
     * Pixels per percent of screen width. Every x, y, width and height argument is multiplied by
     * it, vertical ones included, so vertical percents are also relative to the width. On a 1080
     * px wide screen it is 10.8, and y = 20 gives 216 px.
     */
    protected float onePct;
    /**
     * dialogLeft, dialogTop, dialogWidth and dialogHeight mirror the inner layout's resting
     * position and size in pixels. The background layer's outside-tap test and closeKeyBoard's
     * slide target read these fields, so any move or resize must update them too.
     */
    protected int screenWidth, screenHeight, dialogWidth, dialogHeight, dialogLeft, dialogTop, oldY;
    protected int titleColor, textColor, buttonListTextColor, buttonTextColor, textGravity;
    protected float titleTextSize, textSize, buttonTextSize, buttonListTextSize;
    /**
     * Pixel y at which the next list button or the arrow is placed. Init starts it at the title
     * height, and each list button moves it down.
     */
    protected int listBottomHeight;
    /**
     * Height of one list button, in percent of screen width; addListButton reads it when each
     * button is created.
     */
    protected float listButtonHeight = 10.0f;
    protected ImageView arrow;
    protected int arrowHeight;
    protected View keyboardView;
    protected Context context;
    protected boolean addShadow = false;
    /**
     * Guards renderDialog so the queued views are added only once. Adding a view that already has
     * a parent throws IllegalStateException.
     */
    protected boolean buttonsAdded = false;
    /**
     * While true, a tap outside the dialog only hides the keyboard instead of closing the dialog.
     */
    protected boolean keyboardActive = false;

    /**
     * buttonViews, buttonTexts and checkBoxes hold views that are created but not yet attached.
     * renderDialog adds them in that order, so texts draw over images and checkboxes over both.
     */
    protected ArrayList<TextView> buttonTexts = new ArrayList<TextView>();
    protected ArrayList<ImageView> buttonViews = new ArrayList<ImageView>();
    protected ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    protected RelativeLayout dialog;
    protected RelativeLayout.LayoutParams screenParams;
    protected RelativeLayout.LayoutParams dialogParams;
    protected int titleHeight;
    /**
     * BackLayerClicked passes background-layer touches to every listener in this list, in the
     * order they were added.
     */
    protected List<DialogListener> registeredListeners = new ArrayList<>();

    /**
     * Requires AndroidS.context to be a DrawerActivity; otherwise creating any instance throws
     * ClassCastException.
     */
    protected final DrawerActivity drawerActivity = (DrawerActivity) AndroidS.context;

    public void addListener(DialogListener listener) {
        registeredListeners.add(listener);
    }

    /**
     * Only creates the empty inner layout. context, onePct and the sizes stay unset until Init
     * runs.
     */
    public CustomDialog(){
        super(AndroidS.context);

        dialog = new RelativeLayout(AndroidS.context);
    }

    /**
     * Called for every touch event on the background layer, before the inside/outside test.
     * Listeners therefore also see moves, releases and touches that fall within the dialog's area.
     */
    public void BackLayerClicked(View v) {
        for (DialogListener listener : registeredListeners) {
            listener.BackLayerClicked(v);
        }
    }

    // Basic functions
    public CustomDialog(float x,float y,float width,float height, float titleHeight, boolean title, boolean shadow, int dropShadow){
        this();
        Init(x,y,width,height,titleHeight,title,shadow,dropShadow);
    }
    /**
     * The dialog's height covers both the body and the title strip. Example: onePct 10.8, width
     * 80, height 40 and titleHeight 10 give dialogWidth 864, dialogHeight round(50 × 10.8) = 540
     * and a title strip of 108 px. The method returns the inner layout.
     */
    public RelativeLayout Init(float x,float y,float width,float height, float titleHeight, boolean title, boolean shadow, int dropShadow) {
        context = AndroidS.context;

        // Registers with the activity; RemoveSelf unregisters.
        drawerActivity.addDialog(this);

        Point size = Helper.getScreenSize();
        screenWidth = size.x;
        screenHeight = size.y;
        screenParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        onePct = Helper.getScreenSize().x / 100f;
        titleColor = Color.WHITE;
        textColor = Color.GRAY;
        buttonTextColor = Color.WHITE;
        buttonListTextColor = Color.BLUE;

        titleTextSize = 6.39F;
        textSize = 4.17F;
        buttonTextSize = 6.39F;
        buttonListTextSize = 4.74F;
        textGravity = Gravity.CENTER;
        addShadow = shadow;

        dialogHeight = Math.round((height + titleHeight) * onePct);
        dialogWidth = Math.round(width * onePct);
        // The parameter shadows the field, so the field is addressed through this.
        this.titleHeight = Math.round(titleHeight * onePct);
        listBottomHeight = this.titleHeight;
        dialogParams = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        // dialogParams is the inner layout's live params object. Later changes to it in
        // addListButton, setArrow and setDropShadow resize the dialog at the next layout pass.
        dialog.setLayoutParams(dialogParams);
        dialogTop = Math.round(y * onePct);
        dialogLeft = Math.round(x * onePct);

        dialog.setX(dialogLeft);
        dialog.setY(dialogTop);
        addView(dialog);
        // Queues a body background below the title strip, sized to the body height alone. Because
        // it is queued first, it draws behind every view queued later.
        if (title){
            ImageView Background = new ImageView(context);
            Background.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth,Math.round(height * onePct)));
            Background.setImageResource(dropShadow);
            Background.setY(this.titleHeight);
            Background.setScaleType(ImageView.ScaleType.FIT_XY);

            buttonViews.add(Background);
        }

        return dialog;
    }

    /**
     * Centers using the stored size, so call it after list buttons or the arrow have grown the
     * dialog. Example: a 1080×1920 screen and an 864×540 dialog give x = 108 and y = 690, and the
     * hit-test fields are updated to match.
     */
    public void CenterDialog(boolean horizontally, boolean vertically){
        if (horizontally) {
            dialog.setX((float) screenWidth / 2 - dialogWidth / 2f);
            dialogLeft = Math.round((float) screenWidth / 2 - dialogWidth / 2f);
        }
        if (vertically) {
            dialog.setY((float) screenHeight / 2 - dialogHeight / 2f);
            dialogTop = Math.round((float) screenHeight / 2 - dialogHeight / 2f);
        }
    }

    /**
     * Cancels any running scale animation, then detaches the overlay from its parent if it has
     * one.
     */
    public void RemoveSelf(){
        CancelAnimation();
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        for (DialogListener l : registeredListeners) {
        }
        // Undoes the registration made in Init.
        drawerActivity.removeDialog(this);
    }

    /**
     * Uses half-transparent black.
     */
    public void setBackgroundLayer(final boolean closeable) {
        setBackgroundLayer(closeable, 0.5f);
    }

    /**
     * Adds a full-screen black layer at the given alpha and then brings the inner dialog back in
     * front. Otherwise the layer would be drawn over the dialog and take its touches. Returning
     * true consumes every touch, so views below the overlay receive none.
     */
    public void setBackgroundLayer(final boolean closeable, float opacity) {
        clickLayer = new View(context);
        clickLayer.setLayoutParams(screenParams);
        clickLayer.setBackgroundColor(Color.BLACK);
        clickLayer.setAlpha(opacity);
        clickLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                BackLayerClicked(v);
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit test uses the dialogLeft, dialogTop, dialogWidth and dialogHeight
                    // fields, not the view's live position. Only Init, CenterDialog,
                    // setDialogAllignment and the list or arrow growth update these fields.
                    if (dialogTop < ev.getY() && dialogTop + dialogHeight > ev.getY() && dialogLeft < ev.getX() && dialogLeft + dialogWidth > ev.getX()) {//If user clicks inside dialog

                    } else {//Clicked outside
                        // With the keyboard open, the first outside tap only hides it and slides
                        // the dialog back; the dialog stays open.
                        if (keyboardActive){
                            closeKeyBoard(v);
                        } else {
                            if (closeable) {
                                // Starts a 0.1 s shrink. OnClose runs at once, before the removal
                                // that follows at the end of the animation.
                                AnimateAndClose(.1f);
                                OnClose();
                            }
                        }
                    }
                }
                return true;
            }
        });
        addView(clickLayer);
        bringViewToFront(dialog);
    }
    /**
     * Queues an invisible view (no image) whose click hides the keyboard. Unlike the content
     * builders, y is not shifted by the title height. It must be called before renderDialog to be
     * attached.
     */
    public void setCloseKeyboardCollider(float x, float y, float width, float height) {
        ImageView Background = new ImageView(context);
        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);
        Background.setLayoutParams(new RelativeLayout.LayoutParams(WidthSet,HeightSet));
        Background.setY(y * onePct);
        Background.setX(x * onePct);

        buttonViews.add(Background);

        Background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyBoard(view);
            }
        });
    }
    /**
     * Slides the dialog back to dialogTop, its stored resting position.
     */
    public void closeKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        keyboardActive = false;
        slideDialog(dialogTop);
    }
    /**
     * Slides the dialog to y = 0 and marks the keyboard as open, so outside taps hide the keyboard
     * first.
     */
    public void openKeyBoard(View t) {
        keyboardView = t;
        slideDialog(0);
        keyboardActive = true;
    }

    /**
     * Positions the field below the title strip. It is queued in buttonTexts because an EditText
     * is a TextView, so renderDialog adds it along with the texts.
     */
    public EditText setInputField(float x,float y,float width,float height, String hint, int hitboxID) {
        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);

        EditText myEditText = new EditText(context);
        myEditText.setLayoutParams(new RelativeLayout.LayoutParams(WidthSet, HeightSet));

        myEditText.setY(y * onePct + titleHeight);
        myEditText.setX(x * onePct);

        //set text size
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N8));
        myEditText.setTypeface(CaltavexResourceManager.getDefaultFont());
        myEditText.setTextColor(Color.BLACK);
        myEditText.setHintTextColor(Color.argb(64, 128, 128, 128));

        myEditText.setBackgroundResource(hitboxID);

        myEditText.setHint(hint);
        myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus and click both call openKeyBoard, so the slide starts on whichever
                // arrives.
                if (hasFocus) {
                    openKeyBoard(v);
                }
                Log.w("edittextdialog", "focuschange");
            }
        });
        myEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyBoard(v);
                Log.w("edittextdialog", "loadkeyboard");

            }
        });
        myEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Closes the keyboard only for Enter key events. IME actions that arrive with a
                // null event are left alone, and returning false keeps the default editor
                // handling.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    closeKeyBoard(v);
                return false;
            }
        });

        buttonTexts.add(myEditText); //reuse of dialog add function
        return myEditText;
    }

    /**
     * Whitespace counts as empty: "   " trims to length 0 and gives true.
     */
    public boolean inputFieldIsEmpty(EditText editText) {
        return editText.getText().toString().trim().length() <= 0;
    }


    /**
     * Loads the title text from a string resource; Headline picks the bold font over the default.
     */
    public void setTitle(int textID, int hitboxID, boolean Headline){
        titleLogic(hitboxID);
        TextView title = titleLogic(hitboxID);
        if (Headline){
            title.setTypeface(CaltavexResourceManager.getBoldFont());
        } else {
            title.setTypeface(CaltavexResourceManager.getDefaultFont());
        }
        title.setText(getResources().getString(textID));
    }

    public void setTitle(String text, int hitboxID, boolean Headline){
        titleLogic(hitboxID);
        TextView title = titleLogic(hitboxID);
        if (Headline){
            title.setTypeface(CaltavexResourceManager.getBoldFont());
        } else {
            title.setTypeface(CaltavexResourceManager.getDefaultFont());
        }
        title.setText(text);
    }

    /**
     * Queues a title strip image of dialogWidth × titleHeight at y = 0 and a FontFitTextView of
     * the same size over it. The text size is titleTextSize × onePct × 0.9, about 62.1 px at
     * onePct 10.8. With left gravity the text is indented by 0.7 % of the width, about 7.6 px.
     */
    protected TextView titleLogic(int hitboxID){
        ImageView Background = new ImageView(context);
        Background.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth,titleHeight));
        Background.setImageResource(hitboxID);
        Background.setScaleType(ImageView.ScaleType.FIT_XY);

        buttonViews.add(Background);

        FontFitTextView textView = new FontFitTextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth,titleHeight);
        textView.setLayoutParams(params);
        if (textGravity == Gravity.LEFT) {
            textView.setX(onePct * .7f);
        }
        textView.setGravity(textGravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * onePct * .9f);
        textView.setTextColor(titleColor);
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());

        buttonTexts.add(textView);
        return textView;
    }

    public TextView setText(int textID, float x, float y, float width, float height){
        TextView textView = textLogic(x, y, width, height);
        textView.setText(getResources().getString(textID));
        return textView;
    }

    public TextView setText(String text, float x, float y, float width, float height){
        TextView textView = textLogic(x, y, width, height);
        textView.setText(text);
        return textView;
    }

    public TextView setHTMLText(String text, float x, float y, float width, float height){
        TextView textView = textLogic(x, y, width, height);
        // Parses the markup into spans and keeps a spannable buffer.
        textView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        return textView;
    }

    /**
     * Shared by the setText variants. y is shifted by the title height, so content y is measured
     * from below the title strip. The color and gravity are those in effect at the call, so style
     * setters must come first.
     */
    protected TextView textLogic(float x, float y, float width, float height){
        TextView textView = new TextView(context);

        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);

        textView.setLayoutParams(new RelativeLayout.LayoutParams(WidthSet,HeightSet));
        textView.setGravity(textGravity);
        textView.setY(y * onePct + titleHeight);
        textView.setX(x * onePct);
        textView.setTextColor(textColor);
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));

        buttonTexts.add(textView);

        return textView;
    }
    /**
     * Queued in checkBoxes, which renderDialog adds last, so checkboxes draw above the other
     * content. The size is used as given, and y is shifted below the title strip.
     */
    public CheckBox setCheckBox(boolean state, String label, float x,float y,float width,float height) {
        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);

        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(WidthSet * 1f), Math.round(HeightSet * 1f)));
        checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        checkBox.setText(label);
        checkBox.setTextColor(textColor);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
        checkBox.setTypeface(CaltavexResourceManager.getDefaultFont());
        checkBox.setChecked(state);
        checkBox.setY(y * onePct + titleHeight);
        checkBox.setX(x * onePct);

        checkBoxes.add(checkBox);

        // Looks up the platform drawable by name at run time through getIdentifier.
        checkBox.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
        return checkBox;
    }
    /**
     * A text offset of 0 keeps the button label centered both ways.
     */
    public ImageView setButton(float x,float y,float width,float height, int hitboxID, String buttonText, int dropShadow){
        return setButton(x, y, width, height, hitboxID, buttonText, dropShadow, 0);
    }
    /**
     * Button coordinates are measured from the dialog's top, not from below the title. A shadow
     * image is queued before the button, so it draws behind it. The drawable named
     * "drop_shadow_h_small" selects a 20 % black box; any other positive ID is drawn as an image;
     * 0 or a negative ID gives no shadow.
     */
    public ImageView setButton(float x,float y,float width,float height, int hitboxID, String buttonText, int dropShadow, float textOffset){
        ImageView button = new ImageView(context);
        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WidthSet,HeightSet);
        button.setLayoutParams(params);
        if (dropShadow == Helper.GetResourceDrawableID(context, "drop_shadow_h_small")) {
            // The shadow offset is 0.46 % of the width: round(10.8 × 0.46) = 5 px.
            int WidthShadow = Math.round(onePct * .46f);
            ImageView Shadow = new ImageView(context);
            Shadow.setLayoutParams(params);
            Shadow.setY(y * onePct + WidthShadow);
            Shadow.setX(x * onePct + WidthShadow);
            Shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            Shadow.setBackgroundColor(Color.BLACK);
            Shadow.setAlpha(0.2f);
            // The shadow, the button and the label all share this params object, so the added 5 px
            // widens and heightens all three.
            params.width = params.width + WidthShadow;
            params.height = params.height + WidthShadow;

            buttonViews.add(Shadow);
        } else if (dropShadow > 0) {
            int WidthShadow = Math.round(onePct * .46f);
            ImageView Shadow = new ImageView(context);
            Shadow.setLayoutParams(params);
            Shadow.setY(y * onePct + WidthShadow);
            Shadow.setX(x * onePct + WidthShadow);
            Shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            Shadow.setImageResource(dropShadow);
            params.width = params.width + WidthShadow;
            params.height = params.height + WidthShadow;
            buttonViews.add(Shadow);
        }

        button.setX(x * onePct);
        button.setY(y * onePct);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setImageResource(hitboxID);
        buttonViews.add(button);

        //create button text
        FontFitTextView textView = new FontFitTextView(context);
        textView.setLayoutParams(params);
        textView.setText(buttonText);
        // A nonzero offset puts the label at the top center and shifts it down by that many
        // percent.
        if (textOffset != 0){
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        textView.setTextColor(buttonTextColor);
        textView.setX(x * onePct);
        textView.setY((y + textOffset) * onePct);
        textView.setTypeface(CaltavexResourceManager.getBoldFont());

        buttonTexts.add(textView);
        return button;
    }

    /**
     * Builds an anchor from string resources. A positive key is used as the resource ID of the
     * link target, and LinkMovementMethod makes the link tappable. Otherwise the href is empty and
     * no movement method is set. The text and an image without a picture share one params object
     * and one position.
     */
    public TextView setLinkHTML(float x,float y,float width,float height, int textID, int key){
        TextView button = new TextView(context);
        int WidthSet = Math.round(width * onePct);
        int HeightSet = Math.round(height * onePct);

        ImageView buttonHitbox = new ImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WidthSet,HeightSet);
        button.setLayoutParams(params);
        buttonHitbox.setLayoutParams(params);

        String url = "";
        if (key>0){
            url = "<a href=" + getResources().getString(key) +">" + getResources().getString(textID) + "</a>";
            button.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            url = "<a href=>" + getResources().getString(textID) + "</a>";
        }

        button.setText(Html.fromHtml(url));
        button.setGravity(Gravity.LEFT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * onePct * .9f);
        button.setTextColor(buttonTextColor);
        button.setX(x * onePct);
        button.setY((y) * onePct + titleHeight);
        buttonHitbox.setX(x * onePct);
        buttonHitbox.setY((y) * onePct + titleHeight);
        button.setTypeface(CaltavexResourceManager.getDefaultFont());

        buttonTexts.add(button);
        buttonViews.add(buttonHitbox);
        return button;
    }
    /**
     * Stacks full-width buttons downward from listBottomHeight. Example: onePct 10.8, the default
     * height 10 and a 108 px title put the first button at y = 108 and grow listBottomHeight to
     * 216. Image and label share one params object.
     */
    public ImageView addListButton(String buttonText, int buttonHitboxID, boolean bold){
        ImageView button = new ImageView(context);
        int HeightSet = Math.round(listButtonHeight * onePct);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth,HeightSet);
        button.setLayoutParams(params);
        button.setY(listBottomHeight);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setImageResource(buttonHitboxID);
        buttonViews.add(button);

        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setText(buttonText);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonListTextSize * onePct * .9f);
        textView.setTextColor(buttonListTextColor);
        textView.setY(listBottomHeight);
        if (!bold)
            textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        else
            textView.setTypeface(CaltavexResourceManager.getBoldFont());
        buttonTexts.add(textView);

        //Change the dialog height and keep track of the height
        listBottomHeight += HeightSet;
        // The dialog's height becomes the title plus the list buttons, replacing the height set by
        // Init. dialogTop is unchanged, so re-center or realign afterward.
        dialogParams.height = listBottomHeight;
        dialogHeight = listBottomHeight;
        return button;
    }

    public ImageView setImage(int imageID, float x,float y,float width,float height){
        ImageView image = new ImageView(context);
        // The locals are named crosswise, but the params still come out width by width and height
        // by height.
        int WidthSet = Math.round(height * onePct);
        int HeightSet = Math.round(width * onePct);

        image.setLayoutParams(new RelativeLayout.LayoutParams(HeightSet,WidthSet));
        image.setImageResource(imageID);
        image.setY(y * onePct + titleHeight);
        image.setX(x * onePct);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        buttonViews.add(image);

        return image;

    }
    /**
     * Adds the image straight to the given layout instead of queuing it, still offset below the
     * title strip.
     */
    public ImageView setImage(int imageID, float x,float y,float width,float height, RelativeLayout layout){
        ImageView image = new ImageView(context);
        int WidthSet = Math.round(height * onePct);
        int HeightSet = Math.round(width * onePct);

        image.setLayoutParams(new RelativeLayout.LayoutParams(HeightSet,WidthSet));
        image.setImageResource(imageID);
        image.setY(y * onePct + titleHeight);
        image.setX(x * onePct);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        layout.addView(image);

        return image;

    }
    /**
     * Replaces an attached arrow and places the new one just below the last list button. The arrow
     * is added to the dialog immediately, so views added later by renderDialog draw over it. Its
     * height is added to the dialog's size.
     */
    public void setArrow(float x, float width, float height, int imageID){
        if (arrow != null && arrow.getParent() != null) {
            dialog.removeView(arrow);
            arrow = null;
        }
        arrow = new ImageView(context);
        int HeightSet = Math.round(height * onePct);
        int WidthSet = Math.round(width * onePct);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WidthSet,HeightSet);
        arrow.setLayoutParams(params);
        arrow.setY(listBottomHeight);
        arrow.setX(x * onePct);
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        arrow.setImageResource(imageID);

        dialogParams.height = listBottomHeight + HeightSet;
        dialogHeight = dialogHeight + HeightSet;
        dialog.addView(arrow);
    }

    /**
     * Adds a 20 % black box sized to the dialog's current params, offset down and right by 0.83 %
     * of the width (9 px at onePct 10.8). The dialog's params then grow by that offset so the box
     * fits. dialogWidth and dialogHeight are not changed, so the outside-tap test ignores the
     * shadow margin.
     */
    public void setDropShadow(int shadowID){
        int Offset = Math.round(onePct * .83f);
        ImageView Shadow = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogParams.width,dialogParams.height);
        Shadow.setLayoutParams(params);
        Shadow.setY(Offset);
        Shadow.setX(Offset);
        Shadow.setScaleType(ImageView.ScaleType.FIT_XY);
        Shadow.setBackgroundColor(Color.BLACK);
        Shadow.setAlpha(0.2f);
        dialogParams.width = dialogParams.width + Offset;
        dialogParams.height = dialogParams.height + Offset;

        dialog.addView(Shadow);
    }

    /**
     * Draws the dialog; each dialog type lays out its own parts.
     */
    protected void Render() {
    }

    /**
     * Order matters: the background layer comes first, then the shadow, which is added before the
     * queued content so it sits behind it. Last, the dialog is brought back above the layer.
     */
    public void renderDialog(int dropShadow, boolean Closable){
        setBackgroundLayer(Closable);
        if (addShadow){
            setDropShadow(dropShadow);
        }
        if (buttonsAdded == false) {
            buttonsAdded = true;
            // Images first, then texts, then checkboxes, so each group draws over the one before.
            for (int i = 0 ; i < buttonViews.size(); i++) {
                dialog.addView(buttonViews.get(i));
            }
            for (int i = 0 ; i < buttonTexts.size(); i++) {
                dialog.addView(buttonTexts.get(i));
            }
            for (int i = 0 ; i < checkBoxes.size(); i++) {
                dialog.addView(checkBoxes.get(i));
            }
        }
        bringViewToFront(dialog);
    }
    /**
     * Changes only the inner layout's visibility; the background layer stays in place and keeps
     * taking touches.
     */
    public void ShowDialog() {
        if (dialog != null) {
            dialog.setVisibility(VISIBLE);
        }
    }
    public void HideDialog() {
        if (dialog != null) {
            dialog.setVisibility(INVISIBLE);
        }
    }
    /**
     * Views without a parent are ignored. The layout request lets the changed child order take
     * effect.
     */
    protected void bringViewToFront(View v){
        if (v  != null && v.getParent() != null) {
            v.bringToFront();

            v.getParent().requestLayout();
        }
    }
    /**
     * Kept so CancelAnimation can stop a running scale before a new one starts or when the dialog
     * is removed.
     */
    ObjectAnimator scaleDownX, scaleDownY;
    public void CancelAnimation(){
        if (scaleDownX != null) {
            scaleDownX.cancel();
            scaleDownX = null;
        }
        if (scaleDownY != null) {
            scaleDownY.cancel();
            scaleDownY = null;
        }
    }
    /**
     * Jumps to oldScale, then animates both axes to newScale over time seconds, rounded to
     * milliseconds; 0.25 s gives 250 ms. The two animators run independently.
     */
    public void AnimateDialog(float oldScale, float newScale, float time){
        CancelAnimation();
        dialog.setScaleX(oldScale);
        dialog.setScaleY(oldScale);
        //Animate The scale
        scaleDownX = ObjectAnimator.ofFloat(dialog, "scaleX", newScale);
        scaleDownY = ObjectAnimator.ofFloat(dialog, "scaleY", newScale);

        scaleDownX.setDuration(Math.round(time * 1000));
        scaleDownY.setDuration(Math.round(time * 1000));

        scaleDownX.start();
        scaleDownY.start();
        bringViewToFront(dialog);
    }
    /**
     * The set's duration applies to both scale animators, so they shrink together to 0 and then
     * trigger RemoveSelf.
     */
    public void AnimateAndClose(float time) { // dialog is removed on animation end
        CancelAnimation();
        //Animate The scale
        scaleDownX = ObjectAnimator.ofFloat(dialog, "scaleX", 0);
        scaleDownY = ObjectAnimator.ofFloat(dialog, "scaleY", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(Math.round(time * 1000));
        animatorSet.playTogether(scaleDownX, scaleDownY);
        animatorSet.start();
        animatorSet.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RemoveSelf();
            }
        });
    }

	//----------Getters/Setters----------
    public void setTextColor(int col){
        textColor = col;
    }
    /**
     * A hash sign is prepended, so pass "RRGGBB" or "AARRGGBB" without one. Color.parseColor
     * throws IllegalArgumentException for other formats. The same holds for the other hex setters.
     */
    public void setTextColorHex(String col){
        textColor = Color.parseColor("#" + col);
    }
    public void setButtonTextColor(int col){
        buttonTextColor = col;
    }
    public void setButtonTextColorHex(String col){
        buttonTextColor = Color.parseColor("#" + col);
    }
    public void setListButtonTextColor(int col){
        buttonListTextColor = col;
    }
    public void setListButtonTextColorHex(String col){
        buttonListTextColor = Color.parseColor("#" + col);
    }
    public void setTitleColor(int col){
        titleColor = col;
    }
    public void setTitleColorHex(String col){
        titleColor = Color.parseColor("#" + col);
    }
    /**
     * Affects only views created afterward. Gravity.LEFT also indents titles.
     */
    public void setTextGravity(int gravity){
        textGravity = gravity;
    }
    public void setTitleTextSize(float size){
        titleTextSize = size;
    }
    /**
     * Read only by setLinkHTML, when it sizes link text.
     */
    public void setTextSize(float size){
        textSize = size;
    }
    public float getButtonTextSize() {
        return buttonTextSize;
    }

    /**
     * A percentage of screen width, applied to list buttons added after this call.
     */
    public void setListButtonHeight(float size){
        listButtonHeight = size;
    }

    /**
     * Looks up buttonTexts at buttonIndex + 1, so entry 0 is skipped. With exactly one title text
     * queued before the list buttons, index 0 is the first list button's label. size is added to
     * the list text size: size 1 gives (4.74 + 1) × 10.8 × 0.9 ≈ 55.8 px.
     */
    public void setButtonTextSize(int buttonIndex, float size){
        buttonTexts.get(buttonIndex + 1).setTextSize(TypedValue.COMPLEX_UNIT_PX, (buttonListTextSize + size) * onePct * .9f);
    }

    public enum Align{ top, left, bottom, right, center }
    /**
     * The offset is a percentage of screen width from the chosen edge. Example for bottom: 1920 −
     * 2 × 10.8 − 540 = 1358.4, so dialogTop becomes 1358. The hit-test fields are updated along
     * with the view.
     */
    public void setDialogAllignment(Align align, float offset){
        if (align == Align.top){
            dialog.setY(onePct * offset);
            dialogTop = Math.round(onePct * offset);
        }
        else if (align == Align.left){
            dialog.setX(onePct * offset);
            dialogLeft = Math.round(onePct * offset);
        }
        else if (align == Align.bottom){
            dialog.setY(screenHeight - (onePct * offset) - dialogHeight);
            dialogTop = Math.round(screenHeight - (onePct * offset) - dialogHeight);
        }
        else if (align == Align.right){
            dialog.setX(screenWidth - (onePct * offset) - dialogWidth);
            dialogLeft = Math.round(screenWidth - (onePct * offset) - dialogWidth);
        }
        else if (align == Align.center){
            dialog.setX(screenWidth / 2f - dialogWidth / 2f);
            dialog.setY(screenHeight / 2f - dialogHeight / 2f);
            dialogLeft = Math.round(screenWidth / 2f - dialogWidth / 2f);
            dialogTop = Math.round(screenHeight / 2f - dialogHeight / 2f);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    //Events
    public void OnClose(){}

    /**
     * Null until setBackgroundLayer or renderDialog has run.
     */
    public View getBackLayer() {
        return clickLayer;
    }

    /**
     * Animates the view's y from its current value to newPos over 400 ms. dialogTop is not
     * changed, so the outside-tap test keeps using the resting position while the dialog is slid
     * up.
     */
    public void slideDialog(int newPos){
        ObjectAnimator animation = ObjectAnimator.ofFloat(dialog, "y", dialog.getY(),newPos);
        animation.setDuration(400);
        animation.start();
    }
    /**
     * Plays the raw resource named "button" through App.
     */
    protected void playButtonSound() {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }
}
