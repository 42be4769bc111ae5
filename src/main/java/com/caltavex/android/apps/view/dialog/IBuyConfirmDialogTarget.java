/*
 * Callback to toggle a buying flag and buy a store item by index, id and name.
 */
package com.caltavex.android.apps.view.dialog;

public interface IBuyConfirmDialogTarget {
	void setBuying(boolean value);		
	void BuyStoreItem(int index, String itemId, String itemName);
}
