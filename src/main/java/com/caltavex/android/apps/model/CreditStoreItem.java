/*
 * Serializable bean for one item in the credit store, holding its id, display order, credit
 * amount, name, store code, image type and action credits through plain accessors.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class CreditStoreItem implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept apart from CreditAmount; each has its own getter and setter.
	 */
	private int ActionCredits;
	private int Id;
	private int DisplayOrder;
	private int CreditAmount;
	private String Name;
	/**
	 * The code under which the item is listed in the store, read back by getStoreCode.
	 */
	private String StoreCode;
	private String ImageType;

	public int getId() 
	{
		return Id;
	}
	
	public void setId(int id) 
	{
		Id = id;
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
		return CreditAmount;
	}
	
	public void setCreditAmount(int creditAmount) 
	{
		CreditAmount = creditAmount;
	}

	public String getName() 
	{
		return Name;
	}
	
	public void setName(String name) 
	{
		Name = name;
	}

	public String getStoreCode() 
	{
		return StoreCode;
	}
	
	public void setStoreCode(String storeCode) 
	{
		StoreCode = storeCode;
	}

	public String getImageType() 
	{
		return ImageType;
	}
	
	public void setImageType(String imageType) 
	{
		ImageType = imageType;
	}
	
	public void setActionCredits(int actionCredits) 
	{
		ActionCredits = actionCredits;
	}
	
	public int getActionCredits()
	{
		return ActionCredits;
	}
}
