/*
 * Wraps a ShopClient in a lazily created singleton that collects product prices and forwards
 * purchase and consume results. setProducts clears the cached prices and hands the SKUs to the
 * client. queryPrices then asks for prices, which arrive one at a time through onShopPriceResult
 * until a result with both values null ends the query and runs the stored callback. Purchase and
 * consume results go to shopListener on the UI thread of AndroidS.context. purchase passes the
 * static instance as the listener, so instantiate must run before it.
 */
package com.caltavex.android.apps.controller;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.caltavex.android.apps.App;

import framework.androidonly.AndroidS;
import framework.client.GoogleProduct;
import framework.client.IShopListener;
import framework.client.ShopClient;
import framework.util.UserLog;

import java.util.Arrays;
import java.util.HashMap;

public class ShopController implements IShopListener
{
	public IShopListener shopListener;

	public static ShopController instance;
	/**
	 * Non-null while a price query is pending; queryPrices ignores further requests until
	 * onShopPriceResult runs and clears it.
	 */
	private Runnable queryPricesCallback;

	public HashMap<String, GoogleProduct> productMap = new HashMap<>();

	public final ShopClient shopClient;

	public static void instantiate()
	{
		if (ShopController.instance == null)
			ShopController.instance = new ShopController();
	}

	public ShopController()
	{
		shopClient = new ShopClient(this);
	}

	public void setProducts(String[] products) {
		Log.w("IAB - ShopController", "setProducts " + Arrays.toString(products));
		productMap.clear();
		shopClient.setSkus(products);
	}

	public void queryPrices(Runnable callback) {
		Log.w("IAB - ShopController", "queryPrices");
		if (this.queryPricesCallback == null) {
			this.queryPricesCallback = callback;
			shopClient.getPrices();
		}
	}

	public void purchase(String product)
	{
		Log.w("IAB - ShopController", "purchase " + product);
		App.WriteLog("Start purchase of SKU: " + product, UserLog.Catagory.Credits);
		shopClient.buyItem((Activity) AndroidS.context, product, instance);
	}


	@Override
	public void onShopPriceResult(String price, String sku)
	{
		Log.w("IAB - ShopController", "handleShopPriceReady " + price + ", " + sku);

		// Both values null marks the end of a price query: the pending callback runs once and is
		// then cleared so the next queryPrices can start.
		if (price == null && sku == null) {
			if (this.queryPricesCallback != null) {
				queryPricesCallback.run();
				queryPricesCallback = null;
			}
		}
		else if (productMap.get(sku) == null && price != null) {
			// Only the first price reported for a SKU is kept; a later one for the same SKU is
			// dropped until setProducts clears the map.
			productMap.put(sku, new GoogleProduct(sku, price));
		}
	}

	@Override
	public void onShopPurchaseResult(final String sku, final String error, final boolean isPurchased, final Purchase purchase) {
		Log.w("IAB - ShopController", "handlePurchaseResult " + sku + ", " + error);
		App.WriteLog("Handle purchase result", UserLog.Catagory.Credits);

		if( shopListener != null) {
			App.WriteLog("Consuming purchase init", UserLog.Catagory.Credits);
			this.runOnUiThread(() -> shopListener.onShopPurchaseResult(sku, error, isPurchased, purchase));
		}
	}

	@Override
	public void onShopConsumeResult(final String sku, final String error, final boolean isConsumed) {
		Log.w("IAB - ShopController", "handleConsumeResult " + sku + " " + error);
		App.WriteLog("Handle consume result", UserLog.Catagory.Credits);

		if (shopListener != null) {
			App.WriteLog("Consuming result ", UserLog.Catagory.Credits);
			this.runOnUiThread(() -> shopListener.onShopConsumeResult(sku, error, isConsumed));
		}
	}

	/**
	 * The cast requires AndroidS.context to be an Activity; results are posted to its UI thread
	 * rather than delivered on the calling thread.
	 */
	private void runOnUiThread(Runnable r) {
		((Activity)AndroidS.context).runOnUiThread(r);
	}
}
