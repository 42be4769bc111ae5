package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * One achievement as the server sends it (Gson fills the fields by name); whether the user has
 * reached it is kept locally. Stored through Java serialization with the other achievements.
 */
public class Achievement implements Serializable 
{
	/**
	 * Changing this value makes achievements already stored fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field names must match the server's JSON keys, which Gson reads by reflection; renaming
	 * a field leaves it unfilled.
	 */
	private int Id;
	private String Name;
	private String ImageType;
	private int CreditsOnUnlock;
	private boolean AchievedByUser;

	public int getId() 
	{
		return Id;
	}

	public String getName() 
	{
		return Name;
	}

	public String getImageType() 
	{
		return ImageType;
	}

	public int getCreditsOnUnlock() 
	{
		return CreditsOnUnlock;
	}
	
	public void setCreditsOnUnlock(int creditsOnUnlock) 
	{
		CreditsOnUnlock = creditsOnUnlock;
	}

	public boolean isAchievedByUser() 
	{
		return AchievedByUser;
	}
	
	public void setAchievedByUser(boolean achievedByUser) 
	{
		AchievedByUser = achievedByUser;
	}
}
