/*
 * Serializable message shown to the user, with image type, title, body, action, action parameter,
 * font size, read state and list index.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class NotificationMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Final and set only by the constructor; the other fields have setters.
	 */
	private final String imageType;
	private final String title;
	private String body;
	private String action;
	private String actionParam;
	/**
	 * Not taken by the constructor, so it is 0 until SetIndex is called.
	 */
	private int index;
	private int fontSize;
	/**
	 * Passed in by the constructor and changed by setRead when the message's read state changes.
	 */
	private boolean isRead;
	
	public NotificationMessage(String imageType,
			String title, 
			String body,
			String action,
			String actionParam, 
			int fontSize,
			boolean isRead)
	{
		this.imageType = imageType;
		this.title = title;
		this.body = body;
		this.action = action;
		this.actionParam = actionParam;
		this.fontSize = fontSize;
		this.isRead = isRead;
	}
	
	public String GetImageType()
	{
		return imageType;
	}
	
	public String GetBody()
	{
		return body;
	}
	
	public void SetBody(String body)
	{
		this.body = body;
	}
	
	public String GetTitle()
	{
		return title;
	}
	
	public int GetIndex()
	{
		return index;
	}
	
	public void SetIndex(int index)
	{
		this.index = index;
	}
	
	public void SetFontSize(int size)
	{
		fontSize = size;
	}
	
	public int GetFontSize()
	{
		return fontSize;
	}
	
	public void SetAction(String action)
	{
		this.action = action;
	}
	
	public String GetAction()
	{
		return action;
	}
	
	public void SetActionParam(String actionParam)
	{
		this.actionParam = actionParam;
	}
	
	public String GetActionParam()
	{
		return actionParam;
	}
	
	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}
	
	public boolean IsRead()
	{
		return isRead;
	}
}
