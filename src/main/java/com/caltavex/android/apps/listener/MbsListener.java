/*
 * Result callbacks for requests, each passing the response as a raw String for the implementer to
 * parse. RequestFailed receives the name of the request that failed. Some callbacks carry context
 * beyond the response, such as a stock count, the bought item id, the credit purchase or the
 * puzzle header whose state was updated. This lets the implementer match a result to its request.
 */
package com.caltavex.android.apps.listener;

import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.PuzzleHeader;

public interface MbsListener {
	public void DeviceIdReceived(String id);	
	public void RegisterUserResult(String result);	
	public void RequestFailed(String requestName);
	public void GetItemForUserDataResult(String reworeward);
	public void GetItemForStockResult(String reworeward);
	public void ClaimRewardReceived(String result);
	public void UserItemsReceived(String items);
	public void UserDataReceived(String userdata);
	public void StoreItemsReceived(String items);
	public void StockReceived(String items, int stockCount);
	public void FreeStockReceived(String items, int stockCount);
	public void GetWeeklyPuzzleResult(String result);
	public void GetWeeklyPuzzleDateResult(String result);
	public void VoucherRedeemed(String result);
	public void BuyItemResult(String result, int itemId);
	public void BuyCreditsResult(String result, CreditStoreItemPurchase itemPurchase);
	public void AchievementsReceived(String result);
	public void UserAchievementsReceived(String result);
	public void GetGlobalAveragesPerLevelResult(String result);
	public void ShouldSyncUserLog(String result);	
	public void UpdateItemStateResult(String result, PuzzleHeader header);
	public void CreditStoreItemsReceived(String result);
	public void CreditRewardItemsReceived(String result);
}
