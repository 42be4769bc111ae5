package com.caltavex.android.apps.model;

/**
 * Holds only an achievement id; serialVersionUID has no effect since the class is not
 * Serializable.
 */
public class UserAchievement {
	private static final long serialVersionUID = 1L;
	
	public int getAchievementId() {
		return AchievementId;
	}

	public void setAchievementId(int achievementId) {
		AchievementId = achievementId;
	}


	private int AchievementId;

}//class UserAchievement
