/*
 * Builds the word search sidebar's toggles, each a two-option SideBarButton whose listener writes
 * a WordSearchSettings flag, swaps the icon, caption and colour, saves the settings and, when the
 * current context is a PlayerActivity, refreshes the matching part of the player screen. init runs
 * the base setup first, then adds the grid, tooltip, word list and found-words toggles and then
 * the tutorial button, and that call order is the order they go into sideBarButtons. Each toggle
 * starts from its stored flag: true selects option 1, false option 2.
 */
package com.caltavex.android.wordsearch.view;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.SideBarButtonListener;
import com.caltavex.android.apps.view.BaseSideBar;
import com.caltavex.android.apps.view.SideBarButton;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;

public class WordsearchSideBar extends BaseSideBar {

    public WordsearchSideBar(Activity activity) {
        super(activity);
    }

    /**
     * super.init runs first so the base setup is in place before any buttons are appended.
     */
    @Override
    protected void init() {
        super.init();
        // make options
        AddGridButton();
        AddToolTipButton();
        AddWordListButton();
        AddWordsFoundButton();
        AddTutorialButton();
    }

    /**
     * Kept as fields so each listener can restyle its own button after a toggle.
     */
    protected SideBarButton gridButton;
    protected SideBarButton tooltipButton;
    protected SideBarButton wordlistButton;
    protected SideBarButton wordsfoundButton;

    /**
     * Option 1 turns the puzzle grid on with blue text; option 2 turns it off with grey text.
     */
    protected void AddGridButton()
    {
        gridButton=new SideBarButton(this);
        gridButton.SetHeaderText(Helper.GetResourceString(App.context(), "ws_sidebar_button_grid_label"));

        sideBarButtons.add(gridButton);

        gridButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int whichOption) {
                switch (whichOption) {
                    case 1:
                        App.trackAction("sidebar", "grid-on");
                        WordSearchSettings.showGrid = true;
                        gridButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_grid_on"));
                        gridButton.SetBottomText(Helper.GetResourceString(App.context(), "on"));
                        gridButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        App.trackAction("sidebar", "grid-off");
                        WordSearchSettings.showGrid = false;
                        gridButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_grid_off"));
                        gridButton.SetBottomText(Helper.GetResourceString(App.context(), "off"));
                        gridButton.SetTextColor(Color.rgb(161, 161, 161));
                        break;
                }
                // Saving follows the switch, so it happens for any option number, even one that
                // matches neither case and changes nothing.
                WordSearchSettings.saveSettings();
                // Redraws only when the context is a PlayerActivity whose puzzle view and
                // controller both exist; otherwise only the flag changes.
                if (App.context() instanceof PlayerActivity) {
                    if (((PlayerActivity)App.context()).puzzlePlayerView!=null) {
                        if (((PlayerActivity)App.context()).puzzlePlayerView.controller!=null)
                            ((PlayerActivity)App.context()).puzzlePlayerView.controller.Draw(true);
                    }
                }
            }
        });
        // The initial option mirrors the stored flag, and the option count of 2 is set after it.
        if (WordSearchSettings.showGrid) gridButton.SetOption(1); else  gridButton.SetOption(2);
        gridButton.SetOptionCount(2);
    }

    /**
     * Option 1 shows tooltips and option 2 hides them; this toggle only stores and saves the flag
     * and refreshes no view.
     */
    protected void AddToolTipButton()
    {
        tooltipButton=new SideBarButton(this);
        tooltipButton.SetHeaderText(Helper.GetResourceString(App.context(), "ws_sidebar_button_tooltip_label"));
        sideBarButtons.add(tooltipButton);

        tooltipButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int whichOption) {
                switch (whichOption) {
                    case 1:
                        App.trackAction("sidebar", "tooltip-on");
                        WordSearchSettings.showTooltip = true;
                        tooltipButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_tooltip_on"));
                        tooltipButton.SetBottomText(Helper.GetResourceString(App.context(), "on"));
                        tooltipButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        App.trackAction("sidebar", "tooltip-off");
                        WordSearchSettings.showTooltip = false;
                        tooltipButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_tooltip_off"));
                        tooltipButton.SetBottomText(Helper.GetResourceString(App.context(), "off"));
                        tooltipButton.SetTextColor(Color.rgb(161, 161, 161));
                        break;
                }
                WordSearchSettings.saveSettings();
            }
        });
        if (WordSearchSettings.showTooltip) tooltipButton.SetOption(1); else  tooltipButton.SetOption(2);
        tooltipButton.SetOptionCount(2);
    }
    /**
     * Option 1 puts the word list at the bottom and option 2 at the top; both use blue, since
     * neither is an off state.
     */
    protected void AddWordListButton()
    {
        wordlistButton=new SideBarButton(this);
        wordlistButton.SetHeaderText(Helper.GetResourceString(App.context(), "ws_sidebar_button_wordlist_label"));
        sideBarButtons.add(wordlistButton);

        wordlistButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int whichOption) {
                switch (whichOption) {
                    case 1:
                        App.trackAction("sidebar", "wordlist-bottom");
                        WordSearchSettings.wordListBottom = true;
                        wordlistButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_wordlist_bottom"));
                        wordlistButton.SetBottomText(Helper.GetResourceString(App.context(), "ws_sidebar_button_wordlist_bottom"));
                        wordlistButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        App.trackAction("sidebar", "wordlist-top");
                        WordSearchSettings.wordListBottom = false;
                        wordlistButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_wordlist_top"));
                        wordlistButton.SetBottomText(Helper.GetResourceString(App.context(), "ws_sidebar_button_wordlist_top"));
                        wordlistButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                }
                WordSearchSettings.saveSettings();
                // updatePlayerLayout runs only once the button reports isInitialized, so a toggle
                // fired before then only stores and saves the setting.
                if (wordlistButton.isInitialized()) {
                    if (App.context() instanceof PlayerActivity)
                        ((PlayerActivity)App.context()).updatePlayerLayout();
                }
            }
        });
        if (WordSearchSettings.wordListBottom) wordlistButton.SetOption(1); else  wordlistButton.SetOption(2);
        wordlistButton.SetOptionCount(2);
    }

    /**
     * Option 1 groups found words per column and option 2 per word; unlike the other three
     * toggles, this listener calls no trackAction.
     */
    protected void AddWordsFoundButton()
    {
        wordsfoundButton=new SideBarButton(this);
        wordsfoundButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_solved_words_header"));
        sideBarButtons.add(wordsfoundButton);

        wordsfoundButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int whichOption) {
                switch (whichOption) {
                    case 1:
                        WordSearchSettings.foundWordsColumn = true;
                        wordsfoundButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_solved_per_column"));
                        wordsfoundButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_solved_words_per_column"));
                        wordsfoundButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        WordSearchSettings.foundWordsColumn = false;
                        wordsfoundButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_solved_per_word"));
                        wordsfoundButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_solved_words_per_word"));
                        wordsfoundButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                }
                WordSearchSettings.saveSettings();
                // Rebuilds the word list only when a PlayerActivity is current and its word list
                // view exists.
                if (App.context() instanceof PlayerActivity) {
                    if (((PlayerActivity)App.context()).wordlistView!=null)
                        ((PlayerActivity)App.context()).wordlistView.UpdateWordlist();
                }
            }
        });
        if (WordSearchSettings.foundWordsColumn) wordsfoundButton.SetOption(1); else  wordsfoundButton.SetOption(2);
        wordsfoundButton.SetOptionCount(2);
    }
}
