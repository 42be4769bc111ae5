/*
 * Serializable holder for a stock item's id, name, item type id, content string and key, with a
 * getter and setter per field and no validation.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class StockPuzzle implements Serializable{
	private static final long serialVersionUID = 1L;
	//Map StockItem for API to controllable object in app
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getItemTypeId() {
		return ItemTypeId;
	}
	public void setItemTypeId(int itemTypeId) {
		ItemTypeId = itemTypeId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}

	public String getItemKey() {
		return ItemKey;
	}
	public void setItemKey(String itemKey) {
		ItemKey = itemKey;
	}


	private int Id;
	private String Name;
	/**
	 * StockSet groups its stock entries by this value.
	 */
	private int ItemTypeId;
	private String Content;
	private String ItemKey;

}
