/*
 * Callbacks for app-level data events. The credit store and reward item arrays are passed in
 * directly. The other methods only signal that data arrived or changed, and ActionFailed reports a
 * failure.
 */
package com.caltavex.android.apps.listener;

import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;

public interface AppListener {
	public void CreditStoreItemsReceived(CreditStoreItem[] creditStoreItems);
	public void CreditRewardItemsReceived(CreditRewardItem[] creditRewardItems);
	public void DeviceKeyReceived();
	public void UserDataReceived();
	public void UserItemsChanged();
	public void StoreItemsReceived();
	public void StockReceived();
	public void FreeStockReceived();
	public void AchievementsReceived();
	public void AchievementsChanged();
	public void WeeklyPuzzleReceived();
	public void NewStockItemTypeReceived();
	public void ActionFailed();
}
