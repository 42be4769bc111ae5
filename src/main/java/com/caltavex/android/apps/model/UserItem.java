/*
 * Plain holder for an item id, a state string and a key; the fields are public and are also
 * reachable through getters and setters.
 */
package com.caltavex.android.apps.model;

public class UserItem {
	
	
	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public String getItemState() {
		return ItemState;
	}
	public void setItemState(String itemState) {
		ItemState = itemState;
	}

	public String getItemKey(){return ItemKey;}
	public void setItemKey(String itemKey){ ItemKey = itemKey;}



	public int ItemId;
	public String ItemState;
	public String ItemKey;

}
