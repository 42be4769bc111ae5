/*
 * Runs the credits shop screen. It lets the user buy credit packs through ShopController or earn
 * credits by watching a rewarded video ad. After layout, onCreate builds the background, header,
 * footer, a scroll view and a loading spinner, then starts a callback chain. getStoreItems leads
 * to CreditRewardItemsReceived, then CreditStoreItemsReceived, a price query, and finally
 * showItems, which fills the scroll content with reward rows first and purchase rows below them.
 * Purchases move through onShopPurchaseResult and onShopConsumeResult to the backend. Video
 * rewards are capped per day by a "year-month-day-count" string kept in Settings.rewardVideoLog.
 */
package com.caltavex.android.wordsearch.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.ErrorDialog;
import com.caltavex.android.apps.view.dialog.ErrorRetryDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RemindRegisterDialog;
import com.caltavex.android.apps.view.dialog.RewardVideoUnavailableDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.view.credits.CreditsRegisterBanner;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

import framework.androidonly.AndroidS;
import framework.client.GoogleProduct;
import framework.client.IShopListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;

public class BuyCreditsActivity extends DrawerActivity implements IShopListener, OnUserEarnedRewardListener, MediationRewardedAdCallback {
    /**
     * The currently loaded rewarded ad, or null while none is ready; touch handlers, ad callbacks
     * and releaseShownAd all read and clear it.
     */
    private RewardedAd rewardedAd;
    /**
     * Requests a new rewarded ad asynchronously; the result arrives only in the callback, so
     * rewardedAd stays as it is until then.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",adRequest, new RewardedAdLoadCallback() {
            public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "Ad was loaded.");
                rewardedAd = ad;
                // The reward row stays dimmed while no ad is loaded and is undimmed here once one
                // is ready.
                unDimView(rewardView, false);
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                // With no ad loaded, a tap on the reward row shows the unavailable dialog instead
                // of an ad.
                rewardedAd = null;
            }
        });
    }

    /**
     * The reward row most recently built by SetRewardViewItems; ad callbacks dim and undim it to
     * signal whether a video can be shown.
     */
    RelativeLayout rewardView;
    ImageView spinnerView;
    AnimationDrawable spinAnim;
    RelativeLayout scrollContentView;
    /**
     * Width in pixels of the scroll view, also used to right-align the strike-through price
     * bubble.
     */
    int scrollViewItemWidth;
    int scrollViewItemInnerWidth;
    int creditViewHeight;
    int rewardViewHeight;
    int bannerHeight;
    /**
     * Set by addHeader and used by addScrollView as its Y offset, so the header must be added
     * first.
     */
    int headerHeight = 0;
    int marginStep;
    int marginSide;

    /**
     * One percent of the screen width in pixels; nearly every size on this screen is a multiple of
     * it.
     */
    private float onePct;
    private CreditFooterView footerView;

    private final int buttonPanelTopMargin = 0;

    private Context context; 	

    CreditStoreItem[] creditStoreItems; 
    /**
     * Reward items from the last non-empty server reply; its first element supplies the reward
     * amount, id and daily limit.
     */
    private CreditRewardItem[] cachedCreditRewardItems;

    /**
     * Daily video reward limit, used until reward items arrive and replace it with the server
     * value.
     */
    private int maxDailyRewards = 2;
    private boolean watchingVideo = false;

