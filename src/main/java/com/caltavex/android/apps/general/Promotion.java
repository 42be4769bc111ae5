/*
 * Builds a modal promotion overlay on the given parent layout: a half-transparent black backdrop
 * covering the screen, and a white box holding a header strip, a WebView that loads a remote
 * overview page, a loading spinner, an error message and a close button. SetPromotionView must run
 * once before anything else, since it computes every size and position, creates all views and then
 * hides the overlay. ShowPromotionView reloads the page, brings the views to the front and asks
 * the DrawerActivity's promotionListeners to pause, while HidePromotionView reverses this. Links
 * tapped in the page are read as package names: an installed app is launched, otherwise its store
 * page is opened. The WebView callbacks share the pageLoaded and webpageError flags to decide
 * between spinner, page and error text.
 */
package com.caltavex.android.apps.general;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;

import framework.androidonly.AndroidS;

public class Promotion {

    private final Context context = AndroidS.context;
    /**
     * One percent of the screen width in pixels, the unit for every size here; a 1080 px wide
     * screen gives 10.8.
     */
    private final float onePct = Helper.getScreenSize().x/100.0f;
    private final RelativeLayout main = new RelativeLayout(context);
    private final RelativeLayout parent;

    private float left;
    private float top;
    private float boxWidth;
    private float boxHeight;
    private float boxHeaderHeight;
    private final float screenWidth;
    private final float screenHeight ;
    float buttonOffset;
    float buttonHeight;

    AnimationDrawable spinAnim;
    ImageView spinnerView;
    private WebView contentView;
    private ImageView backGround;


    /**
     * Starts true so the HidePromotionView call at the end of SetPromotionView passes its guard
     * and hides the freshly built overlay, which also records a close event.
     */
    private boolean promotionActive = true;

    /**
     * Set once any load reaches 100% without an error and never cleared here, so afterwards
     * progress below 100% hides the spinner instead of showing it.
     */
    private  boolean pageLoaded = false;

    TextView errorView;
    private boolean webpageError = false;


    public Promotion(RelativeLayout parent) {
        this.parent = parent;
        parent.addView(main);
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
    }

    /**
     * Example with a 1080x1920 screen, width 900, height 1000 and offset 100: top = 960 - 500 + 50
     * = 510 and left = 540 - 450 = 90, so offset shifts the box down by half its value.
     */
    public void SetPromotionView(float width, float height, float offset) {
        try {

            boxWidth = width;
            boxHeight = height;

            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
            main.setLayoutParams(parms);
            main.setBackgroundColor(Color.WHITE);

            top = (screenHeight / 2) - (height / 2) + (offset / 2);
            left = (screenWidth / 2) - (width / 2);

            boxHeaderHeight = 10.09f * onePct;
            buttonOffset = 2.78f * onePct;
            buttonHeight = 12.04f * onePct;

            // Needs top, left and boxHeaderHeight, so it must follow the lines above; the backdrop
            // is added to parent after main, which places it above the box until ShowPromotionView
            // reorders them.
            SetBackGround();

            main.setY(top);
            main.setX(left);

            // Creation order sets drawing order inside the box: spinner, header and close button
            // are added after the WebView and draw over it. SetContentView also starts the first
            // page load right away.
            SetContentView();
            addSpinner();
            SetPromotionHeader();
            SetCancelButton();
            HidePromotionView();
        }catch (Exception e){

        }
    }

    private void SetBackGround() {
        float topOffset = 0f * onePct;

        backGround = new ImageView(context);
        // The hit test below uses this value, which is the box top minus the header height; touch
        // coordinates are relative to the backdrop, which starts at y 0.
        final float promotionViewTop = top - boxHeaderHeight;

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(screenWidth), Math.round(screenHeight - topOffset));
        backGround.setLayoutParams(parms);
        backGround.setY(topOffset);
        backGround.setBackgroundColor(Color.BLACK);
        backGround.setAlpha(0.5f);

