/*
 * Holds one user's stored state: email, credits, several flags, puzzle headers in three maps keyed
 * by an int puzzle id (current, finished and weekly), achievements, statistics and notification
 * messages. Access to the puzzle maps is synchronized on the instance. Adding a weekly puzzle or
 * asking for the newest one first removes every INITIAL weekly entry except the newest. Getters
 * for fields that deserialization can leave null rebuild them on demand, so callers need no null
 * checks.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Email;

	private int Credits;
	
	private boolean FreeCreditsClaimed;
    
    private boolean hasShownDefaultMessages = false;

    private int hasAddedUpdateMessage = 0;

    private Date nextWeeklyPuzzleDate = null;
    
    //true if "next weekly puzzle notification" is displayed to the user, otherwise false.
    private boolean nextWeeklyPuzzleNotificationShown = false;

	private final HashMap<Integer, PuzzleHeader> currentPuzzles;
	private final HashMap<Integer, PuzzleHeader> finishedPuzzles;
	/**
	 * Read this through weeklyPuzzles() rather than directly, so that a null value is replaced
	 * first.
	 */
	private HashMap<Integer, PuzzleHeader> weeklyPuzzlesObject = new HashMap<Integer, PuzzleHeader>();

    private ArrayList<UserAchievement> userAchievements;

    /**
     * Java deserialization doesn't run these initializers, so the fields can come back null; their
     * getters recreate them.
     */
    private AchievementData achievementData = AchievementData.createAchievementInstance();

    private StatisticsData statisticsData = StatisticsData.CreateStatisticsInstance();

    private ArrayList<NotificationMessage> userMessages = new ArrayList<NotificationMessage>();

	public UserData() {
		currentPuzzles = new HashMap<Integer, PuzzleHeader>();
		finishedPuzzles = new HashMap<Integer, PuzzleHeader>();
	}

	private HashMap<Integer, PuzzleHeader> weeklyPuzzles() {
		// may be null after reading older stored data
		if (this.weeklyPuzzlesObject == null) {
			this.weeklyPuzzlesObject = new HashMap<Integer, PuzzleHeader>();
		}
		return this.weeklyPuzzlesObject;
	}


	public int getCredits() {
		return Credits;
	}

	public void setCredits(int credits) {
		Credits = credits;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}
	
	public void setFreeCreditsClaimed(boolean freeCreditsClaimed) {
		FreeCreditsClaimed = freeCreditsClaimed;		
	}
	
	public boolean getFreeCreditsClaimed() {
		return FreeCreditsClaimed;
	}
    
    public void setHasShownDefaultMessages(boolean hasShownDefaultMessages) {
        this.hasShownDefaultMessages = hasShownDefaultMessages;
    }

    public int getHasAddedUpdateMessage(){
        return this.hasAddedUpdateMessage;
    }

    public void setHasAddedUpdateMessage(int hasAddedUpdateMessage){
        this.hasAddedUpdateMessage = hasAddedUpdateMessage;
    }

    public boolean HasShownDefaultMessages() {
        return this.hasShownDefaultMessages;
    }

	/**
	 * Returns the live map, not a copy; only the fetch holds the lock, so changes made through the
	 * returned map are not synchronized.
	 */
	public synchronized HashMap<Integer, PuzzleHeader> getCurrentPuzzles() {
		return currentPuzzles;
	}

	// return list rather than hashmap and only list.
	public synchronized ArrayList<PuzzleHeader> getCurrentPuzzlesValues() {
		// Copies the values into a new list, so callers can iterate over it or change it without
		// touching the map.
		return new ArrayList<PuzzleHeader>(currentPuzzles.values());
	}

	public synchronized void addCurrentPuzzle(int uniquePuzzleId, PuzzleHeader puzzleHeader) {
		currentPuzzles.put(uniquePuzzleId, puzzleHeader);
	}
	
	/**
	 * Prunes before inserting, so the new entry survives this call, and the previously newest
	 * INITIAL puzzle stays until the next prune. Example: INITIAL entries at times 100 and 200 are
	 * cut to the one at 200, then the new entry is added, leaving two.
	 */
	public synchronized void addWeeklyPuzzle(int uniquePuzzleId, PuzzleHeader puzzleHeader) {
        this.ClearOldWeeklyPuzzles();

		weeklyPuzzles().put(uniquePuzzleId, puzzleHeader);
        puzzleHeader.setWeeklyPuzzle(true);
	}
	
	public synchronized ArrayList<PuzzleHeader> getWeeklyPuzzles() {
		return new ArrayList<PuzzleHeader>(weeklyPuzzles().values());
	}
	
	//Used to clear old unfinished weekly puzzles on new puzzle enabled.
	public synchronized void removeWeeklyPuzzle(int uniquePuzzleId) {
		weeklyPuzzles().remove(uniquePuzzleId);
	}
	
	public synchronized PuzzleHeader getCurrentPuzzle(Integer id) {
		return currentPuzzles.get(id);
	}

	public synchronized void removeCurrentPuzzle(Integer id) {
		currentPuzzles.remove(id);
	}

	public synchronized void clearCurrentPuzzles() {
		currentPuzzles.clear();
	}

	public synchronized int getCurrentPuzzlesSize() {
		return currentPuzzles.size();
	}

	public synchronized HashMap<Integer, PuzzleHeader> getFinishedPuzzles() {
		return finishedPuzzles;
	}

	public synchronized ArrayList<PuzzleHeader> getFinishedPuzzlesValues() {
		return new ArrayList<PuzzleHeader>(finishedPuzzles.values());
	}

    public ArrayList<NotificationMessage> getUserMessages() {
        // Recreates the list when stored data left it null; the returned list is the live one, so
        // additions stay with this object.
        if (this.userMessages == null){
            this.userMessages = new ArrayList<NotificationMessage>();
        }
        return this.userMessages;
    }



    public void setUserMessages(ArrayList<NotificationMessage> userMessages) {
        this.userMessages = userMessages;
    }

    public synchronized void addFinishedPuzzle(int uniquePuzzleId, PuzzleHeader puzzleHeader) {
		finishedPuzzles.put(uniquePuzzleId, puzzleHeader);
	}

	public synchronized PuzzleHeader getFinishedPuzzle(Integer id) {
		return finishedPuzzles.get(id);
	}

	public synchronized void removeFinishedPuzzle(Integer id) {
		finishedPuzzles.remove(id);
		
	}

	public synchronized void clearFinishedPuzzles() {
		finishedPuzzles.clear();
		
	}

	public synchronized int getFinishedPuzzlesSize() {
		return finishedPuzzles.size();
	}

	public ArrayList<UserAchievement> getUserAchievements() {
		// Unlike the other collection getters, this returns null until setUserAchievements is
		// called.
		return userAchievements;
	}

	public void setUserAchievements(ArrayList<UserAchievement> userAchievements) {
		this.userAchievements = userAchievements;
	}

	public AchievementData getAchievementData() {
        if (this.achievementData == null) {
            this.achievementData = AchievementData.createAchievementInstance();
        }
		return this.achievementData;
	}

	public StatisticsData GetStatisticsData() {
        if (this.statisticsData == null) {
            this.statisticsData = StatisticsData.CreateStatisticsInstance();
        }
		return this.statisticsData;
	}

    public Date getNextWeeklyPuzzleDate() {
        return nextWeeklyPuzzleDate;
    }

    public void setNextWeeklyPuzzleDate(Date nextWeeklyPuzzleDate) {
        this.nextWeeklyPuzzleDate = nextWeeklyPuzzleDate;
    }
    
    public void setNextWeeklyPuzzleNotificationShown(boolean shown) {
        this.nextWeeklyPuzzleNotificationShown = shown;
    }
    
    public boolean IsNextWeeklyPuzzleNotificationShown() {
    	return this.nextWeeklyPuzzleNotificationShown;
    }
    
    
    //clear old unfinished weekly puzzles, keeping only the newest INITIAL one.
    private void ClearOldWeeklyPuzzles() {
    	// Works on a snapshot list, so removing map entries below doesn't disturb these loops.
    	ArrayList<PuzzleHeader> weekly = this.getWeeklyPuzzles();
    	ArrayList<PuzzleHeader> itemsToRemove = new ArrayList<PuzzleHeader>();
    	PuzzleHeader newestWeeklyPuzzle = null;
    	long newestInitialDate = 0;
    	int x = 0;
    	
    	//get most recent INITIAL weekly puzzle
    	for(x=0; x < weekly.size(); x++) {
    		// The strict > keeps the first of equally dated puzzles in HashMap order. An INITIAL
    		// puzzle whose date time is 0 or less never becomes newest, and if that holds for all
    		// of them, every INITIAL entry is removed.
    		if(weekly.get(x).getPuzzleState() == PuzzleState.Initial && weekly.get(x).getInitialDate().getTime() > newestInitialDate) {
    			newestInitialDate = weekly.get(x).getInitialDate().getTime();
    			newestWeeklyPuzzle = weekly.get(x);
    		}
    	}
    	
    	// collect old INITIAL weekly puzzles, in order to delete them at the end
    	for(int y=0; y < weekly.size(); y++) {
    		if(weekly.get(y).getPuzzleState() == PuzzleState.Initial) {
    			if(weekly.get(y) != newestWeeklyPuzzle) {
    				itemsToRemove.add(weekly.get(y));
    			}
    		}
    	}
    	
    	// delete old weekly puzzles!
    	for(x=0; x < itemsToRemove.size(); x++) {
    		// Removes by getPuzzleId(), which finds the entry only if it was stored under that id.
    		this.removeWeeklyPuzzle(itemsToRemove.get(x).getPuzzleId());
    	}
    	
    }
    
    //returns the newest individual INITIAL weekly puzzle from puzzle list.
    //it also removes the old weekly puzzle items, if exist.
    public PuzzleHeader getNewestWeeklyPuzzle() {
    	this.ClearOldWeeklyPuzzles();
    	
    	ArrayList<PuzzleHeader> weekly = this.getWeeklyPuzzles();
    	// Pruning leaves at most one INITIAL entry, so the first one found is the newest; returns
    	// null when none is INITIAL.
    	for(int x=0; x < weekly.size(); x++) {
    		if(weekly.get(x).getPuzzleState() == PuzzleState.Initial) {
    			return weekly.get(x);
    		}
    	}
    	
		return null;
    }
    
    //delete unfinished weekly puzzles older than the most recent weekly puzzle
    public void DeleteUnfinishedWeeklyPuzzles() {
        ArrayList<PuzzleHeader> weekly = this.getWeeklyPuzzles();

        Date newestTimedate = null;
        for(int x=0; x < weekly.size(); x++){

            // Finds the latest initial date across all weekly puzzles, whatever their state.
            if(newestTimedate == null || weekly.get(x).getInitialDate().getTime() > newestTimedate.getTime()) {
                newestTimedate =  weekly.get(x).getInitialDate();
            }
        }

        if(newestTimedate != null){ 
            for(int x=0; x < weekly.size(); x++){
                // Removes non-Finished puzzles strictly older than that date from both the weekly
                // and current maps; a tie with the newest date is kept. Example: A at 100 INITIAL,
                // B at 200 Finished and C at 300 INITIAL keep B and C and remove A.
                if(weekly.get(x).getPuzzleState() != PuzzleState.Finished && weekly.get(x).getInitialDate().getTime() < newestTimedate.getTime()){
                    this.removeWeeklyPuzzle(weekly.get(x).getPuzzleId());
                    this.removeCurrentPuzzle(weekly.get(x).getPuzzleId());
                }
            }
        }
    }
}
