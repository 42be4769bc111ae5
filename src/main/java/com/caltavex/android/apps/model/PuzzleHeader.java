/*
 * Serializable summary of one puzzle's progress and options, such as state, fill percentage,
 * dates, play time, usage counts, timing, theme, language and issue number. The constructor starts
 * it in the Initial state with zero fill and both dates set to the moment of creation; every other
 * field is changed through plain getters and setters. Helper converts the stored play time to
 * seconds and the last played date to a Calendar for a dash-separated finish stamp.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.general.Helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class PuzzleHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private int puzzleId;
    private PuzzleState puzzleState;
    private Date lastPlayedDate;
    private int fillPercentage;
    /**
     * Set only by the constructor and never changed later.
     */
    private final boolean isFree;
    private boolean isWeekly = false;
    private String level = "";
    private String family = "";
    private long timePlayed = 0;
    /**
     * Final reference fixed at construction; getInitialDate returns the object itself.
     */
    private final Date initialDate;
    private boolean isArchived = false;
    private int hintsUsed = 0;
    private int notesUsed = 0;
    private int skipsUsed = 0;
    private int wordsFound = 0;
    private boolean isTimed = false;
    private String theme = "";
    private String language = "";
    private boolean hasFailed = false;
    private int timeRemaining = 0;
    private int issueNumber = 0;

    /**
     * Both dates start as the same Date instance, so they point to one object until
     * setLastPlayedDate replaces it.
     */
    public PuzzleHeader(int id, boolean isFree, String level, String family) {
        this.puzzleId = id;
        puzzleState = PuzzleState.Initial;
        this.isFree = isFree;
        fillPercentage = 0;
        initialDate = lastPlayedDate = new Date();
        this.level = level;
        this.family = family;
    }

    public int getPuzzleId() {
        return puzzleId;
    }

    public void setPuzzleId(int puzzleId) {
        this.puzzleId = puzzleId;
    }

    public PuzzleState getPuzzleState() {
        return puzzleState;
    }

    public void setPuzzleState(PuzzleState puzzleState) {
        this.puzzleState = puzzleState;
    }

    public Date getLastPlayedDate() {
        return lastPlayedDate;
    }

    public void setLastPlayedDate(Date lastPlayedDate) {
        this.lastPlayedDate = lastPlayedDate;
    }

    public int getFillPercentage() {
        return fillPercentage;
    }

    public void setFillPercentage(int fillPercentage) {
        this.fillPercentage = fillPercentage;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Takes an int but stores its decimal text; 3 is stored as "3".
     */
    public void setLevel(int level) {
        this.level = Integer.toString(level);
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    /**
     * Conversion from the stored play time is done by Helper.GetTimeInSeconds.
     */
    public int getTimePlayedInSeconds() {
        return Helper.GetTimeInSeconds(timePlayed);
    }

    public Date getInitialDate() {
        return initialDate;
    }

    /**
     * Built from lastPlayedDate with no zero padding; month gets 1 added because Calendar months
     * start at 0, and HOUR is the 12-hour field, so 14:07:09 on the fifth of March gives 3-5-2-7-9
     * after the year.
     */
    public String getFinishDate() {
        Calendar c = Helper.DateToCalendar(lastPlayedDate);
        return
                Integer.toString(c.get(Calendar.YEAR)) + "-" +
                        Integer.toString(c.get(Calendar.MONTH) + 1) + "-" +
                        Integer.toString(c.get(Calendar.DAY_OF_MONTH)) + "-" +
                        Integer.toString(c.get(Calendar.HOUR)) + "-" +
                        Integer.toString(c.get(Calendar.MINUTE)) + "-" +
                        Integer.toString(c.get(Calendar.SECOND));
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public void SetHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void SetNotesUsed(int notesUsed) {
        this.notesUsed = notesUsed;
    }

    public void SetSkipsUsed(int skipsUsed) {
        this.skipsUsed = skipsUsed;
    }

    public void SetWordsFound(int wordsFound) {
        this.wordsFound = wordsFound;
    }

    public int GetHintsUsed() {
        return hintsUsed;
    }

    public int GetNotesUsed() {
        return notesUsed;
    }

    public int GetSkipsUsed() {
        return skipsUsed;
    }

    public int GetWordsFound() {
        return wordsFound;
    }

    public void SetTimed(boolean isTimed) {
        this.isTimed = isTimed;
    }

    public boolean GetTimed() {
        return isTimed;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Reports the flag set by setHasFailed, which starts false.
     */
    public boolean isHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(boolean isFailed) {
        this.hasFailed = isFailed;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    /**
     * Stores into isWeekly, which is read by isWeekly().
     */
    public void setWeeklyPuzzle(boolean isWeeklyPuzzle) {
        isWeekly = isWeeklyPuzzle;
    }

    public boolean isWeekly() {
        return isWeekly;
    }

    public int getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(int issueNumber) {
        this.issueNumber = issueNumber;
    }
}
