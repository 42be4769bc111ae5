/*
 * Builds and runs an on-screen notification inbox with three parts: a header button with an
 * unread-count badge, a dimmed full-screen backdrop, and a centred white box that holds a
 * scrolling list of message rows and a close button. The messages list comes from the user data at
 * construction. Each add, delete or mark-read step edits that list, saves the user data through
 * HDDClient, then calls Update, which recounts unread messages and rebuilds every row through
 * runOnUiThread. SetMessageHeaderButton must run before SetMessageView, because SetMessageView
 * ends in Update, which uses the badge views the header button creates. Tapping a row's icon or
 * text runs its action in HandleAction; tapping its delete image opens a NotificationDialog that
 * calls back Delete with the row index.
 */
package com.caltavex.android.apps.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.model.NotificationMessage;
import com.caltavex.android.apps.model.UserData;
import com.caltavex.android.apps.view.dialog.IDeleteTarget;
import com.caltavex.android.apps.view.dialog.NotificationDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class NotificationBox implements IDeleteTarget {
    /**
     * Starts true so that the HideMessageBox call inside SetMessageView gets past its guard and
     * hides the newly built box. After that it tracks whether the backdrop and box are visible,
     * and ShowMessageBox and HideMessageBox check it so that each only acts on a real change.
     */
    private boolean messageBoxOpen = true;
    private RelativeLayout parent;
    private ImageView messageBoxView;
    private ImageView messageBoxButton;
    private ImageView messageCounter;
    private TextView messageNumber;
    private TextView outOfMessagesText;

    private RelativeLayout main;
    private RelativeLayout scrollContentView;
    private ImageView backGround;

    /**
     * Rows in display order, newest message first. Position i holds the row built for index i,
     * which CreateMessageItem uses to anchor each row below the one before it and SetContentItem
     * uses to find a row to edit.
     */
    private final ArrayList<RelativeLayout> scrollItems = new ArrayList<RelativeLayout>();
    /**
     * The constructor seeds this with the total message count; the first UpdateCounter replaces it
     * with the number of unread messages.
     */
    private int messageCount = 0;
    /**
     * Badge cap: with 12 unread messages the badge reads "9+", with 3 it reads "3".
     */
    private final int maxShownCount = 9;

    /**
     * These tags let SetContentItem find a row's icon and body views through findViewWithTag
     * without keeping references to them.
     */
    private final String imageTag = "image";
    private final String deleteTag = "delete";
    private final String bodyTag = "body";
    private final String buttonTag = "button";

    /**
     * Prefix that SetContentItem puts in front of its image argument to form a drawable name, e.g.
     * "message_icon_" + "tip" gives "message_icon_tip".
     */
    public String iconName = "message_icon_";
    public String creditName = "credit";
    public String defaultName = "default";
    public String newAppName = "newapp";
    public String ratingName = "rating";
    public String socialMediaName = "socialmedia";
    public String systemName = "system";
    public String warningName = "warning";
    public String downloadName = "download";
    public String letterPuzzleName = "letterpuzzle";
    public String numberPuzzleName = "numberpuzzle";
    public String tipName = "tip";
    public String trophyName = "trophy";
    public String weeklyPuzzle = "weeklypuzzle";

    /**
     * HandleAction switches on a message's action against these strings. They must stay final with
     * literal values, because Java accepts only constant expressions as case labels in a switch.
     * actionNone, and any string with no matching case, runs no action and only closes the box.
     */
    public final String actionNone = "None";
    public final String actionNewPuzzleScreen = "OpenNewPuzzleScreen";
    public final String actionCreditsScreen = "OpenCreditsScreen";
    public final String actionStatistics = "OpenStatistics";
    public final String actionAchievements = "OpenAchievements";
    public final String actionMyPuzzleScreen = "OpenMyPlayedPuzzles";
    public final String actionRegistration = "OpenRegister";
    public final String actionSendMail = "OpenSendEmail";
    public final String actionRating = "DoRating";
    public final String actionTwitter = "PostOnTwitter";
    public final String actionFacebook = "PostOnFacebook";
    public final String actionUrl = "OpenUrl";
    public final String actionSideBar = "OpenSideBar";

    /**
     * Activity classes supplied by the host screen and used as Intent targets in HandleAction.
     * myPuzzles serves three actions, each with a different "opentab" extra.
     */
    private final Class mainActivity;
    private final Class myPuzzles;
    private final Class newPuzzles;
    private final Class buyCredits;

    /**
     * Handed to each NotificationDialog so that confirming a deletion calls back Delete on this
     * instance.
     */
    private final IDeleteTarget deleteMessageListener = this;
    //Screen values:
    private final float screenWidth;
    private final float screenHeight;
    /**
     * One percent of the screen width in pixels. Sizes given in percent, heights included, are
     * multiplied by it: on a 1080 px wide screen it is 10.8, so the 10.09 percent header is about
     * 109 px tall.
     */
    private final float onePct;
    private float boxHeight;
    private float boxWidth;
    private float boxHeaderHeight;
    private float elementHeight;
    /**
     * Base for the view ids of rows; UpdateScrollView resets it before each rebuild so the ids
     * stay inside a fixed range.
     */
    private int elemId;
    private final Context context;

    /**
     * The list returned by App.getUserData().getUserMessages(). Every change to it is written back
     * through SaveMessagesToUserData.
     */
    private final ArrayList<NotificationMessage> messages;

    /**
     * Adds the empty main container to parentView straight away; SetMessageView fills it later.
     * parentView also hosts the header button, the backdrop and the dialogs this class opens.
     */
    public NotificationBox(RelativeLayout parentView, Class mainActivity, Class myPuzzles, Class newPuzzles, Class buyCredits) {
        this.context = AndroidS.context;
        onePct = Helper.getScreenSize().x / 100.0f;
        main = new RelativeLayout(context);
        parent = parentView;
        parentView.addView(main);

        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;

        this.messages = App.getUserData().getUserMessages();

        messageCount = messages.size();

        this.mainActivity = mainActivity;
        this.myPuzzles = myPuzzles;
        this.newPuzzles = newPuzzles;
        this.buyCredits = buyCredits;
    }

    /**
     * Counter first, then rows, both inside runOnUiThread, so methods that edit the list can call
     * this from any thread before they touch the views.
     */
    private void Update() {
        App.context().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateCounter();
                UpdateScrollView();
            }
        });
    }

    /**
     * Counts messages whose IsRead is false. Above the cap the badge shows the cap plus "+"; from
     * 1 to the cap it shows the exact number. With zero unread the text is left unchanged, because
     * the block below hides it anyway. ShowHeaderBox also makes the header button visible, so any
     * unread message undoes an earlier HideHeaderBox.
     */
    private void UpdateCounter() {
        messageCount = 0;
        for (int i = 0; i < this.messages.size(); i++) {
            if (!this.messages.get(i).IsRead()) {
                messageCount++;
            }
        }

        if (messageCount > maxShownCount) {
            ShowHeaderBox();
            messageNumber.setText(maxShownCount + "+");
        } else if (messageCount != 0) {
            ShowHeaderBox();
            messageNumber.setText(Integer.toString(messageCount));
        }

        // Final visibility: the empty-list text appears only when there are no messages at all,
        // and the badge only when there is at least one unread message. This overrides the
        // visibility that ShowHeaderBox set above.
        if (messages.size() > 0) {
            outOfMessagesText.setVisibility(View.INVISIBLE);
            if (messageCount > 0) {
                messageCounter.setVisibility(View.VISIBLE);
                messageNumber.setVisibility(View.VISIBLE);
            } else {
                messageCounter.setVisibility(View.INVISIBLE);
                messageNumber.setVisibility(View.INVISIBLE);
            }
        } else {
            messageCounter.setVisibility(View.INVISIBLE);
            messageNumber.setVisibility(View.INVISIBLE);
            outOfMessagesText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called from ShowMessageBox, so opening the box counts as reading everything. The state is
     * saved before Update so that storage and badge agree.
     */
    private void SetAllMessagesRead() {
        for (int i = 0; i < this.messages.size(); i++) {
            if (!this.messages.get(i).IsRead()) {
                this.messages.get(i).setRead(true);
            }
        }
        SaveMessagesToUserData(this.messages);
        Update();
    }

    /**
     * Rebuilds the list from scratch. It walks the list backwards so that the newest (last
     * appended) message comes first: for [A, B, C] the rows are C at 0, B at 1, A at 2. SetIndex
     * stores that row position on each message; the delete dialog later returns it through Delete.
     * The positions are reassigned on every rebuild.
     */
    private void UpdateScrollView() {
        elemId = 4635436;

        scrollContentView.removeAllViews();
        scrollItems.clear();

        for (int i = 0; i < messages.size(); i++) {
            NotificationMessage message = messages.get(messages.size() - 1 - i);
            message.SetIndex(i);
            // The empty body is replaced on the message object itself, not only in the row, so
            // later saves of the list carry the replacement text.
            if ("".equals(message.GetBody())) {
                message.SetBody("no content");
            }

            CreateMessageItem(i, message.GetImageType(), message.GetTitle(), message.GetBody(), message.GetAction(), message.GetActionParam(), message.GetFontSize());
        }
    }

    public void HideHeaderBox() {
        messageBoxButton.setVisibility(View.INVISIBLE);
        messageCounter.setVisibility(View.INVISIBLE);
        messageNumber.setVisibility(View.INVISIBLE);
    }

    public void ShowHeaderBox() {
        messageBoxButton.setVisibility(View.VISIBLE);
        messageCounter.setVisibility(View.VISIBLE);
        messageNumber.setVisibility(View.VISIBLE);

    }

    /**
     * x, y, width and height are percentages of the screen width. The badge is a 7.13 percent
     * square at the top edge, shifted 2.51 percent left of the button. The count text shares the
     * badge's LayoutParams and position, so the number is centred over the envelope image. The
     * button toggles the box on ACTION_UP and returns true to consume the whole gesture.
     */
    public void SetMessageHeaderButton(float x, float y, float width, float height) {
        messageBoxButton = new ImageView(context);
        RelativeLayout.LayoutParams msgBoxBtnLp = new RelativeLayout.LayoutParams(Math.round(width * onePct), Math.round(height * onePct));
        messageBoxButton.setLayoutParams(msgBoxBtnLp);
        messageBoxButton.setScaleType(ImageView.ScaleType.FIT_XY);
        messageBoxButton.setY(y * onePct);
        messageBoxButton.setX(x * onePct);
        messageBoxButton.setImageResource(Helper.GetResourceDrawableID(context, "button_notification"));
        messageBoxButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!MessageBoxOpen()) {
                        ShowMessageBox();
                    } else {
                        HideMessageBox();
                    }
                }
                return true;
            }
        });


        float size = 7.13f * onePct;


        messageCounter = new ImageView(context);
        RelativeLayout.LayoutParams msgCntLp = new RelativeLayout.LayoutParams(Math.round(size), Math.round(size));
        messageCounter.setLayoutParams(msgCntLp);
        messageCounter.setScaleType(ImageView.ScaleType.FIT_XY);
        messageCounter.setY(0);
        messageCounter.setX(x * onePct + (-2.51f) * onePct);
        messageCounter.setImageResource(Helper.GetResourceDrawableID(context, "message_envelope_number"));

        messageNumber = new TextView(context);
        messageNumber.setLayoutParams(msgCntLp);
        messageNumber.setY(messageCounter.getY());
        messageNumber.setX(messageCounter.getX());
        messageNumber.setGravity(Gravity.CENTER);
        messageNumber.setTextColor(Color.WHITE);
        messageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
        messageNumber.setTypeface(CaltavexResourceManager.getBoldFont());

        parent.addView(messageBoxButton);
        parent.addView(messageCounter);
        parent.addView(messageNumber);
    }

    /**
     * boxWidth and boxHeight are in pixels and are not scaled by onePct. The box is centred
     * horizontally and moved down by half of yOffset: with a screen height of 1920, boxHeight 1200
     * and yOffset 100, y = 960 - 600 + 50 = 410. HideMessageBox runs after SetBackGround because
     * it needs the backdrop, and Update runs at the end of AddScrollView because it needs the list
     * views.
     */
    public void SetMessageView(float boxWidth, float boxHeight, float yOffset) {

        SetBackGround();

        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;

        main.setY((screenHeight / 2) - (boxHeight / 2) + (yOffset / 2));
        main.setX((screenWidth / 2) - (boxWidth / 2));

        messageBoxView = new ImageView(context);
        RelativeLayout.LayoutParams msgViewLp = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeight));
        messageBoxView.setLayoutParams(msgViewLp);
        messageBoxView.setScaleType(ImageView.ScaleType.FIT_XY);
        messageBoxView.setBackgroundColor(Color.WHITE);
        main.addView(messageBoxView);

        HideMessageBox();

        SetBoxHeader();
        AddScrollView();
    }

    /**
     * tempY is zero, so the backdrop covers the whole screen. A touch-down anywhere on it closes
     * the box, and returning true keeps touches from reaching views underneath.
     */
    private void SetBackGround() {
        float tempY = 0 * onePct;

        backGround = new ImageView(context);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(Math.round(screenWidth), Math.round(screenHeight - tempY));
        backGround.setLayoutParams(bgLp);
        backGround.setY(tempY);
        backGround.setBackgroundColor(Color.BLACK);
        backGround.setAlpha(0.5f);
        backGround.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    HideMessageBox();
                }
                return true;
            }
        });

        parent.addView(backGround);
    }

    /**
     * A blue strip boxHeaderHeight tall with the centred title laid over it. AddScrollView places
     * the list directly below this height.
     */
    private void SetBoxHeader() {
        boxHeaderHeight = 10.09f * onePct;

        ImageView dragView = new ImageView(context);
        RelativeLayout.LayoutParams dragParams = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeaderHeight));
        dragView.setLayoutParams(dragParams);
        dragView.setBackgroundColor(Helper.getColor("54b2fe"));
        dragView.setScaleType(ImageView.ScaleType.FIT_XY);

        TextView header = new TextView(context);
        RelativeLayout.LayoutParams mainMenuLp = new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(boxHeaderHeight));
        header.setLayoutParams(mainMenuLp);
        header.setGravity(Gravity.CENTER);
        header.setText(Helper.GetResourceString(context, "notificationscreen_popup_header"));
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        header.setTypeface(CaltavexResourceManager.getBoldFont());

        main.addView(dragView);
        main.addView(header);
    }

    /**
     * Repeated calls do nothing, so the close event is tracked only once per open box.
     */
    public void HideMessageBox() {
        if (messageBoxOpen) {
            App.trackCategory("notification-close");
            backGround.setVisibility(View.INVISIBLE);
            main.setVisibility(View.INVISIBLE);

            messageBoxOpen = false;
        }
    }

    /**
     * The backdrop is brought forward before main, so the box ends up above the dimmed layer.
     */
    public void ShowMessageBox() {
        if (!messageBoxOpen) {
            App.trackCategory("notification-click");
            backGround.setVisibility(View.VISIBLE);
            Helper.bringViewToFront(backGround);
            main.setVisibility(View.VISIBLE);
            main.bringToFront();
            messageBoxOpen = true;
            SetAllMessagesRead();
        }
    }

    /**
     * Splits boxHeight into header, list, margin, button and margin. With onePct 10.8 and
     * boxHeight 1200: header 108.97, button 130.03, margin 30.02, so the list height is round(1200
     * - 108.97 - 130.03 - 60.05) = 901 and the close button's top is at 1039.94.
     */
    private void AddScrollView() {
        float margin = 2.78f * onePct;
        elementHeight = 18.52f * onePct;
        float buttonHeight = 12.04f * onePct;
        int scrollViewWidth = Math.round(boxWidth);
        int scrollViewHeight = Math.round(boxHeight - boxHeaderHeight - buttonHeight - (2 * margin));

        // Create scroll view.
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollViewLP = new RelativeLayout.LayoutParams(scrollViewWidth, scrollViewHeight);
        scrollView.setLayoutParams(scrollViewLP);
        scrollView.setY(boxHeaderHeight);

        // Scroll view content.
        scrollContentView = new RelativeLayout(context);
        RelativeLayout.LayoutParams scrollViewContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        scrollView.addView(scrollContentView, scrollViewContentLP);


        //create empty textview:
        outOfMessagesText = new TextView(context);
        // The empty-list text fills the middle half of the list area: half its width and height,
        // offset by a quarter each way. The divisions are integer divisions done before rounding.
        RelativeLayout.LayoutParams textViewEmptyLP = new RelativeLayout.LayoutParams(Math.round(scrollViewWidth / 2), Math.round(scrollViewHeight / 2));
        outOfMessagesText.setLayoutParams(textViewEmptyLP);
        outOfMessagesText.setGravity(Gravity.CENTER);
        outOfMessagesText.setX(Math.round(scrollViewWidth / 4));
        outOfMessagesText.setY(Math.round(scrollViewHeight / 4));
        outOfMessagesText.setText(Helper.GetResourceString(context, "notificationscreen_popup_empty"));
        outOfMessagesText.setTextColor(Color.BLACK);
        outOfMessagesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
        outOfMessagesText.setTypeface(CaltavexResourceManager.getBoldFont());


        // The close button is a blue ImageView; closeText is laid over it with the same size and
        // position to label it.
        ImageView closeButton = new ImageView(context);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(Math.round(boxWidth - (2 * margin)), Math.round(buttonHeight));
        closeButton.setLayoutParams(closeLp);
        closeButton.setX(margin);
        closeButton.setY(boxHeight - margin - buttonHeight);
        closeButton.setBackgroundColor(Helper.getColor("54b2fe"));

        TextView closeText = new TextView(context);
        RelativeLayout.LayoutParams closeTxtLp = new RelativeLayout.LayoutParams(Math.round(boxWidth - (2 * margin)), Math.round(buttonHeight));
        closeText.setLayoutParams(closeTxtLp);
        closeText.setX(margin);
        closeText.setY(boxHeight - margin - buttonHeight);
        closeText.setGravity(Gravity.CENTER);
        closeText.setText(Helper.GetResourceString(context, "notificationscreen_popup_button_close"));
        closeText.setTextColor(Color.WHITE);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        closeText.setTypeface(CaltavexResourceManager.getBoldFont());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideMessageBox();
            }

        });

        main.addView(scrollView);
        main.addView(outOfMessagesText);
        main.addView(closeButton);
        main.addView(closeText);

        Update();

    }

    /**
     * A null list is ignored. Otherwise the list goes into the user data and the whole user data
     * is written to storage through a new HDDClient on every call.
     */
    public void SaveMessagesToUserData(ArrayList<NotificationMessage> messages) {
        if (messages != null) {

            UserData userData = App.getUserData();
            userData.setUserMessages(messages);
            HDDClient storageClient = new HDDClient(App.context());
            storageClient.saveUserData(userData);
        }
    }

    /**
     * Each row is elementHeight tall (18.52 percent). The icon sits at the left, 18.43 percent
     * wide. The body text starts at 1.5 icon widths and is boxWidth minus two icon widths wide.
     * The delete image is a square half the row height at the top right. A separator line of 0.27
     * percent runs along the bottom. With onePct 10.8 and boxWidth 1000, the icon is 199 px, the
     * text runs from 298.5 to 900.5, and the delete image starts at 899.99. fontSize 0 selects B4,
     * 1 selects B8, and any other value selects B2.
     */
    private RelativeLayout GetMessageLayout(final int idx, String imageName, String title, String bodyText, final String action, final String actionPar, int fontSize) {
        RelativeLayout message = new RelativeLayout(context);
        message.setBackgroundColor(Color.WHITE);

        int lineColor = Helper.getColor("a1a1a1");// #stroke

        int imageWidth = Math.round(18.43f * onePct);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, Math.round(elementHeight)));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(Helper.GetResourceDrawableID(context, imageName));
        icon.setTag(imageTag);
        icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    HandleAction(action, actionPar);
                }
                return true;
            }
        });

        View separator = new View(context);
        separator.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(boxWidth), Math.round(0.27f * onePct)));
        // Rounded row height minus the line thickness, so the separator sits on the bottom edge of
        // the row.
        separator.setY(Math.round(elementHeight) - Math.round(0.27f * onePct));
        separator.setBackgroundColor(lineColor);

        TextView text = new TextView(context);
        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(Math.round(boxWidth - (imageWidth * 2)), Math.round(elementHeight));
        text.setLayoutParams(textLP);
        text.setX(imageWidth * 1.5f);
        text.setTextColor(lineColor);
        text.setText(bodyText);
        text.setGravity(Gravity.CENTER);
        text.setTypeface(CaltavexResourceManager.getBoldFont());
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    HandleAction(action, actionPar);
                }

                return true;
            }
        });
        if (fontSize == 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
        } else if (fontSize == 1) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
        }

        text.setTag(bodyTag);

        float deleteWidth = elementHeight / 2;

        ImageView delete = new ImageView(context);
        delete.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(deleteWidth), Math.round(deleteWidth)));
        delete.setScaleType(ImageView.ScaleType.FIT_XY);
        delete.setImageResource(Helper.GetResourceDrawableID(context, "message_delete"));
        delete.setX(Math.round(boxWidth) - deleteWidth);
        delete.setTag(deleteTag);
        // Deletion is not immediate: a NotificationDialog over the parent view asks first and then
        // calls Delete with the captured row index.
        delete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    App.trackCategory("delete-message");
                    NotificationDialog deleteD = new NotificationDialog(deleteMessageListener, idx);
                    parent.addView(deleteD);
                }
                return true;
            }
        });


        // The order of adds sets the drawing order: text at the bottom, then icon, separator and
        // delete on top.
        message.addView(text);
        message.addView(icon);
        message.addView(separator);
        message.addView(delete);

        return message;
    }

    @Override
    public void Delete(int uniqueID) {
        RemoveMessageItem(uniqueID);
    }

    /**
     * Every path, known action or not, ends by closing the box. A null action throws
     * NullPointerException from the string switch before the box can close. actionSideBar requires
     * App.context() to be a DrawerActivity, or the cast fails. The Facebook, Twitter and URL
     * actions take their target from actionPar.
     */
    private void HandleAction(String action, String actionPar) {
        App.trackCategory("click-message");

        switch (action) {
            case actionNewPuzzleScreen:
                Intent newPuzzlesActivity = new Intent(App.context(), newPuzzles);
                App.context().startActivity(newPuzzlesActivity);
                break;
            case actionCreditsScreen:
                Intent creditsActivity = new Intent(App.context(), buyCredits);
                App.context().startActivity(creditsActivity);
                break;
            case actionStatistics:
                Intent statisticsActivity = new Intent(App.context(), myPuzzles);
                statisticsActivity.putExtra("opentab", "statistics");
                App.context().startActivity(statisticsActivity);
                break;
            case actionAchievements:
                Intent achivementsActivity = new Intent(App.context(), myPuzzles);
                achivementsActivity.putExtra("opentab", "achievements");
                App.context().startActivity(achivementsActivity);
                break;
            case actionMyPuzzleScreen:
                Intent myPuzzlesActivity = new Intent(App.context(), myPuzzles);
                myPuzzlesActivity.putExtra("opentab", "MyPuzzles");
                App.context().startActivity(myPuzzlesActivity);
                break;
            case actionRegistration:
                if (parent != null) {
                    RegisterUserDialog registerUser = new RegisterUserDialog();
                    parent.addView(registerUser);
                }
                break;
            case actionSideBar:
                ((DrawerActivity) App.context()).openDrawer();
                break;
            case actionSendMail:
                Helper.loadEmailAndSend(App.context(), Config.getSupportEmail(), Helper.GetAppName());
                break;
            case actionRating:
                if (parent != null) {
                    RateUsDialog rateUs = new RateUsDialog();
                    parent.addView(rateUs);
                }
                break;
            case actionFacebook:
                Helper.FacebookAction(actionPar, Helper.GetAppName(), "", "");
                break;
            case actionTwitter:
                Helper.TwitterAction(actionPar, "");
                break;
            case actionUrl:
                Helper.LoadUrl(actionPar);
                break;
        }

        HideMessageBox();
    }

    /**
     * Edits a row that has already been built, in place, without changing the messages list, so
     * the next Update replaces these edits. line must be a valid row position whenever any rows
     * exist.
     */
    public void SetContentItem(int line, String imagePath, String title, String text) {

        if (scrollItems.size() > 0) {
            RelativeLayout item = scrollItems.get(line);

            ImageView icon = (ImageView) item.findViewWithTag(imageTag);
            if (icon != null) {
                icon.setImageResource(Helper.GetResourceDrawableID(context, iconName + imagePath));
            }

            TextView body = (TextView) item.findViewWithTag(bodyTag);
            if (body != null) {
                body.setText(text);
            }

        }

    }

    /**
     * Row ids start at elemId plus the message count and go up by one per row: with three messages
     * the ids are 4635439, 4635440 and 4635441. Each row after the first is placed BELOW the
     * previous row's id, which stacks the list vertically; the first row sits at the top.
     */
    public void CreateMessageItem(int idx, String imageName, String title, String bodyText, String action, String actionPar, int fontSize) {
        RelativeLayout newMessage = GetMessageLayout(idx, imageName, title, bodyText, action, actionPar, fontSize);
        newMessage.setId(elemId + messages.size());
        elemId++;
        scrollItems.add(newMessage);
        // The second check holds when rows are built in order from index 0, as UpdateScrollView
        // does.
        if (idx > 0 && (idx - 1) < scrollItems.size()) {
            RelativeLayout before = scrollItems.get(idx - 1);

            RelativeLayout.LayoutParams msgItemLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            msgItemLp.addRule(RelativeLayout.BELOW, before.getId());

            scrollContentView.addView(newMessage, msgItemLp);
        } else {
            RelativeLayout.LayoutParams msgItemLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            scrollContentView.addView(newMessage, msgItemLp);
        }

    }

    /**
     * Appends at the end of the list, so after the rebuild the new message is the top row. It is
     * saved before the views refresh, and the created object is returned to the caller.
     */
    public NotificationMessage AddMessageItem(String imageName, String title, String message, String action, String actionPar, int fontSize) {

        NotificationMessage newMsg = new NotificationMessage(imageName, title, message, action, actionPar, fontSize, false);

        messages.add(newMsg);
        SaveMessagesToUserData(messages);
        Update();
        return newMsg;

    }

    /**
     * Matches on the index stored at the last rebuild. Because rows run newest first, index 0
     * refers to the last element of the list. The list is saved and refreshed even when nothing
     * matched.
     */
    public void RemoveMessageItem(int itemID) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).GetIndex() == itemID) {
                messages.remove(i);
            }
        }
        SaveMessagesToUserData(messages);

        Update();

    }

    /**
     * Compares whole bodies and ignores case; no substring match is made.
     */
    public boolean ContainsMessageWithBody(String bodyName) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).GetBody().equalsIgnoreCase(bodyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a case-sensitive substring match on titles, in list order.
     */
    public ArrayList<NotificationMessage> GetAllMessagesWithTitle(String title) {
        ArrayList<NotificationMessage> ret = new ArrayList<NotificationMessage>();

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).GetTitle().contains(title)) {
                ret.add(messages.get(i));
            }
        }
        return ret;
    }

    /**
     * Resets the counter right away, then saves and refreshes, which shows the empty-list text.
     */
    public void DeleteAllMessages() {
        messages.clear();
        messageCount = 0;
        SaveMessagesToUserData(messages);
        Update();
    }

    /**
     * Compares by reference (==), so only the exact message objects found by title are removed,
     * not copies with the same content.
     */
    public void DeleteAllMessagesByTitle(String title) {
        ArrayList<NotificationMessage> deleteMessages = GetAllMessagesWithTitle(title);

        for (int i = 0; i < deleteMessages.size(); i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (deleteMessages.get(i) == messages.get(j)) {
                    messages.remove(messages.get(j));
                }
            }
        }

        SaveMessagesToUserData(messages);
        Update();
    }

    /**
     * The header button checks this flag to decide whether a tap opens or closes the box.
     */
    public boolean MessageBoxOpen() {
        return messageBoxOpen;
    }

}
