/*
 * A header bar for the puzzle player screen that adds an icon for the puzzle type, a language flag
 * and a running play timer to the base HeaderView. The timer stores a start time shifted back by
 * time already played, and updateTimer redraws it once a second by posting itself on the timer
 * view until a pause sets stopTimer. Pausing writes the elapsed time into the activity's
 * PuzzlePlayerView and saves the puzzle; resuming restarts the count from the time stored there.
 * setPuzzleInfo must be called after init, since it fills the icons that init creates.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;

import java.util.Date;

public class PlayerHeaderView extends HeaderView {

    public TextView textView;
    public ImageView debugSolve;
    public TextView timerView;
    PlayerHeaderListener playerHeaderListener;

    private PuzzlePlayerView playerView;

    private ImageView puzzleTypeIcon, languageIcon;

    /**
     * When true, the next scheduled updateTimer does nothing and does not post again, so the
     * once-a-second chain ends.
     */
    private boolean stopTimer = false;
    Date startTime;
    boolean isTimeSet = false;

    @Override
    protected void init(boolean showOptions, boolean isMainMenu, int textResourceId) {

        // Passes -1 instead of the given text resource id, and the icons are added only after the
        // base header has been built.
        super.init(showOptions, isMainMenu, -1);

        addPuzzleTypeIcon();
        addLanguageIcon();
        addTimerText();

    }


    public void addPlayerHeaderListener(PlayerHeaderListener listener){
        playerHeaderListener = listener;
    }

    private void addPuzzleTypeIcon(){

        // Both coordinates and size are scaled from the screen width, so the icon keeps its place
        // on any screen.
        int x = Math.round(screenWidth * 0.113f);
        int y = Math.round(screenWidth * 0.0287f);
        int width = Math.round(screenWidth * 0.0676f);

        android.widget.RelativeLayout.LayoutParams parameters = new android.widget.RelativeLayout.LayoutParams(width, width);
        puzzleTypeIcon = new ImageView(App.context());
        puzzleTypeIcon.setLayoutParams(parameters);
        puzzleTypeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        puzzleTypeIcon.setX(x);
        puzzleTypeIcon.setY(y);

        addView(puzzleTypeIcon);

    }

    private void addLanguageIcon(){

        int x = Math.round(screenWidth * 0.2037f);
        int y = Math.round(screenWidth * 0.0287f);
        int widthFlag = Math.round(screenWidth * 0.0963f);
        int heightFlag = Math.round(screenWidth * 0.0676f);

        android.widget.RelativeLayout.LayoutParams parametersFlag = new android.widget.RelativeLayout.LayoutParams(widthFlag, heightFlag);
        languageIcon = new ImageView(App.context());
        languageIcon.setLayoutParams(parametersFlag);
        languageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        languageIcon.setX(x);
        languageIcon.setY(y);

        addView(languageIcon);

    }

    private void addTimerText(){

        timerView = new TextView(getContext());
        // Gives startTime a value at creation, so getTimePlayed works even before startTimer runs.
        startTime = new Date();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, headerHeight);

        timerView.setTextColor(Color.rgb(124, 124, 124));
        timerView.setText("");
        timerView.setGravity(Gravity.CENTER);
        timerView.setTypeface(CaltavexResourceManager.getDefaultFont());
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (headerHeight * 0.4f));

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(Math.round(headerHeight * 0.05f), 0, 0, 0);

        timerView.setLayoutParams(params);
        this.addView(timerView);

    }

    /**
     * A red square that solves the current puzzle through the player view's controller when a
     * touch is lifted on it.
     */
    private void addDebugSolvePuzzle() {

        android.widget.RelativeLayout.LayoutParams parameters = new android.widget.RelativeLayout.LayoutParams((Math.round(headerHeight * 0.5f)), Math.round(headerHeight * 0.5f));

        debugSolve = new ImageView(getContext());

        debugSolve.setLayoutParams(parameters);
        debugSolve.setBackgroundColor(Color.RED);
        parameters.setMargins(Math.round(Helper.getScreenSize().x * 0.7f), Math.round(headerHeight * 0.25f), 0, 0);

        addView(debugSolve);

        debugSolve.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

                    if (playerView != null)
                        playerView.controller.solvePuzzle();

                }

                // Returning true consumes every touch event on this square, not just the lift.
                return true;
            }
        });

    }

    public void SetPlayerView(PuzzlePlayerView view) {
        playerView = view;
    }

    public void setDifficulty(String s) {
        if (textView != null) {
            textView.setText(s);
        }
    }

    public void startTimer(long timeToAddInMillis){
        stopTimer = false;
        Date now = new Date();
        // Moving the start back by the time already played makes the shown time continue from it:
        // passing 90000 makes the timer read 90 seconds right away.
        startTime = new Date(now.getTime() - timeToAddInMillis);

        isTimeSet = true;
        updateTimer();
    }

    /**
     * Cast assumes the app context is a PlayerActivity; the elapsed time is stored and saved
     * before the view is left.
     */
    public void pauseTimer(){
        stopTimer = true;
        ((PlayerActivity)App.context()).puzzlePlayerView.setTimePlayed(getTimePlayed());
        ((PlayerActivity)App.context()).puzzlePlayerView.savePuzzle();
    }

    /**
     * Restarts only after a pause, so calling it while the timer is running does not reset the
     * count.
     */
    public void resumeTimer(){
        if(stopTimer){
            stopTimer = false;
            startTimer(((PlayerActivity)App.context()).puzzlePlayerView.getTimePlayed());
        }
    }

    /**
     * The text changes only after startTimer has set isTimeSet; until then each tick just
     * schedules the next one, and the text is cleared while the timer setting is off.
     */
    private void updateTimer(){

        if(App.context() instanceof PlayerActivity && !stopTimer){

            if(isTimeSet){
                if(Settings.showTimer) {
                    Date now = new Date();
                    long timepassed = now.getTime() - startTime.getTime();
                    timerView.setText(Helper.GetTimespanString(timepassed));
                }
                else{
                    timerView.setText("");
                }
            }

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    updateTimer();
                }
            };

            // Posting on timerView runs the next tick on the UI thread about one second later.
            timerView.postDelayed(r, 1000);
        }

    }

    /**
     * Elapsed milliseconds since startTime, which already includes any time added in startTimer.
     */
    public long getTimePlayed() {
        Date now = new Date();
        return (now.getTime() - startTime.getTime());
    }

    public void setPuzzleInfo(Wordsearch wordsearch){

        // Generate puzzle type icon name.
        String iconName = getPuzzleTypeIconString(wordsearch);
        puzzleTypeIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), iconName));

        // No language flag is set for the "wzmil" variation.
        if (!wordsearch.variationCode.equalsIgnoreCase("wzmil"))
        {
            // Set language.
            languageIcon.setImageResource(Helper.GetFlagImageForLanguage(wordsearch.language));
        }

    }

    /**
     * Maps the variation code to an index and then to an icon name; an unknown code stays
     * "classic". Example: "wzdhf" in timed mode gives "icon_maze_timed".
     */
    private String getPuzzleTypeIconString(Wordsearch wordsearch){
        int index = -1;
        switch (wordsearch.variationCode){
            case "wzoeh":
                index = 0;
                break;

            case "wzdhf":
                index = 1;
                break;

            case "wzmil":
                index = 2;
                break;

            case "wzthe":
                index = 3;
                break;

            case "wsopls":
                index = 4;
                break;
        }

        String type = "classic";
        switch (index){
            case 0:
                type = "bend";
                break;

            case 1:
                type = "maze";
                break;

            case 2:
                type = "numbers";
                break;

            case 3:
                type = "classic";
                break;

            case 4:
                type = "classic";
                break;
        }

        if(wordsearch.isTimedMode){
            type += "_timed";
        }

        type = "icon_" + type;

        return type;
    }

    /**
     * When the timer setting is on, resumes a paused timer; when it is off, only the text is
     * blanked.
     */
    public void updateTimerVisibility() {
        if(WordSearchSettings.showTimer) {
            resumeTimer();
        }
        else{
            timerView.setText("");
        }
    }
}
