/*
 * Runs a word search puzzle screen and keeps its play clocks, saved progress and tutorials in step
 * with the activity lifecycle. onCreate defers building the screen to a posted runnable, which
 * adds the header, footer, theme and board views in that order, each one shrinking the inherited
 * fillerHeight. When the board reports the puzzle loaded, its listener adds the word list and
 * countdown overlay, wires the controller, then starts either the timed-mode countdown or the
 * header clock and checks for a first-time tutorial. onPause pauses the clocks, stops animations
 * and saves the puzzle; onStart and onResume resume the clocks. puzzleCompleted hands the results
 * to PuzzleCompletedActivity.
 */
package com.caltavex.android.wordsearch.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.listener.PuzzleViewListener;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;
import com.caltavex.android.wordsearch.view.playerscreen.PlayerHeaderView;
import com.caltavex.android.wordsearch.view.playerscreen.PuzzleFooterView;
import com.caltavex.android.wordsearch.view.playerscreen.PuzzlePlayerView;
import com.caltavex.android.wordsearch.view.playerscreen.PuzzleThemeView;
import com.caltavex.android.wordsearch.view.playerscreen.WordlistView;
import com.caltavex.android.wordsearch.view.tutorial.WordSearchTutorialDialog;

public class PlayerActivity extends DrawerActivity {
    /**
     * Read from the "isTimedMode" intent extra inside the posted build runnable and false until
     * then; it picks countdown versus header clock and which tutorial set applies.
     */
    public boolean isTimedMode;
    /**
     * Null until AddPlayerView runs in the posted runnable, which is why stopAnimations and
     * savePuzzle check it first.
     */
    public PuzzlePlayerView puzzlePlayerView;

    /**
     * Stays null until the posted runnable runs, and onStart and onResume can fire before that, so
     * lifecycle code null-checks it.
     */
    public PlayerHeaderView headerView = null;
    public PuzzleFooterView footerView;
    public WordlistView wordlistView;
    public PuzzleThemeView themeView;

    /**
     * Created in AddWordListView and reused by AddTimerView, so the countdown text covers exactly
     * the word list's area.
     */
    private RelativeLayout.LayoutParams wordListViewParams; //wordlistview
    /**
     * Half-transparent black view the size of the screen that swallows touches while the
     * timed-mode countdown runs.
     */
    private View gameFieldOverlay; //timer
    private TextView timerTextView; //timer

    private String name = "player_activity";
    /**
     * Countdown steps left: StartPreTimer sets it to 3, UpdatePreTimer shows and decrements it,
     * and triggerTutorial adds one in timed mode.
     */
    private int timeToStart = 0;

