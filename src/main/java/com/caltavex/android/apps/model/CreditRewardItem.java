/*
 * Serializable bean for one credit reward entry, holding its id, display order, credit amount,
 * type name, description, daily claim limit and registered-only flag, each read and written
 * through plain accessors.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class CreditRewardItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int CreditRewardItemId;
	private int DisplayOrder;
	private int CreditsAmount;
	private int CreditRewardItemTypeId;
	private String CreditRewardItemTypeName;
	private int MaxClaimsPerDay;
	private boolean RegisteredUserOnly;
	private String Description;
	
	/**
	 * getId and setId map to CreditRewardItemId.
	 */
	public int getId() 
	{
		return CreditRewardItemId;
	}
	
	public void setId(int id) 
	{
		CreditRewardItemId = id;
	}

	public int getDisplayOrder() 
	{
		return DisplayOrder;
	}
	
	public void setDisplayOrder(int displayOrder) 
	{
		DisplayOrder = displayOrder;
	}

	public int getCreditAmount() 
	{
		return CreditsAmount;
	}
	
	public void setCreditAmount(int creditAmount) 
	{
		CreditsAmount = creditAmount;
	}

	/**
	 * getName and setName work on CreditRewardItemTypeName; there is no separate name field.
	 */
	public String getName() 
	{
		return CreditRewardItemTypeName;
	}
	
	public void setName(String name) 
	{
		CreditRewardItemTypeName = name;
	}
	
	public void setDescription(String description)
	{
		Description = description;
	}
	
	public String getDescription()
	{
		return Description;
	}
	
	/**
	 * Tells whether only registered users may claim this reward.
	 */
	public boolean IsRegisteredUserOnly()
	{
		return RegisteredUserOnly;
	}
	
	public void setRegisteredUserOnly(boolean registeredUserOnly)
	{
		RegisteredUserOnly = registeredUserOnly;
	}
	
	public int getMaxClaimsPerDay()
	{
		return MaxClaimsPerDay;
	}
	
	public void setMaxClaimsPerDay(int maxClaimsPerDay)
	{
		MaxClaimsPerDay = maxClaimsPerDay;
	}
}
