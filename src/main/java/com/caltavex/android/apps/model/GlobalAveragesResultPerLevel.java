/*
 * Serializable holder for one level's global average result: item type id, average and sample
 * size.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class GlobalAveragesResultPerLevel implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	private int itemtypeid;
	private int average;
	private int samplesize;

	
	public void SetItemTypeId(int id)
	{
		itemtypeid = id;
	}
	
	public int GetItemTypeId()
	{
		return itemtypeid;
	}
	
	public void SetAverage(int avg)
	{
		average = avg;
	}
	
	public int GetAverage()
	{
		return average;
	}
	
	/**
	 * Has no matching setter in this class.
	 */
	public int GetSampleSize()
	{
		return samplesize;
	}
}