    private String TAG = "BuyCreditsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad SDK initialization is asynchronous, and the first ad is requested only after it
        // completes.
        MobileAds.initialize(BuyCreditsActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadAd();
            }
        });

        context = AndroidS.context; 	
        App.setContext(context);

        // When checkState fails, no views, listeners or store requests are set up.
        if(!checkState())
            return;

        App.trackScreenName("credits-screen");

        System.gc();

        setVolumeControlStream(AudioManager.STREAM_MUSIC); 	

        // Registers this activity for shop price, purchase and consume callbacks.
        ShopController.instance.shopListener = this;

        {
            setContentView(R.layout.generic);
            checkLayout();

            mainView = (RelativeLayout)findViewById(R.id.generic_main);

            // Posted so it runs after the first layout pass, when mainView has its real height;
            // addFooter relies on that height.
            mainView.post(new Runnable() 
            {
                @Override
                public void run() { 
                    mainView.removeAllViews();
                    // Order matters: addHeader sets headerHeight and shrinks fillerHeight before
                    // addScrollView uses both. addScrollView also creates scrollContentView, which
                    // showItems later fills.
                    InitScreenSize();
                    initValues();
                    addBackground();
                    addHeader();
                    addFooter();
                    addScrollView();

                    // The registration banner is shown only to users with no email on record,
                    // whether null or empty.
                    if(App.getUserData().getEmail() == null || App.getUserData().getEmail().length() == 0)
                        addRegisterBanner();

                    App.setAppListener(BuyCreditsActivity.this);
                    // Started last so that all views exist when the asynchronous item callbacks
                    // arrive.
                    getStoreItems();
                }
            });
        }

        setupCallbacks();
    }

    protected void setupCallbacks() {
    }

    private void initValues() 
    {
        // Example for a 1000 px wide screen: onePct is 10, so scrollViewItemWidth is 889,
        // marginStep 32, marginSide 65, rewardViewHeight 147 (from 147.2) and creditViewHeight
        // 213.
        onePct = Helper.getScreenSize().x/100f;
        scrollViewItemWidth = Math.round(onePct*88.89f);
        marginStep = Math.round(onePct*3.24f);
        marginSide = Math.round(onePct*6.48f);
        // Subtracts both side margins, so for a 1000 px screen the inner row width is 1000 - 2*65
        // = 870.
        scrollViewItemInnerWidth = Math.round(screenWidth-(marginSide*2));
        bannerHeight = Math.round(onePct*25.56f);
        rewardViewHeight = Math.round(onePct*14.72f);
        creditViewHeight = Math.round(onePct*21.30f);
    }

    private void addBackground()
    {
        RelativeLayout.LayoutParams bgparam = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        ImageView bg = new ImageView(this);
        bg.setScaleType(ScaleType.FIT_XY);
        bg.setLayoutParams(bgparam);
        int bgid = Helper.GetResourceDrawableID(
                App.context(), "wordsearch_bg_bw");
        bg.setImageResource(bgid);
        mainView.addView(bg);
    }

    private void addHeader() 
    {
        HeaderView header = new HeaderView(
                true, 
                false, 
                Helper.GetResourceStringID(App.context(), "credits"));

        mainView.addView(header);
        // fillerHeight is reduced by the header height so the scroll view height computed later
        // excludes the header.
        fillerHeight-=header.getHeaderHeight();
        header.addListener(new HeaderListener()
        {
            @Override
            public void MenuButtonClick() 
            {
                App.trackCategory("menu-cClick");
                openDrawer();
            }

            @Override
            public void BackButtonClick() 
            {
                finish();
            }
        });

        headerHeight = header.getHeaderHeight();
    }

    private void addFooter()
    {
        footerView = new CreditFooterView(BuyCreditsActivity.class);
        mainView.addView(footerView);
        // Anchors the footer to the bottom edge; this needs mainView's measured height, which is
        // why the build runs inside post.
        footerView.setY(mainView.getHeight()-footerView.getFooterHeight());
    }

    private void addRegisterBanner() {
        CreditsRegisterBanner registerBanner = new CreditsRegisterBanner(App.context());
        mainView.addView(registerBanner);
    }

    private void addScrollView()
    {
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The faded edge at top and bottom is 15% of the screen width.
        scrollView.setFadingEdgeLength(Math.round(screenWidth*.15f));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setX(marginSide);
        scrollView.setY(headerHeight);
        // The scroll height is the space left below the header, minus bannerHeight.
        LayoutParams param = new LayoutParams(scrollViewItemWidth, fillerHeight-bannerHeight);
        param.addRule(RelativeLayout.BELOW, 1);
        scrollView.setLayoutParams(param);
        mainView.addView(scrollView);

        // Scrolling is posted so it happens after the view has laid out and has content to scroll.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollBy(0, Math.round(screenWidth*.325f));
            }
        });

        scrollContentView = new RelativeLayout(context);
        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        scrollContentView.setLayoutParams(parameters);
        scrollView.addView(scrollContentView);
        // The spinner goes into mainView rather than scrollContentView, so showItems'
        // removeAllViews does not remove it; showItems hides it instead.
        addSpinner();
    }

    private void addSpinner() {
        int spinnerWidth = Math.round(screenWidth*.25f);
        int spinnerHeight = Math.round(screenWidth*.25f);
        // The screen height minus twice the spinner size.
        int spinnerBottomMargin = Math.round(screenHeight-spinnerWidth-spinnerHeight);
        // 0.375 of the width on each side plus the 0.25 spinner width add up to the full screen
        // width, so the spinner is horizontally centered.
        int spinnerOuterSideMargin = Math.round(screenWidth*.375f);

        spinnerView = new ImageView(this);
        spinnerView.setMinimumWidth(spinnerWidth);
        spinnerView.setMinimumHeight(spinnerWidth);
        spinnerView.setAdjustViewBounds(true);
        spinnerView.setScaleType(ImageView.ScaleType.FIT_START);
        spinnerView.setBackgroundResource(R.drawable.spinner);
        mainView.addView(spinnerView);

        // The cast works because adding the view to a RelativeLayout gives it
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams spinParams = (LayoutParams) spinnerView.getLayoutParams();
        spinParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spinParams.setMargins(spinnerOuterSideMargin, spinnerHeight,spinnerOuterSideMargin,spinnerBottomMargin );
        // The spinner frames come from the background drawable, which must be an AnimationDrawable
        // for this cast to succeed.
        spinAnim = (AnimationDrawable)spinnerView.getBackground();
        spinAnim.start();
    }        

    @Override
    public void dialogCallbackFunction() 
    {
        // Called back from a dialog such as ErrorRetryDialog, so that dialog retries the whole
        // store load.
        getStoreItems();
    }
    /**
     * Starts the load chain: the reward items request triggers CreditRewardItemsReceived, which
     * then requests the store items.
     */
    public void getStoreItems() 
    { 
        if(!Helper.internetConnectionActive()) 
        { 
            // With no connection, nothing is requested; the retry dialog reaches getStoreItems
            // again through dialogCallbackFunction.
            ErrorRetryDialog dialog = new ErrorRetryDialog();
            RelativeLayout root = (RelativeLayout) findViewById(R.id.generic_main); 
            root.addView(dialog);
        }
        else
        {
            App.GetCreditRewardItems();
        }
    }

    private void playButtonSound()
    {
        App.playSound(R.raw.button);
    }

    /**
     * Stores the purchase items for later lookup by getCreditStoreItem, then rebuilds the scroll
     * content on the UI thread.
     */
    private void showItems(CreditStoreItem[] creditStoreItems, CreditRewardItem[] creditRewardItems)
    {
        BuyCreditsActivity.this.creditStoreItems = creditStoreItems;

        scrollContentView.post(new Runnable() 
        {
            @Override
            public void run() {
                // Keyed by reward id, so rows come out in ascending id order and a duplicate id
                // keeps only the last item.
                TreeMap<Integer, CreditRewardItem> rewardMap  = new TreeMap<Integer, CreditRewardItem>();
                if (creditRewardItems != null)
                for (CreditRewardItem val : creditRewardItems) 
                {
                    rewardMap.put(val.getId(), val);
                }            

                TreeMap<Integer, CreditStoreItem> purchaseMap  = new TreeMap<Integer, CreditStoreItem>();             
                // Only items whose store code has a queried product are shown. Keying by display
                // order sorts them, but two items with the same order leave only the later one.
                for (CreditStoreItem val : creditStoreItems) 
                {
                    if(!ShopController.instance.productMap.containsKey(val.getStoreCode()))
                        continue;

                    purchaseMap.put(val.getDisplayOrder(), val);
                }            

                if(spinnerView != null) 
                {
                    spinnerView.setVisibility(View.INVISIBLE);
                    spinAnim.stop();
                }

                // Clears any earlier rows so a reload, such as after the daily reward limit is
                // reached, does not stack duplicates.
                scrollContentView.removeAllViews();
                // Reward rows come first; the returned row count tells SetCreditViewItems where
                // purchase rows begin.
                int tempCount = SetRewardViewItems(0, rewardMap);
                SetCreditViewItems(tempCount, purchaseMap);
            }
        });
    }

    /**
     * Lays out one purchase row per map entry below any reward rows, adds the price labels and any
     * offer decorations, and returns the total row count.
     */
    private int SetCreditViewItems(int startingElement, TreeMap<Integer, CreditStoreItem> purchaseMap) {
        int priceViewWidth = Math.round(41.11f*onePct);
        int priceViewHeight = Math.round(onePct*12.50f);
        int priceMarginTop = Math.round(3.24f*onePct);

        int count = startingElement;
        // Rows before startingElement are reward rows, which are shorter than credit rows; this is
        // the height the formula below must take back out.
        int previousCreditsHeight = (creditViewHeight - rewardViewHeight)*startingElement;
        for (Integer key : purchaseMap.keySet()) 
        {
            CreditStoreItem item = purchaseMap.get(key);

            RelativeLayout creditView = new RelativeLayout(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(scrollViewItemInnerWidth, creditViewHeight+priceMarginTop);
            // Worked example with onePct 10 and one reward row: 32 + (32+213)*1 = 277. Subtracting
            // (213-147)*1 gives 211, and subtracting priceMarginTop 32 gives 179. That is exactly
            // where the reward row ends (32 + 147).
            int topMargin = marginStep+(marginStep+creditViewHeight)*count;
            int totalPreviousHeight = previousCreditsHeight;
            topMargin-=totalPreviousHeight;
            // The row is moved up by priceMarginTop and made that much taller, so the button
            // image, which is offset down by the same amount, sits one marginStep below the row
            // above.
            topMargin-=priceMarginTop;
            param.setMargins(0, topMargin, 0, 0);
            creditView.setLayoutParams(param);
            scrollContentView.addView(creditView);

            ImageView button = new ImageView(context); 
            button.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageParam.setMargins(0, priceMarginTop, 0, 0);
            button.setLayoutParams(imageParam);
            // The drawable is looked up by the name returned by getImageType; an unknown name
            // yields id 0.
            int imgID = getResources().getIdentifier(item.getImageType(), "drawable", getApplicationContext().getPackageName());
            button.setImageResource(imgID);  
            creditView.addView(button);

            // Credit amount
            TextView creditAmountText = new TextView(context); 
            RelativeLayout.LayoutParams creditAmountTextParam = new RelativeLayout.LayoutParams(priceViewWidth, priceViewHeight); 
            creditAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B16));
            creditAmountText.setGravity(Gravity.CENTER);
            creditAmountText.setTypeface(CaltavexResourceManager.getBoldFont()); 

            creditAmountTextParam.setMargins(Math.round(21.30f*onePct), priceMarginTop, 0, 0);     
            creditAmountText.setLayoutParams(creditAmountTextParam);
            creditView.addView(creditAmountText);

            // Credits if offer is active
            if(item.getActionCredits() > 0){
                creditAmountText.setTextColor(Helper.getColor("d50001"));
                creditAmountText.setText(Integer.toString(item.getActionCredits()));

                // Strike through bubble
                int bubbleWidth = marginSide-Math.round(4.63f*onePct);
                int strikeWidth = Math.round(26.02f*onePct)-bubbleWidth;
                int bubbleHeight = Math.round(9.54f*onePct);
                TextView strikeText = new TextView(context);
                RelativeLayout.LayoutParams strikeLP = new RelativeLayout.LayoutParams(strikeWidth, bubbleHeight);         

                strikeText.setTextColor(Helper.getColor("d50001"));
                strikeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B8));
                strikeText.setText(Integer.toString(item.getCreditAmount()));
                strikeText.setGravity(Gravity.CENTER);
                strikeText.setTypeface(CaltavexResourceManager.getBoldFont()); 
                strikeLP.setMargins(scrollViewItemWidth-strikeWidth, priceMarginTop, 0, 0);        
                strikeText.setLayoutParams(strikeLP);
                creditView.addView(strikeText);

                // Strike through line
                final ImageView strikeBox = new ImageView(context);
                int boxWidth = Math.round(onePct*12.00f);
                int boxHeight = Math.round(onePct*.67f);
                RelativeLayout.LayoutParams boxParam = new RelativeLayout.LayoutParams(boxWidth, boxHeight);         
                // Centers the line on the struck amount. With onePct 10 its left is 889 - 120 - 60
                // - 9 = 700 and its top is 47 - 3 + 32 = 76.
                boxParam.setMargins((scrollViewItemWidth-(strikeWidth/2))-(boxWidth/2)-(bubbleWidth/2),(bubbleHeight/2)-(boxHeight/2)+priceMarginTop, 0, 0);
                strikeBox.setBackgroundColor(Helper.getColor("d50001"));
                strikeBox.setLayoutParams(boxParam);                                                                        
                creditView.addView(strikeBox);  

                // Price Tag
                ImageView priceTag = new ImageView(context);
                int tagWidth = Math.round(onePct*24.91f);
                int tagHeight =  Math.round(onePct*15.46f);
                int tagY = Math.round(onePct*9.07f);
                RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams(tagWidth, tagHeight);         

                int tagX = Math.round(onePct*1.95f);                              
                // Places the tag's bottom edge tagY pixels above the bottom of the row.
                tagParam.setMargins(tagX, creditViewHeight-tagY-tagHeight+priceMarginTop, 0, 0); 
                priceTag.setScaleType(ScaleType.FIT_XY);
                priceTag.setImageResource(R.drawable.pricetag);
                priceTag.setLayoutParams(tagParam); 
                creditView.addView(priceTag);                
            }else{
                creditAmountText.setTextColor(Helper.getColor("0172e6"));
                creditAmountText.setText(Integer.toString(item.getCreditAmount()));        
            }

            // Credit text
            TextView creditText = new TextView(context); 
            RelativeLayout.LayoutParams creditTextParam = new RelativeLayout.LayoutParams(priceViewWidth, creditViewHeight-priceViewHeight); 
            creditText.setTextColor(Helper.getColor("0172e6"));
            creditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B10));
            creditText.setText(R.string.creditsscreen_credits);
            creditText.setGravity(Gravity.CENTER);
            creditText.setTypeface(CaltavexResourceManager.getBoldFont()); 
            creditTextParam.setMargins(Math.round(21.30f*onePct), priceViewHeight+priceMarginTop, 0, 0);
            creditText.setLayoutParams(creditTextParam);
            creditView.addView(creditText);

            // Price text
            GoogleProduct product = ShopController.instance.productMap.get(item.getStoreCode());

            TextView cashAmountText = new TextView(context); 
            RelativeLayout.LayoutParams cashAmountTextParam = new RelativeLayout.LayoutParams(Math.round(onePct*26.02f), Math.round(onePct*8.52f)); 
            cashAmountText.setTextColor(Color.WHITE);
            cashAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B8));
            cashAmountText.setText(product.price);
            cashAmountText.setGravity(Gravity.CENTER);
            cashAmountText.setTypeface(CaltavexResourceManager.getBoldFont());

            cashAmountTextParam.setMargins(Math.round(62.41f*onePct), Math.round(9.54f*onePct)+priceMarginTop, 0, 0);
            cashAmountText.setLayoutParams(cashAmountTextParam);
            creditView.addView(cashAmountText); 

            // The touch listener reads the item back from the tag to get the store code to
            // purchase.
            creditView.setTag(item);
            setCreditsTouchListener(creditView);

            count++;
        }
        return count;
    }

    /**
     * Builds the reward rows only while today's logged video count is under the daily limit;
     * otherwise it adds nothing and returns startingElement unchanged.
     */
    private int SetRewardViewItems(int startingElement, TreeMap<Integer, CreditRewardItem> rewardMap) 
    {
        int priceViewWidth = Math.round(41.11f*onePct);
        int priceViewHeight = Math.round(onePct*6.2f);

        // A missing or empty log is first written as today's date with count 0, so the split below
        // finds four fields.
        if(Settings.rewardVideoLog == null || Settings.rewardVideoLog.equalsIgnoreCase("")) {
            updateRewardVideoLog(0);
        }

        // The fourth "-"-separated field is the count; for a log ending in "-1" this gives 1.
        int rewardVideoCount = Integer.parseInt(Settings.rewardVideoLog.split("-")[3]);
        // cachedCreditRewardItems is only assigned when a non-empty array arrives, so it may still
        // be null here, and the previous limit is then kept. The first item's limit applies to the
        // whole reward row.
        if (cachedCreditRewardItems != null)
            maxDailyRewards = cachedCreditRewardItems[0].getMaxClaimsPerDay();
        if(rewardVideoCount < maxDailyRewards){
            int count = startingElement;
            for (Integer key : rewardMap.keySet()) 
            {
                final CreditRewardItem item = rewardMap.get(key);

                final RelativeLayout creditView = new RelativeLayout(context);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(scrollViewItemInnerWidth, rewardViewHeight);
                int topMargin = marginStep+(marginStep+rewardViewHeight)*count;
                param.setMargins(0, topMargin, 0, 0);
                creditView.setLayoutParams(param);
                scrollContentView.addView(creditView);
                // Remembered so the ad callbacks can dim or undim this row; with several reward
                // items only the last one is kept.
                rewardView = creditView;
                ImageView button = new ImageView(context); 

                button.setScaleType(ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                button.setLayoutParams(imageParam);

                button.setImageResource(R.drawable.button_video_ad);
                creditView.addView(button);

                TextView rewardText = new TextView(context); 
                RelativeLayout.LayoutParams rewardTextParam = new RelativeLayout.LayoutParams(priceViewWidth, priceViewHeight); 
                rewardText.setTextColor(Helper.getColor("0172e6"));
                rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B6));
                rewardText.setText(R.string.creditsscreen_watch_video);
                rewardText.setGravity(Gravity.CENTER);
                rewardText.setTypeface(CaltavexResourceManager.getBoldFont()); 

                rewardTextParam.setMargins(Math.round(24.30f*onePct), 0, 0, 0);             
                rewardText.setLayoutParams(rewardTextParam);
                creditView.addView(rewardText);

                TextView creditAmountText = new TextView(context); 
                int creditAmountTextWidth = Math.round(17.50f*onePct);
                RelativeLayout.LayoutParams creditAmountTextParam = new RelativeLayout.LayoutParams(creditAmountTextWidth, rewardViewHeight-priceViewHeight); 
                creditAmountText.setTextColor(Helper.getColor("0172e6"));
                creditAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B12));
                creditAmountText.setText("+"+item.getCreditAmount());
                creditAmountText.setGravity(Gravity.CENTER);
                creditAmountText.setTypeface(CaltavexResourceManager.getBoldFont()); 

                creditAmountTextParam.setMargins(Math.round(24.30f*onePct), priceViewHeight, 0, 0);             
                creditAmountText.setLayoutParams(creditAmountTextParam);
                creditView.addView(creditAmountText);

                TextView creditText = new TextView(context); 
                RelativeLayout.LayoutParams creditTextParam = new RelativeLayout.LayoutParams(priceViewWidth-creditAmountTextWidth, rewardViewHeight-priceViewHeight); 
                creditText.setTextColor(Helper.getColor("0172e6"));
                creditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B6));
                creditText.setText(R.string.creditsscreen_credits);
                creditText.setGravity(Gravity.CENTER);
                creditText.setTypeface(CaltavexResourceManager.getBoldFont()); 

                creditTextParam.setMargins(Math.round(24.30f*onePct)+creditAmountTextWidth, rewardViewHeight-priceViewHeight, 0, 0);         
                creditText.setLayoutParams(creditTextParam);
                creditView.addView(creditText);

                TextView freeText = new TextView(context);
                RelativeLayout.LayoutParams freeTextParam = new RelativeLayout.LayoutParams(Math.round(onePct*26.02f), Math.round(onePct*8.52f)); 
                freeText.setTextColor(Color.WHITE);
                freeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.B8));
                freeText.setGravity(Gravity.CENTER);
                freeText.setTypeface(CaltavexResourceManager.getBoldFont());

                freeTextParam.setMargins(Math.round(62.41f*onePct), Math.round(3.89f*onePct), 0, 0);
                freeText.setLayoutParams(freeTextParam);
                freeText.setText(R.string.creditscreen_free);   

                creditView.setTag(item);
                // Starts dimmed; onAdLoaded undims it once an ad is available.
                dimView(this.rewardView, 150);
                setRewardsTouchListener(creditView);

                count++;
            }  

            return count;
        }else{
            return startingElement;
        }  
    }

    View undim;

    /**
     * The handler returns true for every event, consuming the whole gesture. Press dims the row
     * and records it in undim; release plays a sound and shows the ad, or the unavailable dialog
     * if none is loaded.
     */
    private void setRewardsTouchListener(View view){
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) 
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    undim = v;
                    dimView(v);
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    undim = v;
                    if(!watchingVideo) {
                        playButtonSound();

                        if (rewardedAd != null) {
                            // Captured so that dismissal or show-failure callbacks from this ad
                            // only clear rewardedAd if it has not been replaced since.
                            final RewardedAd shownAd = rewardedAd;
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    releaseShownAd(shownAd);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    releaseShownAd(shownAd);
                                }
                            });
                            // Passing this activity as the reward listener routes the reward to
                            // onUserEarnedReward.
                            rewardedAd.show(BuyCreditsActivity.this, BuyCreditsActivity.this);
                        } else {
                            createRewardVideoUnavailableDialog();
                        }
                    }
                }            
                return true;
            }
        });
    }

    /**
     * Press dims the row; release starts a purchase of the tagged item's store code. The row is
     * undimmed later in onShopPurchaseResult or onShopConsumeResult.
     */
    private void setCreditsTouchListener(View view){

        view.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) 
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    undim = v;
                    dimView(v);
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    undim = v;
                    playButtonSound();

                    CreditStoreItem storeItem = (CreditStoreItem) v.getTag();

                    ShopController.instance.purchase(storeItem.getStoreCode());
                }            
                return true;
            }
        });
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        // A failed show is followed by a fresh ad request.
        loadAd();
    }

    @Override
    public void onAdFailedToShow(String s) {
        loadAd();
    }

    /**
     * Grants the credits, then drops the used ad and dims the row until a replacement loads.
     * Clearing rewardedAd first means the later dismissal callback no longer matches in
     * releaseShownAd and does not request a second ad.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d("Wordsearch", "Admob: Give video reward.");
        giveVideoReward();
        rewardedAd = null;
        dimView(rewardView, 150);
        loadAd();
    }

    @Override
    public void onAdClosed() {
        loadAd();
    }

    /**
     * Acts only when the given ad is still the current one, so a stale callback cannot discard a
     * newer ad or start a duplicate load.
     */
    private void releaseShownAd(RewardedAd shownAd) {
        if (rewardedAd == shownAd) {
            rewardedAd = null;
            dimView(rewardView, 150);
            loadAd();
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void UserDataReceived()
    {
        // Updates the footer on the UI thread; the footer may still be null if the view build has
        // not run yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(footerView != null)
                    footerView.UpdateCredits();
            }
        });
    }

    @Override
    public void CreditRewardItemsReceived(CreditRewardItem[] creditRewardItems) 
    {
        // Null or empty replies keep the earlier cached items, so reward rows and daily limits
        // keep their previous source.
        if(creditRewardItems != null && creditRewardItems.length > 0)
            cachedCreditRewardItems = creditRewardItems;

        // The store items are requested only after the reward items have been handled, so
        // showItems receives both.
        App.GetCreditStoreItems();
    }

    @Override
    public void CreditStoreItemsReceived(CreditStoreItem[] creditStoreItems) 
    {
        // Collects every store code so the shop client can look up prices; an empty array
        // registers no products.
        int count = creditStoreItems.length;
        final CreditStoreItem[] items = creditStoreItems;
        final String[] storeCodes = new String[count];
        for(int i=0; i<count; i++)
        {
            storeCodes[i] = items[i].getStoreCode();
        }

        ShopController.instance.setProducts(storeCodes);

        // The rows are drawn only after prices arrive, because showItems filters items on
        // productMap and each row shows product.price. Earlier purchases are then fetched.
        ShopController.instance.queryPrices(() -> {
            showItems(creditStoreItems, cachedCreditRewardItems);
            ShopController.instance.shopClient.getPreviousPurchased();
        });
    }

    @Override
    public void onShopPriceResult(String productId, String price) {
        // Not used.
    }

    /**
     * Handles the purchase step before consumption. On error or a result that does not start with
     * "OK", the pressed row is undimmed; on "OK" it stays dimmed until onShopConsumeResult.
     */
    @Override
    public void onShopPurchaseResult(String productId, String result, boolean error, Purchase purchase) {
        {
            Log.w("wordsearchBUY", "onShopPurchaseResult "+productId+" "+result+" "+error);
        }

        if(error)	    
        {
            createErrorPopup("credits_purchase_failed", true);
            unDimView(undim, false);
            return;
        }

        {
            Log.w("wordsearchBUY", "onShopPurchaseResult "+productId);
        }

        if(result.startsWith("OK")) 
        {
            {
                Log.w("wordsearchBUY", "onShopPurchaseResult "+productId+" result OK waiting for consume");
            }

            // A successful purchase prompts users without an email to register; users with one see
            // the success popup.
            if(App.getUserData().getEmail() == null || App.getUserData().getEmail().length() == 0)
                createRegistrationReminderPopup();
            else
                createErrorPopup("credits_purchase_success", false);

            playCoinSound();
        }
        else
        {
            unDimView(undim, false);
        }
    }

    private void createRegistrationReminderPopup() {
        RemindRegisterDialog remindDialog = new RemindRegisterDialog();
        mainView.addView(remindDialog);
    }

    private void createRewardVideoUnavailableDialog() {
        RewardVideoUnavailableDialog rewardUnavailableDialog = new RewardVideoUnavailableDialog();
        mainView.addView(rewardUnavailableDialog);
    }

    /**
     * When invert is true the dialog gets the title "Error", otherwise an empty one; keyLabel and
     * 3 are passed through unchanged.
     */
    public void createErrorPopup(String keyLabel, boolean invert) 
    {
        ErrorDialog ed;

        if(invert)
            ed = new ErrorDialog(keyLabel, 3, "Error");
        else
            ed = new ErrorDialog(keyLabel, 3, "");

        mainView.addView(ed);
    }

    private void playCoinSound() 
    {
        App.playSound(R.raw.buy_credits);
    }


    @Override
    public void onShopConsumeResult(String productId, String result, boolean error) 
    {

        // The pressed row is undimmed whatever the consume outcome.
        unDimView(undim, false);

        {
            Log.w("wordsearchBUY", "onShopConsumeResult "+productId+" "+result+" "+error);
        }

        if(error)	    
        {
            createErrorPopup("credits_consume_failed", true);
            unDimView(undim, false);
            return;
        }

        // The lookup needs creditStoreItems, which showItems sets.
        CreditStoreItem storeItem = getCreditStoreItem(productId);

        // When no item matches the product, the result is only logged and no credits are posted.
        if(storeItem == null)
        {
            {
                Log.w("wordsearchBUY", "onShopConsumeResult credit store item not found");
            }
        }
        else
        {
            {
                Log.w("wordsearchBUY", "onShopConsumeResult "+storeItem.getStoreCode());
            }

            if(result.startsWith("CONSUMEOK#")) 
            {
                {
                    Log.w("wordsearchBUY", "onShopConsumeResult "+storeItem.getStoreCode()+" result OK and consumed");
                }
                // The result needs at least five "#"-separated parts. For "CONSUMEOK#a#b#c#d",
                // params[2] is "b" (the signed JSON) and params[4] is "d" (the signature).
                String[] params = result.split("#");
                PostCreditStorePurchaseToBackend(storeItem, params[2], params[4]);
                closeDialogs();
                createErrorPopup("credits_consume_success", false);
            }
        }            
    }

    /**
     * Linear search that returns the first item whose store code equals productId, or null when
     * none does.
     */
    private CreditStoreItem getCreditStoreItem(String productId) 
    {
        CreditStoreItem searchItem = null;
        for (CreditStoreItem storeItem : creditStoreItems) 
        {
            if(storeItem.getStoreCode().equals(productId))
            {
                searchItem = storeItem;
                break;
            }
        }
        return searchItem;
    }

    public void PostCreditStorePurchaseToBackend(CreditStoreItem storeItem, String signedOriginalJson, String signature)
    {
        {
            Log.w("wordsearchBUY", "PostCreditStorePurchaseToBackend "+storeItem.getStoreCode()+" "+signedOriginalJson);
        }

        // The purchase carries the item id, the signed purchase data and the signature, plus the
        // price string from the queried product.
        CreditStoreItemPurchase purchase = new CreditStoreItemPurchase(storeItem.getId(), signedOriginalJson, signature);
        purchase.price = ShopController.instance.productMap.get(storeItem.getStoreCode()).price;
        App.BuyCreditStoreItem(purchase);
        // Records locally that the user has bought credits.
        App.getUserData().getAchievementData().setHasPurchasedCredits(true);
    }

    @SuppressWarnings("unused") 

    @Override
    public void openOpinionDialog() {
        OpinionDialog opinionDialog = new OpinionDialog(ratingListener);
        mainView.addView(opinionDialog);
    }

    @Override
    public void openContactDialog() {
        ContactUsDialog contactDialog = new ContactUsDialog();
        mainView.addView(contactDialog);
    }

    @Override
    public void openRateUsDialog() {
        RateUsDialog rateDialog = new RateUsDialog();
        mainView.addView(rateDialog);
    }

    @Override
    public void onBackPressed() 
    {
        // Back closes the newest dialog first, then the drawer, and only then finishes the
        // activity.
        if(isDialogOpen())
            closeNewestDialog();
        else if(this.isDrawerOpen())
            closeDrawer();
        else
        {
            System.gc();
            if(!isDialogOpen()) 
            {
                finish();
            } 
        }
    }

    /**
     * Compares the logged year, month and day with today. Both sides use Calendar.MONTH, which is
     * zero-based, so they stay consistent.
     */
    private boolean haveRewardsBeenClaimedToday() {
        Calendar calendar = GregorianCalendar.getInstance();
        String [] dateString = Settings.rewardVideoLog.split("-");

        boolean yearMatch = Integer.parseInt(dateString[0]) == calendar.get(Calendar.YEAR);
        boolean monthMatch = Integer.parseInt(dateString[1]) == calendar.get(Calendar.MONTH);
        boolean dayOfMonthMatch = Integer.parseInt(dateString[2]) == calendar.get(Calendar.DAY_OF_MONTH);
        return yearMatch && monthMatch && dayOfMonthMatch;
    }

    private int getRewardVideoCount() {
        return Integer.parseInt(Settings.rewardVideoLog.split("-")[3]);
    }

    /**
     * Rewrites the log as year, zero-based month, day and count joined by "-", then saves settings
     * so the count survives restarts.
     */
    private void updateRewardVideoLog(int rewardVideoCount) {
        Calendar calendar = GregorianCalendar.getInstance();
        Settings.rewardVideoLog = 
                calendar.get(Calendar.YEAR)+"-"+
                        calendar.get(Calendar.MONTH)+"-"+
                        calendar.get(Calendar.DAY_OF_MONTH)+"-"+
                        rewardVideoCount;

        WordSearchSettings.saveSettings();
    }

    /**
     * Requires cachedCreditRewardItems to be non-null. It grants the first reward item's credits
     * once per earned reward, updates the server, the local balance, the footer and the daily log.
     */
    private void giveVideoReward() {
        if(cachedCreditRewardItems.length > 0) {
            maxDailyRewards = cachedCreditRewardItems[0].getMaxClaimsPerDay();

            if(Settings.rewardVideoLog == null || Settings.rewardVideoLog.equalsIgnoreCase("")) {
                updateRewardVideoLog(0);
            }
            int rewardVideoCount = getRewardVideoCount();
            // The grant goes ahead if no reward has been logged for today or if the logged count
            // is below the limit.
            if(!haveRewardsBeenClaimedToday() || rewardVideoCount < maxDailyRewards) {
                App.trackAction("chart-boost-click", "clicked");

                int credits = cachedCreditRewardItems[0].getCreditAmount();
                int currentcredits = App.getUserData().getCredits();
                // Example: with 100 credits and a reward of 10, the footer animates from 100 to
                // 110 and the user data is set to 110.
                int actualCredits = App.getUserData().getCredits()+credits;

                // The claim is sent to the server, and the local balance is updated right away
                // without waiting for a reply.
                App.ClaimReward(cachedCreditRewardItems[0].getId());

                App.getUserData().setCredits(actualCredits);

                footerView.setAmount(currentcredits, actualCredits);
                footerView.UpdateCredits();
                playCoinSound();

                // Example: with a limit of 2, the second reward raises the count from 1 to 2. The
                // reload below then rebuilds the list, and SetRewardViewItems leaves the reward
                // row out.
                rewardVideoCount++;

                updateRewardVideoLog(rewardVideoCount);

                // Reload the store once the daily maximum of rewards has been reached.
                if(rewardVideoCount >= maxDailyRewards){
                    getStoreItems();
                }

                showRewardDialog();
            }
        }
    }

    private void showRewardDialog() {
        // Runs on the UI thread because the dialog is added to mainView and this may be reached
        // from an ad callback.
        runOnUiThread(new Runnable() {
            public void run() {
                createErrorPopup("credits_consume_success", false);
            }
        });
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        // Returning to the screen clears the flag that blocks the reward row's tap handler.
        this.watchingVideo = false;
        if(footerView != null)
        {
            // Credits may have changed while the screen was hidden; the footer animates from the
            // shown value to the stored one only when they differ.
            final int displayedCredits = footerView.getDisplayedCredits();
            final int credits = App.getUserData().getCredits();

            if(displayedCredits != credits)
            {
                footerView.setAmount(displayedCredits, credits);
                footerView.UpdateCredits();
            }
        }
    }

    @Override
    public void reportAdImpression() {

    }

    @Override
    public void reportAdClicked() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void triggerTutorial() {
        // The static tutorial selection must be set before the dialog is constructed so that it
        // opens the credits screen tutorial.
        TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_creditsscreen.ordinal();
        WordSearchTutorialDialog tutorialDialog = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
        RelativeLayout root = (RelativeLayout) findViewById(R.id.generic_main);
        root.addView(tutorialDialog);       
    }
}