        backGround.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN) {
                // A press inside the box rectangle does nothing and any other press closes the
                // overlay; with left 90 and width 900, a press at x 50 closes it.
                if (promotionViewTop < event.getY() && promotionViewTop + boxHeight > event.getY() && left < event.getX() && left + boxWidth > event.getX()) {
                    // Pressed at promotion area

                } else {
                    HidePromotionView();
                }
            }
            // Returning true consumes every touch on the backdrop, so views underneath never
            // receive it while the overlay is visible.
            return true;  // if you want to handle the touch event
            }
        });
        parent.addView(backGround);
    }

    private void SetPromotionHeader() {
        ImageView header = new ImageView(context);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeaderHeight));
        header.setLayoutParams(parms);
        header.setBackgroundColor(Helper.getColor("54b2fe"));
        header.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView overlayHeaderText = new TextView(context);
        overlayHeaderText.setLayoutParams(parms);
        overlayHeaderText.setGravity(Gravity.CENTER);
        overlayHeaderText.setText(Helper.GetResourceString(context, "shared_crosspromo_overlay_header"));
        overlayHeaderText.setTextColor(Color.WHITE);
        overlayHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        overlayHeaderText.setTypeface(CaltavexResourceManager.getBoldFont());

        //add to scene
        main.addView(header);
        main.addView(overlayHeaderText);
    }

    private void SetCancelButton() {
        // The button sits buttonOffset above the box bottom; with onePct 10.8 and boxHeight 1000
        // this gives 1000 - 30.02 - 130.03 ≈ 839.9.
        float buttonY = boxHeight - buttonOffset - buttonHeight;
        ImageView blueButton = new ImageView(context);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(boxWidth - (buttonOffset * 2)), Math.round(buttonHeight));
        blueButton.setLayoutParams(parms);
        blueButton.setX(buttonOffset);
        blueButton.setY(buttonY);
        blueButton.setBackgroundColor(Helper.getColor("54b2fe"));    // plain color instead of a drawable
        TextView text = new TextView(context);
        // The label reuses the button's layout params and position so it lies exactly over the
        // coloured strip; only the ImageView has the click listener.
        text.setLayoutParams(parms);
        text.setX(buttonOffset);
        text.setY(buttonY);
        text.setGravity(Gravity.CENTER);
        text.setText(Helper.GetResourceString(context, "shared_crosspromo_overlay_closebutton"));
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        text.setTypeface(CaltavexResourceManager.getBoldFont());

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HidePromotionView();
            }
        });

        main.addView(blueButton);
        main.addView(text);
    }


    /**
     * Repeated calls do nothing once hidden. Non-null listeners get pauseAnimations(false); if the
     * context is not a DrawerActivity the cast fails and the exception is swallowed after the
     * views are already hidden.
     */
    public void HidePromotionView(){
        try {
            if (promotionActive) {
                App.trackCategory("cross-promotion-close");

                backGround.setVisibility(View.INVISIBLE);
                main.setVisibility(View.INVISIBLE);
                promotionActive = false;

                DrawerActivity currentActivity = (DrawerActivity) AndroidS.context;

                for (int count = 0; count < currentActivity.promotionListeners.size(); count++) {
                    if (currentActivity.promotionListeners.get(count) != null) {
                        currentActivity.promotionListeners.get(count).pauseAnimations(false);
                    }
                }
            }
        }catch (Exception e){

        }

    }

    public void ShowPromotionView(){
        try {
            if (!promotionActive) {
                App.trackCategory("cross-promotion-open");

                // The page is reloaded on every open, which also resets webpageError.
                SetContent();

                backGround.setVisibility(View.VISIBLE);
                main.setVisibility(View.VISIBLE);

                // Raising backdrop, then box, then WebView in this order puts the box above the
                // backdrop that was added after it.
                Helper.bringViewToFront(backGround);
                Helper.bringViewToFront(main);
                Helper.bringViewToFront(contentView);

                promotionActive = true;

                DrawerActivity currentActivity = (DrawerActivity) AndroidS.context;

                for (int count = 0; count < currentActivity.promotionListeners.size(); count++) {
                    if (currentActivity.promotionListeners.get(count) != null) {
                        currentActivity.promotionListeners.get(count).pauseAnimations(true);
                        // Sits inside the loop, so the drawer is closed once per non-null listener
                        // and not at all when the list has none.
                        currentActivity.closeDrawer();
                    }
                }
            }
        }catch (Exception e){

        }
    }

    private void SetContent(){
        webpageError = false;

        contentView.getSettings().setJavaScriptEnabled(true);

        // Offline, the WebView serves cached content first so a previously loaded page can still
        // show.
        if(Helper.internetConnectionActive()) {
            contentView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            contentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed and shows the error text; onProgressChanged then keeps
                // the WebView hidden if no page has loaded before.
                loadErrorView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DecideWebAction(url);
                // Every navigation from inside the page is handed to DecideWebAction, and
                // returning true stops the WebView from loading it itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        WebChromeClient webChrome = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100%: on the first load the spinner starts (if not already running) and
                // any old error text is hidden; after a successful load the spinner is just kept
                // hidden.
                if(newProgress < 100){
                    if(pageLoaded) {
                        spinnerView.setVisibility(View.INVISIBLE);
                        spinAnim.stop();
                    }else{
                        if(!spinAnim.isRunning()) {
                            spinnerView.setVisibility(View.VISIBLE);
                            Helper.bringViewToFront(spinnerView);
                            spinAnim.start();
                        }
                        if(errorView != null)
                            errorView.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    spinnerView.setVisibility(View.INVISIBLE);
                    spinAnim.stop();

                    // At 100% the spinner stops; a failed first load hides the WebView so the
                    // error text stays visible, otherwise the page is shown and pageLoaded is
                    // latched.
                    if(webpageError && !pageLoaded) {
                        view.setVisibility(View.INVISIBLE);
                    }else{
                        pageLoaded = true;
                        view.setVisibility(View.VISIBLE);

                        if (errorView != null)
                            errorView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        contentView.setVerticalScrollbarOverlay(true);
        contentView.setWebChromeClient(webChrome);
        contentView.setWebViewClient(webClient);

        // The query built by GenerateWebRequest is appended to the fixed overview address.
        String url = "https://apps.publisher.example/app/appoverview" + GenerateWebRequest();
        contentView.loadUrl(url);
    }

    private void addSpinner() {
        float spinnerWidthPct = 0.25f;
        // Example with boxWidth 900, boxHeight 1000 and header 108.97: size 225, spinnerSize / 2
        // is integer division giving 112, so Y = round(500 - 112 - 54.49) = 334 and X = 450 - 112
        // = 338.
        int spinnerSize = Math.round(boxWidth*spinnerWidthPct);

        // Set raw pixel vertical position
        float middleOfHeight = boxHeight*0.5f;
        int spinnerY = Math.round(middleOfHeight-spinnerSize/2-boxHeaderHeight/2);
        int spinnerX = Math.round(boxWidth * 0.5f) - spinnerSize / 2;

        spinnerView = new ImageView(context);
        spinnerView.setMinimumWidth(spinnerSize);
        spinnerView.setMinimumHeight(spinnerSize);
        spinnerView.setAdjustViewBounds(true);
        spinnerView.setScaleType(ImageView.ScaleType.FIT_START);

        spinnerView.setBackgroundResource(Helper.GetResourceDrawableID(context, "spinner"));
        main.addView(spinnerView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
        spinnerView.setLayoutParams(params);
        spinnerView.setX(spinnerX);
        spinnerView.setY(spinnerY);

        // The spinner drawable must be an AnimationDrawable or this cast throws, which
        // SetPromotionView's catch swallows; the multiply filter tints every frame.
        spinAnim = (AnimationDrawable)spinnerView.getBackground();
        spinAnim.setColorFilter(Helper.getColor("54b2fe"), PorterDuff.Mode.MULTIPLY);

        spinnerView.setVisibility(View.INVISIBLE);
    }

    private void loadErrorView(){
         webpageError = true;

        float errorText = Helper.getFontSize(Helper.FontType.B4);

        // Created once and reused, sized like the WebView area; later errors only raise and show
        // it again.
        if(errorView == null) {
            errorView = new TextView(context);
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeight - boxHeaderHeight - buttonHeight - (buttonOffset * 2)));
            errorView.setLayoutParams(parms);
            errorView.setGravity(Gravity.CENTER);
            errorView.setText(Helper.GetResourceString(context, "check_if_your_internet_connection_is_turned_on"));
            errorView.setTypeface(CaltavexResourceManager.getBoldFont());
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorText);
            errorView.setTextColor(Color.BLACK);
            main.addView(errorView);
        }

        Helper.bringViewToFront(errorView);
        errorView.setVisibility(View.VISIBLE);
    }

    private String GenerateWebRequest() {
       // With culture code en and app name Sample the result is ?culture=en&os=android&app=Sample.
       String cultureCode = "culture=" + Helper.getCultureCode();
       String platform = "?" + cultureCode + "&os=android" +  "&app=";
        return platform + Helper.GetUntranslatedAppName();
    }

    private void DecideWebAction(String targetApp) {
        String cleanTargetApp = targetApp;
        int installCheck = 0;

        // An address like app:com.example.game becomes com.example.game; any other URL is looked
        // up as a package name unchanged.
        if(cleanTargetApp.startsWith("app:")){
            cleanTargetApp = cleanTargetApp.substring(4);
        }

        installCheck = isPackageInstalled(cleanTargetApp);

        if (installCheck == 1) {
            LaunchApp(cleanTargetApp);
        } else {
            // A result of -1 from an unexpected lookup failure does nothing.
            if (installCheck == 0) {
                LoadDownloadPage(cleanTargetApp);
            }
        }
    }

    /**
     * Returns 1 when installed, 0 when the package manager has no such package, and -1 for any
     * other exception.
     */
    private int isPackageInstalled(String targetPackage) {
        try {
            PackageManager pm = App.context().getPackageManager();
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }catch(Exception e){
            return -1;
        }
    }

    private void LaunchApp(String packageName){
        try {
            Intent intent = App.context().getPackageManager().getLaunchIntentForPackage(packageName);
            // A package with no launcher activity takes the same silent path as an unknown one.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            App.context().startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            //cant launch for some reason...
        }
    }

    private void LoadDownloadPage(String packageName){
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The market scheme is tried first; if no activity handles it, the web store page for the
        // same package is opened instead.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.context().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            App.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void SetContentView(){
        contentView = new WebView(context);
        // Content height is the box minus header, button and both button margins; with the numbers
        // above, 1000 - 108.97 - 130.03 - 60.05 ≈ 701, placed right under the header.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeight - boxHeaderHeight - buttonHeight - (buttonOffset * 2)));
        contentView.setLayoutParams(parms);

        contentView.setY(boxHeaderHeight);

        main.addView(contentView);
        SetContent();
    }

    /**
     * Tracks the flag that Show and Hide flip, not the views' actual visibility.
     */
    public boolean IsOpen(){
        return promotionActive;
    }
}
