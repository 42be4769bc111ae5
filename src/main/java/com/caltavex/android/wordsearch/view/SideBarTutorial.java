/*
 * Shows a tutorial popup over the drawer screen: welcome text and one button sized in percentages
 * of screen width, a mascot pinned to the bottom of the dialog's parent layer, and the sidebar's
 * tutorial button borrowed onto that layer, where it wobbles once a second. The constructor's
 * order matters: init fills in screen size and text height, checkLayout derives the widened width
 * from them, and the overridden Init uses both before text, button and shadow are placed. Clicking
 * the button closes the drawer, returns the tutorial button to the sidebar and sets beingClosed,
 * which stops the repeating wobble.
 */
package com.caltavex.android.wordsearch.view;

import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class SideBarTutorial extends CustomDialog {

    /**
     * Positions and sizes below are percentages of screen width, turned into pixels in Init
     * through onePct.
     */
    protected float dialogLeft=0;
    protected float dialogTop=16.11f;
    protected float headerHeight=0;
    protected float bodyHeight=0;
    protected float bufferSpace=2.78f;
    protected float mainTextHeight;
    protected float bodyTextWidth=94.44f;
    protected float buttonWidth=94.44f;
    protected float buttonHeight=12.04f;

    protected int realScreenWidth;

    protected int bodyTextLines;

    protected float totalScreenWidth=100;

    protected ImageView btn1;

    /**
     * Set on dismiss; RepeatAnimation reads it to stop rescheduling itself.
     */
    private boolean beingClosed=false;

    public SideBarTutorial() {
        super();
        init();
        // check the layout
        checkLayout();
        // Centred against 100 percent before any widening below, so it keeps the value for a
        // 100-wide dialog: (100-94.44)/2 = 2.78.
        float buttonLeft=(100-buttonWidth)/2;
        // see if total screenwidth works out
        if (totalScreenWidth>100) {
            float left=totalScreenWidth-100;
            bodyTextWidth+=left;
            buttonWidth+=left;
        }
        // call parent init method
        Init(dialogLeft, dialogTop, totalScreenWidth, bodyHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context,"popup_bg_small"));
        int textId=Helper.GetResourceStringID(context,"homescreen_tutorial_welcome_body");
        // set welcome text
        setText(textId,bufferSpace,bufferSpace,bodyTextWidth,mainTextHeight);
        // The button sits below the top buffer, the text and a second buffer; the header offset is
        // added in the call.
        float buttonY=(bufferSpace*2)+mainTextHeight;
        btn1 = setButton(buttonLeft, buttonY+headerHeight, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, "game_explaination_igetit"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        Render();

        // draw the mascotte on the dialog's parent layer

        RelativeLayout layer = (RelativeLayout) dialog.getParent();
        if (layer != null) {
            ImageView bob = new ImageView(App.context());

            int imageResource = Helper.GetResourceDrawableID(context, "mascotte_tutorial");

            // screenWidth here is the value Init scaled by totalScreenWidth, so the mascot is
            // 82.31 percent of the widened width tall, and its top is chosen so its bottom meets
            // screenHeight.
            int height=Math.round(screenWidth*82.31f/100);
            int width=Math.round(height*Helper.GetImageAspectRatio(imageResource));
            int left=Math.round(screenWidth*4.72f/100);
            int top=screenHeight-height;
            RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(width, height);

            bob.setLayoutParams(params);
            bob.setImageResource(imageResource);
            bob.setX(left);
            bob.setY(top);

            layer.addView(bob);
            bob.bringToFront();

        }

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerActivity)App.context()).closeDrawer();
                // StartRepeatedAnimation moved this button onto the dialog's layer, so it is put
                // back in the sidebar before the dialog closes.
                RelativeLayout layout= ((DrawerActivity)App.context()).sidebar.GetTutorialButton();
                if (layout!=null) {
                    // detach from current dialog
                    SwitchParent((RelativeLayout)layout.getParent(),((DrawerActivity)App.context()).sidebar,layout);

                }
                // Set before the closing animation, so a wobble already posted plays once more and
                // then does not reschedule.
                beingClosed=true;
                AnimateAndClose(0.1f);
            }
        });

        // animate the dialog
        AnimateDialog(0, 1, 0.1f);
        // Must run after the dialog has a parent layer, because it moves the tutorial button
        // there; if the sidebar returns no button, nothing animates.
        StartRepeatedAnimation(1000);

    }

    /**
     * Ratio of the display's pixel width to the width from Helper.getScreenSize, as a percentage:
     * 1200 over 1080 gives 111.1, and realScreenWidth turns that back into about 1200 px. Needs
     * screenWidth, which init sets first.
     */
    protected void checkLayout() {
        // See what the actual width of the screen is
        Display display = App.context().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // See what the total screen size of the dialog is
        float diff=(float)size.x;
        float percentage=diff/screenWidth*100;
        totalScreenWidth=percentage;
        realScreenWidth=Math.round(screenWidth*totalScreenWidth/100);
    }

    private void StartRepeatedAnimation(int milliSeconds) {
        RelativeLayout layout= ((DrawerActivity)App.context()).sidebar.GetTutorialButton();
        if (layout!=null) {
            // move the button onto the dialog's layer
            SwitchParent((RelativeLayout)layout.getParent(),(RelativeLayout) dialog.getParent(),layout);
            RepeatAnimation(layout,milliSeconds);
        }

    }

    private void SwitchParent(RelativeLayout prevParent,RelativeLayout newParent,RelativeLayout view) {
        prevParent.removeView(view);
        newParent.addView(view);
        // Brought to front so it draws above the dialog and mascot on its new layer.
        view.bringToFront();
    }

    /**
     * Each call wobbles once and then posts itself again after the delay unless beingClosed is
     * set; the flag is checked after the wobble.
     */
    private void RepeatAnimation(final RelativeLayout view,final int miliseconds) {
        Curve.GrowingWobble(view,500,1f,3f,0.2f);
        if (!beingClosed) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RepeatAnimation(view, miliseconds);
                }
            }, miliseconds);
        }
    }

    private void init()
    {
        // set screenheight and screenwidth
        Point point = Helper.getScreenSize();
        screenHeight = point.y;
        screenWidth = point.x;

        // set the context
        context= AndroidS.context;

        // Now calculate the height of the body
        bodyTextLines=7;
        float textSize=Helper.getFontSize(Helper.FontType.N5)*1.1f;
        // Text height as a percentage of screen width: font size plus 10 percent, divided by
        // screen width, times 7 lines; e.g. 40 at 1080 gives 44/1080*100*7 ≈ 28.5.
        mainTextHeight=(textSize/screenWidth*100)*bodyTextLines;
        // headerHeight is added and then subtracted, so the body is three buffers, the button and
        // the text: 8.34+12.04+28.5 ≈ 48.9.
        bodyHeight=headerHeight+(bufferSpace*3)+buttonHeight+mainTextHeight-headerHeight;
    }


    protected void Render() {
        // now add the shadow
        renderDialog(Helper.GetResourceDrawableID(context,"drop_shadow_h_small"), true);

    }

    /**
     * Registers with the drawer activity and scales screenWidth by totalScreenWidth, while onePct
     * stays at 1 percent of the unscaled width; a width of 111.1 at 1080 thus becomes about 1200
     * px.
     */
    @Override
    public RelativeLayout Init(final float left,final float top,final float width,final float height,final float headerHeight,final boolean showImageBackground,final boolean addShadow,final int drawable) {
        // store context
        context= AndroidS.context;
        // add this to the activity
        drawerActivity.addDialog(this);

        // calculate the screen width
        Point point = Helper.getScreenSize();
        screenWidth = point.x;
        screenWidth=Math.round(screenWidth*totalScreenWidth/100);
        screenHeight = point.y;

        // set screensize
        screenParams=new RelativeLayout.LayoutParams(realScreenWidth,screenHeight);

        onePct=Helper.getScreenSize().x/100f;

        // set some sensible defaults

        titleColor= Color.WHITE;
        textColor= Color.GRAY;
        buttonTextColor=Color.WHITE;
        buttonListTextColor = Color.BLUE;

        // set the font sizes
        titleTextSize=6.39f;
        textSize=4.17f;
        buttonTextSize=6.39f;
        buttonListTextSize=4.74f;

       // set general attributes
        textGravity= Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // set whether we're using a shadow
        this.addShadow=addShadow;

        // Do Some calculations
        dialogHeight=Math.round((height+headerHeight)*onePct);
        dialogWidth=Math.round(width*onePct);
        titleHeight=Math.round(headerHeight*onePct);
        listBottomHeight=titleHeight; // convenience var

        // set layoutparams
        dialogParams=new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        dialog.setLayoutParams(dialogParams);

        // set position
        dialogTop=Math.round(top*onePct);
        dialogLeft=Math.round(left*onePct);

        dialog.setX(dialogLeft);
        dialog.setY(dialogTop);

        // add to the activity
        addView(dialog);

        // The background is sized to the body only, starts below the title and is stretched to
        // fit; it goes into buttonViews rather than straight into the dialog.
        if (showImageBackground) {
            // now add a background if wanted
            ImageView background=new ImageView(context);

            // size the background to the dialog body
            RelativeLayout.LayoutParams  params=new RelativeLayout.LayoutParams (dialogWidth,Math.round(height*onePct));
            background.setLayoutParams(params);
            // and set it's image
            background.setImageResource(drawable);
            // set position
            background.setY(titleHeight);
            // image must always fit screen..
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            buttonViews.add(background);
        }

        return dialog;
    }
}
