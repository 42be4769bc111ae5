/*
 * Lifecycle of a puzzle: not started, in progress or finished.
 */
package com.caltavex.android.apps.model;

public enum PuzzleState {
    Initial,
    Playing,
    Finished
}
