/*
 * Holds the puzzle panel and controller listener passed at construction, plus a solve-dialog flag
 * that HideIncorrectDialog resets to false.
 */
package com.caltavex.android.apps.controller;

import com.caltavex.android.apps.listener.ControllerListener;
import com.caltavex.android.apps.view.PuzzlePanel;

public class PlayerController {

    protected PuzzlePanel panel;
    protected ControllerListener listener;

    /**
     * Starts false; within this class only HideIncorrectDialog writes it.
     */
    protected boolean solveDialogVisible = false;

    public PlayerController(PuzzlePanel panel, ControllerListener listener)
    {
        this.panel = panel;
        this.listener = listener;
    }

    public PuzzlePanel GetPanel() { return panel; }

    public void HideIncorrectDialog() { solveDialogVisible = false; }
}