    @Override
    public void onBackPressed() {
        /** On backpress, close the newest dialog or the drawer, otherwise finish the activity*/
        if (isDialogOpen()) {
            // Only the newest dialog closes per back press, so stacked dialogs need one press
            // each.
            closeNewestDialog();
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            System.gc();
            if (!isDialogOpen()) {
                finish();
            } // finish activity
        }
        // Runs after every branch, so board animations stop even when the press only closed a
        // dialog or the drawer.
        stopAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Low profile dims the system bars and is reapplied on each resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (wordlistView != null) {
            // Here the word list clock resumes only in timed mode, while onStart resumes it
            // without that check.
            if(isTimedMode){wordlistView.ResumeTimer();}
        }
        if(headerView!=null){
            headerView.resumeTimer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Pause();
    }

    private void stopAnimations() {

        if (puzzlePlayerView != null) {
            if (puzzlePlayerView.controller != null) {
                puzzlePlayerView.controller.stopAnimations();
            }
        }
    }

    private void savePuzzle() {
        if (puzzlePlayerView != null) {
            // Pausing the header clock first freezes its value, so the time stored with the puzzle
            // matches what was shown; headerView exists whenever puzzlePlayerView does because the
            // header is added before the board.
            headerView.pauseTimer();
            puzzlePlayerView.setTimePlayed(headerView.getTimePlayed());
            puzzlePlayerView.savePuzzle();

        }
    }

    public void puzzleCompleted(Wordsearch ws, final boolean success) {
        /** The puzzle is finished. Start new activity with information to show
         *
         * @param ws is the wordsearch puzzle played by the user
         * @param success is a boolean true when puzzle successfully completed and false when not*/
        finish();

        App.trackAction("puzzle-end", "success");

        // finish() above only schedules teardown, so this intent is still built from the live
        // header and puzzle; a reader must use these exact keys, including "succes".
        Intent intent = new Intent(PlayerActivity.this, PuzzleCompletedActivity.class);
        intent.putExtra("timervalue", headerView.getTimePlayed());
        intent.putExtra("hintsused", ws.getHintsUsedCount());
        intent.putExtra("skipsused", ws.skipsUsed);
        intent.putExtra("succes", success); //success boolean
        intent.putExtra("language", ws.language);
        intent.putExtra("wordsfound", ws.getSolvedCount());
        intent.putExtra("wordstotal", ws.wordList.size());
        intent.putExtra("timed", ws.isTimedMode);
        intent.putExtra("family", ws.puzzleType);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        /** onstart, lock the drawer and resume the timers*/
        super.onStart();

        DrawerLayout navigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // LOCKED_CLOSED stops the user from swiping the drawer open, but openDrawer from the
        // header's menu button can still open it in code.
        navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationDrawer.setFocusableInTouchMode(false);

        // On the first start both views are usually still null because they are created in the
        // posted runnable.
        if(headerView!=null) headerView.resumeTimer();
        if(wordlistView!=null){
            wordlistView.ResumeTimer();
        }
    }

    @Override
    public void onStop() {
        /** Unlock the drawer*/
        final DrawerLayout navigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Unlocks the drawer before super.onStop so the lock applies only while the screen is
        // started.
        navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onStop();
    }

    //region - onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**On create, initialize the playerview, overview, footerview,
         *  the side menu, first variables and preferences and keep
         *  the screen alive */
        super.onCreate(savedInstanceState);

        // Context
        App.setContext(this);

        // Check state
        if (!checkState()) {
            // checkState comes from DrawerActivity; when it fails, setup stops here and the screen
            // is left empty.
            return;
        }

        App.trackScreenName("game-board-screen");

        // Audio stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the display awake for as long as this window is shown, so long puzzles don't dim
        // mid-game.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        System.gc();
        setContentView(R.layout.generic);
        checkLayout();

        // mainView and the size fields used below are inherited from DrawerActivity.
        mainView = (RelativeLayout) findViewById(R.id.generic_main);
        // init variables for calculating sizes and retrieving data
        mainView.post(new Runnable() {
            @Override
            public void run() {
                // Clears the generic layout's children so only the views added below remain.
                mainView.removeAllViews();
                InitScreenSize();
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    isTimedMode = extras.getBoolean("isTimedMode");
                }
                // add header first to get size of it
                AddPlayerHeaderView();
                AddFooterView();
                AddThemeView();
                AddPlayerView();
            }
        });
    }
    //endregion - onCreate

    //region - timerviews
    private void AddTimerView() {
        gameFieldOverlay = new View(this);
        // Sized to the whole screen so the overlay covers the board as well as the word list.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        gameFieldOverlay.setLayoutParams(param);
        gameFieldOverlay.setBackgroundColor(Color.BLACK);
        gameFieldOverlay.setAlpha(0.5f);
        // Returning true consumes every touch, so the board ignores input while the overlay is
        // visible.
        gameFieldOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainView.addView(gameFieldOverlay);
        // Hidden until StartPreTimer shows it; the board gets the same overlay through SetOverlay.
        gameFieldOverlay.setVisibility(View.INVISIBLE);
        puzzlePlayerView.SetOverlay(gameFieldOverlay);
        timerTextView = new TextView(this);
        // Uses wordListViewParams, so this must run after AddWordListView creates them, as it
        // does.
        timerTextView.setLayoutParams(wordListViewParams);
        timerTextView.setTextColor(Color.WHITE);
        timerTextView.setText(String.valueOf(timeToStart));
        timerTextView.setGravity(Gravity.CENTER);
        timerTextView.setTypeface(CaltavexResourceManager.getBoldFont());
        timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B16));
        mainView.addView(timerTextView);
        timerTextView.setVisibility(View.INVISIBLE);
    }

    public void StartPreTimer() {
        // Three steps are shown before play starts, one per second.
        timeToStart = 3;
        gameFieldOverlay.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.VISIBLE);
        UpdatePreTimer();
    }

    private void UpdatePreTimer() {
        if (timeToStart > 0) {
            // While a tutorial is open no step is shown or consumed, but the repost below still
            // fires each second, so the countdown waits for the tutorial to close.
            if (!TutorialDialog.tutorialOpen) {
                App.playSound(R.raw.timed_mode_start_beep1);

                // The digit grows from nothing to double size over one second and fades out during
                // the second half through the 500 ms start delay.
                timerTextView.setScaleX(0);
                timerTextView.setScaleY(0);
                timerTextView.setAlpha(1f);

                ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(timerTextView, "scaleX", 2f);
                ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(timerTextView, "scaleY", 2f);
                ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(timerTextView, "alpha", 1f, 0f);

                bounceAnimX.setDuration(1000);
                bounceAnimY.setDuration(1000);
                fadeOutAnim.setDuration(500);

                bounceAnimX.start();
                bounceAnimY.start();
                fadeOutAnim.setStartDelay(500);
                fadeOutAnim.start();

                // Post-decrement shows the current value, then lowers it: with 3 the screen shows
                // 3, 2, 1 on successive calls, and the fourth call reaches the else branch.
                timerTextView.setText(String.valueOf(timeToStart--));
            }

            // Reposting on the text view drives the one-second cadence; the chain ends only in the
            // else branch.
            timerTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdatePreTimer();
                }
            }, 1000);

        } else {
            App.playSound(R.raw.timed_mode_start_beep2);
            gameFieldOverlay.setVisibility(View.INVISIBLE);
            timerTextView.setVisibility(View.INVISIBLE);
            // Only now does the timed-mode clock in the word list start, after the overlay is
            // hidden.
            wordlistView.startTimer();
        }
    }
    //endregion timerviews

    private void AddPlayerHeaderView() {
        /** Create the header view and add it to the game
         * Set the header listeners*/
        headerView = new PlayerHeaderView();
        mainView.addView(headerView);
        // After header, footer and theme subtract their heights, fillerHeight is the space left
        // for the board plus the word list.
        fillerHeight -= headerView.getHeaderHeight();
        headerView.addListener(new HeaderListener() {
            @Override
            public void MenuButtonClick() {
                openDrawer();
            }

            @Override
            public void BackButtonClick() {
                // Finishes directly; onPause still runs on the way out and saves the puzzle.
                finish();
            }
        });
        headerView.addPlayerHeaderListener(new PlayerHeaderListener() {
            @Override
            public void ResetButtonClick() {
                puzzlePlayerView.resetPuzzle();
            }

            @Override
            public void HintButtonClick() {
                puzzlePlayerView.hintButtonPressed();
            }
        });
    }

    private void AddPlayerView() {
        /** Create the PuzzlePlayerView, set the parameters and listener,
         * add it to the game and start loading the view*/
        puzzlePlayerView = new PuzzlePlayerView(this, null);
        // The board is a square as wide as the screen.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        puzzlePlayerView.setLayoutParams(params);
        // Example: screenHeight 1920, header 150, theme 100, footer 200, width 1080 gives yPos
        // 250, remainingHeight 1370, deltaHeight 290 and a top margin of 540; updatePlayerLayout
        // later recomputes this margin once the word list exists.
        int yPos = headerView.getHeaderHeight() + themeView.getViewHeight();
        if (!WordSearchSettings.wordListBottom) {
            int remainingHeight = screenHeight - yPos - footerView.getFooterHeight() - themeView.getViewHeight();
            int deltaHeight = remainingHeight - screenWidth;
            yPos += deltaHeight;
        }
        params.setMargins(0, yPos, 0, 0);
        mainView.addView(puzzlePlayerView);
        // Copied to a final local so the listener below can reuse the initial margin.
        final int playerYPos = yPos;

        PuzzleViewListener pvListener = new PuzzleViewListener() {
            @Override
            public void PuzzleFinished() {
                // Finishing the puzzle goes through Pause, so the finished state is saved and
                // clocks stop.
                Pause();
            }

            @Override
            public void PuzzleLoaded() {
                Wordsearch ws = puzzlePlayerView.controller.getWordsearch();
                Bundle extras = getIntent().getExtras();
                if (ws != null) {
                    if (extras != null) {
                        // The activity's timed flag is copied onto the puzzle only when the intent
                        // carried extras.
                        ws.isTimedMode = isTimedMode;
                    }
                }

                if (ws.theme != null) {
                    themeView.setThemeContent(ws.title);
                } else {
                    themeView.setThemeContent("");
                    if (WordSearchSettings.wordListBottom) {
                        // params is the board's own layout params object, so this resets its
                        // margin in place.
                        params.setMargins(0, playerYPos, 0, 0);
                    }
                }
                puzzlePlayerView.controller.SetThemeView(themeView);
                // The word list can only be built now, because it needs the loaded puzzle.
                AddWordListView(ws);
                if (wordlistView != null) {
                    wordlistView.UpdateWordlist();
                    puzzlePlayerView.controller.SetWordlistView(wordlistView);
                    puzzlePlayerView.controller.SetPlayerView(puzzlePlayerView);
                }
                footerView.SetButtons(ws.isTimedMode);
                footerView.SetGameView(puzzlePlayerView);

                puzzlePlayerView.InitColorDialog();
                if (ws.isTimedMode) {
                    // Timed puzzles start the countdown, which starts the word list clock at its
                    // end, instead of the header clock.
                    StartPreTimer();
                }
                if (headerView != null) {
                    headerView.SetPlayerView(puzzlePlayerView);
                    if (!isTimedMode) {
                        if (Settings.showTimer) {
                            // Untimed play resumes the header clock from the board's stored play
                            // time, and only when the timer setting is on.
                            headerView.startTimer(puzzlePlayerView.getTimePlayed());
                        }
                    }
                }
                // Runs after StartPreTimer, whose first step already ran and lowered timeToStart
                // to 2, so the increment in triggerTutorial restores that step.
                checkForTutorial();
            }
        };
        puzzlePlayerView.setListener(pvListener);
        // Loading is started last; PuzzleLoaded above is the callback that finishes wiring the
        // screen.
        puzzlePlayerView.start(this);
    }

    private void Pause() {
        /** When pausing, stop or pause everything*/
        if (wordlistView != null) {
            wordlistView.pauseTimer();
        }
        if (headerView != null) {
            headerView.pauseTimer();
        }
        stopAnimations();
        savePuzzle();
    }

    //region - adfooterview
    public void AddFooterView() {
        /** Create the footerview with the PlayerHeaderListener attached
         * Add the footerview to the layout *
         * */
        footerView = new PuzzleFooterView(this);

        // Reset on the footer does the same as the header's reset.
        footerView.AddPlayerListener(new PlayerHeaderListener() {
            @Override
            public void ResetButtonClick() {
                puzzlePlayerView.resetPuzzle();
            }

            @Override
            public void HintButtonClick() {
            }
        });

        // Footer height is taken out of the space left for board and word list.
        fillerHeight -= footerView.getFooterHeight();
        mainView.addView(footerView);
    }
    //endregion adfooterview

    public void AddThemeView() {
        /** Create the theme view and set the height
         * Add it to the current layout*/
        themeView = new PuzzleThemeView(this, footerView.getFooterHeight());
        // The theme view's constructor takes the footer height, so AddFooterView must run first.
        fillerHeight -= themeView.getViewHeight();
        mainView.addView(themeView);
    }

    public void AddWordListView(Wordsearch ws) {
        /** Add wordlistview
         * Set te parameters and calculate all heights and locations*/
        int wordListHeight;
        int wordlistWidth = screenWidth;
        // Word list height is the space left after the square board; with the example sizes,
        // fillerHeight 1470 minus 1080 gives 390.
        wordListHeight = fillerHeight - screenWidth;
        wordlistView = new WordlistView(this, wordlistWidth, wordListHeight, 3, ws);
        wordListViewParams = new RelativeLayout.LayoutParams(wordlistWidth, wordListHeight);
        int yPos = headerView.getHeaderHeight() + themeView.getViewHeight();
        // With the list at the bottom it sits directly below the board; otherwise it sits under
        // the theme view with the board below it.
        if (WordSearchSettings.wordListBottom) {
            yPos += screenWidth;
        }
        wordListViewParams.setMargins(0, yPos, 0, 0);
        wordlistView.setLayoutParams(wordListViewParams);
        mainView.addView(wordlistView);

        // Added after the word list so the countdown text can reuse its layout params and draw on
        // top of it.
        AddTimerView();

        updatePlayerLayout();
    }

    @Override
    public void openOpinionDialog() {
        // Each dialog is added as a child of mainView, so it draws over the game views;
        // ratingListener is inherited.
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
        RateUsDialog rateUsDialog = new RateUsDialog();
        mainView.addView(rateUsDialog);
    }

    public void updatePlayerLayout() {
        int yPos;
        // Edits the board's existing layout params object and reapplies it so the new margin takes
        // effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) puzzlePlayerView.getLayoutParams();
        yPos = headerView.getHeaderHeight() + themeView.getViewHeight();
        if (!WordSearchSettings.wordListBottom) {
            // Example with the same sizes: 1920 - 250 - 1080 - 200 = 390, so the board's margin
            // becomes 640, pushing it down against the footer.
            int remainingHeight = screenHeight - yPos - screenWidth - footerView.getFooterHeight();
            yPos += remainingHeight;
        }
        params.setMargins(0, yPos, 0, 0);
        puzzlePlayerView.setLayoutParams(params);

        //update wordLists
        params = (RelativeLayout.LayoutParams) wordlistView.getLayoutParams();
        // Mirrors the word list placement used in AddWordListView.
        yPos = headerView.getHeaderHeight() + themeView.getViewHeight();
        if (WordSearchSettings.wordListBottom) {
            yPos += screenWidth;
        }
        params.setMargins(0, yPos, 0, 0);
        wordlistView.setLayoutParams(params);
    }

    public void checkForTutorial() {
        // check if tutorial has to be shown
        boolean openTutorial = false;

        // Each tutorial opens at most once: its flag is cleared as soon as it is chosen; untimed
        // type 0 has no case and opens nothing here.
        if (!this.isTimedMode) {
            switch (puzzlePlayerView.controller.puzzleType) {
                case 1:
                    if (WordSearchSettings.showBendTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showBendTutorial = false;
                    }
                    break;
                case 2:
                    if (WordSearchSettings.showMazeTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showMazeTutorial = false;
                    }
                    break;
                case 3:
                    if (WordSearchSettings.showNumbersTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showNumbersTutorial = false;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (puzzlePlayerView.controller.puzzleType) {
                case 0:
                    if (WordSearchSettings.showClassicTimedTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showClassicTimedTutorial = false;
                    }
                    break;
                case 1:
                    if (WordSearchSettings.showBendTimedTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showBendTimedTutorial = false;
                    }
                    break;
                case 2:
                    if (WordSearchSettings.showMazeTimedTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showMazeTimedTutorial = false;
                    }
                    break;
                case 3:
                    if (WordSearchSettings.showNumbersTimedTutorial) {
                        openTutorial = true;
                        WordSearchSettings.showNumbersTimedTutorial = false;
                    }
                    break;
                default:
                    break;
            }
        }

        if (openTutorial) {
            triggerTutorial();
            // Settings are persisted only when a flag changed, so the cleared flag survives
            // restarts.
            WordSearchSettings.saveSettings();
        }
    }

    @Override
    public void triggerTutorial() {
        // Sets the static selectedTutorial before the dialog is created, mapping puzzle types 0 to
        // 3 to the matching rules tutorial.
        if (!this.isTimedMode) {
            switch (puzzlePlayerView.controller.puzzleType) {
                case 0:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_classic.ordinal();
                    break;
                case 1:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_bend.ordinal();
                    break;
                case 2:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_maze.ordinal();
                    break;
                case 3:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_numbers.ordinal();
                    break;
                default:
                    break;
            }
        } else {
            // extend the pre-start countdown by one step
            timeToStart++;
            // Timed play uses the countdown variants of the same four tutorials.
            switch (puzzlePlayerView.controller.puzzleType) {
                case 0:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_classic_countdown.ordinal();
                    break;
                case 1:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_bend_countdown.ordinal();
                    break;
                case 2:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_maze_countdown.ordinal();
                    break;
                case 3:
                    TutorialDialog.selectedTutorial = WordSearchTutorialGetter.wordsearchTutorials.tutorial_rules_numbers_countdown.ordinal();
                    break;
            }
        }

        // The header clock is paused while the tutorial shows; closedTutorial restarts it.
        headerView.pauseTimer();
        WordSearchTutorialDialog tutorialDialog = new WordSearchTutorialDialog(new WordSearchTutorialGetter());
        ((RelativeLayout) findViewById(R.id.generic_main)).addView(tutorialDialog);

    }

    @Override
    public void closedTutorial() {
        // Restarts the header clock from the play time the board reports.
        headerView.startTimer(puzzlePlayerView.getTimePlayed());
    }

    @Override
    public void closeDrawer() {
        // While a tutorial is open the clock is left paused, so closedTutorial restarts it
        // instead.
        if (!TutorialDialog.tutorialOpen) {
            headerView.startTimer(puzzlePlayerView.getTimePlayed());
        }
        super.closeDrawer();
    }

    @Override
    public void openDrawer() {
        // Paused so time spent in the drawer isn't counted; closeDrawer restarts it.
        headerView.pauseTimer();
        super.openDrawer();
    }

    @Override
    public void updateTimer() {
        // Passes the timer setting change on to the header, which shows or hides its clock.
        headerView.updateTimerVisibility();
    }
}
