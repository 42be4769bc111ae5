package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * Holds only an achievement id; stored with the user data through Java serialization.
 */
public class UserAchievement implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int getAchievementId() {
		return AchievementId;
	}

	public void setAchievementId(int achievementId) {
		AchievementId = achievementId;
	}


	private int AchievementId;

}//class UserAchievement
