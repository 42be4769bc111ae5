/*
 * Serializable base record of one puzzle's play time, level and whether and how often hints, notes
 * and corrections were used. The add methods raise a count and set its matching flag together,
 * while the plain setters change only one of them.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class Puzzle implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int id;
    protected long timePlayed = 0;

    /**
     * Level is kept as a string and defaults to "0".
     */
    public String level = "0";

    protected boolean hasUsedHints = false;
    protected boolean hasUsedNotes = false;
    protected boolean hasUsedCorrections = false;

    protected int hintsUsedCount = 0;
    protected int notesUsedCount = 0;

    public Puzzle() {
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public int getId() {
        return id;
    }

    public boolean hasUsedHints() {
        return hasUsedHints;
    }

    public boolean hasUsedNotes() {
        return hasUsedNotes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHasUsedHints(boolean value) {
        hasUsedHints = value;
    }

    public void setHasUsedNotes(boolean value) {
        hasUsedNotes = value;
    }

    public boolean hasUsedCorrections() {
        return hasUsedCorrections;
    }

    public void setHasUsedCorrections(boolean value) {
        hasUsedCorrections = value;
    }

    /**
     * Sets the flag even when count is 0, and count is added without any sign or overflow check.
     */
    public void addHintsUsed(int count) {
        hasUsedHints = true;
        hintsUsedCount += count;
    }

    public void addNotesUsed(int count) {
        hasUsedNotes = true;
        notesUsedCount += count;
    }

    /**
     * Replaces the count without touching hasUsedHints, so the flag and count can disagree.
     */
    public void setHintsUsedCount(int count) {
        hintsUsedCount = count;
    }

    public void setNotesUsedCount(int count) {
        notesUsedCount = count;
    }

    public int getHintsUsedCount() {
        return hintsUsedCount;
    }

    public int getNotesUsedCount() {
        return notesUsedCount;
    }
}
