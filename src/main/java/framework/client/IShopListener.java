/*
 * Callbacks through which ShopClient reports prices, purchase outcomes and consume outcomes.
 */
package framework.client;

import com.android.billingclient.api.Purchase;

public interface IShopListener 
{

	void onShopPriceResult(String sku, String price);
	void onShopPurchaseResult(String result, String raw, boolean errorOccured, Purchase purchase);
	void onShopConsumeResult(String result, String id, boolean errorOccured);
	
}
