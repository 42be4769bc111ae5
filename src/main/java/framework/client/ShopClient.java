/*
 * Wraps a Google Play BillingClient for one-time in-app products and forwards results to an
 * IShopListener. Callers set ids with setSkus, then getPrices reports their prices. buyItem
 * launches a purchase flow whose outcome arrives in onPurchasesUpdated. Bought or already-owned
 * purchases are reported and then consumed, and each consume outcome returns through
 * onShopConsumeResult.
 */
package framework.client;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopClient implements PurchasesUpdatedListener
{

	/**
	 * Starts empty; getPrices reads it when building the query and again inside the async
	 * callback, so a setSkus call in between changes which ids are matched.
	 */
	private String[] skus = {};
	/**
	 * Receives every result except buyItem's early failures, which go to the listener passed to
	 * that call.
	 */
	private final IShopListener shoplistener;
	private BillingClient billingClient;
	/**
	 * Last product buyItem handed to the billing flow; it stays set afterwards and only labels
	 * failed purchase and consume results, with "unknown" used while it is null.
	 */
	private ProductDetails purchasingProductDetails;
	
	public ShopClient(IShopListener listener)
	{
		this.shoplistener = listener;

		// Pending one-time purchases are allowed; getPreviousPurchased skips them until they reach
		// the PURCHASED state.
		PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
		    
		billingClient = BillingClient.newBuilder(AndroidS.context)
			.enablePendingPurchases(pendingPurchasesParams)
			.setListener(this)
			.build();

		// Start the setup. This is asynchronous. Not using now
		billingClient.startConnection(new BillingClientStateListener() {
		    @Override
		    public void onBillingSetupFinished(BillingResult billingResult) 
		    {
		    }

		    @Override
		    public void onBillingServiceDisconnected() 
		    {

		    }
		});
	}
	
	public void setSkus(String[] skuParams)
	{
		Log.w("IAB - ShopClient", "setSkus " + Arrays.toString(skuParams));
		this.skus = skuParams;
	}
	
	public void getPrices()
	{
		Log.w("IAB - ShopClient", "getPrices");
		
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for (String sku : skus)
		{
			QueryProductDetailsParams.Product item = QueryProductDetailsParams.Product.newBuilder()
					.setProductId(sku)
					.setProductType(BillingClient.ProductType.INAPP)
					.build();
			productList.add(item);
		}

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();

		billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
			// On failure it only logs, so the listener gets neither prices nor the closing null
			// call.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				Log.w("IAB - ShopClient", "getPrices - failed: " + billingResult.getDebugMessage());
				return;
			}

			List<ProductDetails> products = productDetailsResult.getProductDetailsList();
			
			// Matching walks skus rather than the response, so results follow the caller's order,
			// and ids missing from the response or lacking a one-time offer are logged and
			// skipped.
			for (String sku : skus)
			{
				ProductDetails product = getProductDetailBySku(sku, products);
				boolean productOnline = product != null && product.getOneTimePurchaseOfferDetails() != null;
				
				if (productOnline)
				{
					ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
					String formattedPrice = offer.getFormattedPrice();
					Log.w("IAB - ShopClient", "getPrices - product online " + sku);
					
					shoplistener.onShopPriceResult(formattedPrice, sku);
				}
				else
				{
					Log.w("IAB - ShopClient", "getPrices - price error " + sku);
				}
			}

			// Two nulls mark the end of the price results and are sent once, even when no price
			// was found.
			shoplistener.onShopPriceResult(null, null);
		});
	}
	
	/**
	 * Failures before the flow opens go to the given listener with the error flag set; the flow's
	 * own result arrives later in onPurchasesUpdated.
	 */
	public void buyItem(Activity activity, String sku, IShopListener listener)
	{
		Log.w("IAB - ShopClient", "buyItem - " + sku);

		QueryProductDetailsParams.Product actualItem = QueryProductDetailsParams.Product.newBuilder()
				.setProductId(sku)
				.setProductType(BillingClient.ProductType.INAPP)
				.build();

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(List.of(actualItem))
				.build();

		billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				listener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
				return;
			}

			ProductDetails productDetails = getProductDetailBySku(sku, productDetailsResult.getProductDetailsList());

			if (productDetails == null)
			{
				listener.onShopPurchaseResult(sku, "SKU_NOT_FOUND", true, null);
				return;
			}

			// Stored before launching so that later errors without a product can be labelled with
			// this sku.
			purchasingProductDetails = productDetails;

			BillingFlowParams.ProductDetailsParams sku2 = BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(productDetails)
					.build();

			BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(List.of(sku2))
					.build();

			billingClient.launchBillingFlow(activity, purchaseParams);
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		Log.w("IAB - ShopClient", "onPurchasesUpdated: " + billingResult + ", " + purchases);

		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
		{
			// An OK result without purchases is still reported as an error under the sku
			// "unknown".
			if (purchases == null || purchases.isEmpty())
			{
				shoplistener.onShopPurchaseResult("unknown", "No purchases found", true, null);
				return;
			}

			for (Purchase purchase : purchases)
			{
				// Each product id gets its own report and its own consume request, with raw text
				// "OK#json#" followed by the purchase JSON, so a purchase listing two ids is
				// consumed twice.
				for (String sku : purchase.getProducts())
				{
					shoplistener.onShopPurchaseResult(sku, "OK#json#" + purchase.getOriginalJson(), false, purchase);
					consumePurchase(purchase);
				}
			}
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
		{
			// An already-owned item is recovered by replaying the owned purchases, which reports
			// and consumes them.
			getPreviousPurchased();
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			// cancelled by the user, nothing to report
		}
		else
		{
			String sku = purchasingProductDetails != null ? purchasingProductDetails.getProductId() : "unknown";
			shoplistener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
		}
	}

	/**
	 * Reports and consumes each owned one-time purchase in the PURCHASED state with the prefix
	 * "OK2#json#" instead of "OK#json#"; a failed query reports nothing.
	 */
	public void getPreviousPurchased()
	{
		Log.w("IAB - ShopClient", "getPreviousPurchased");

		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP)
				.build();

		billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				for (Purchase purchase : purchases)
				{
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
					{
						for (String sku : purchase.getProducts())
						{
							shoplistener.onShopPurchaseResult(sku, "OK2#json#" + purchase.getOriginalJson(), false, purchase);
							consumePurchase(purchase);
						}
					}
				}
			}
		});
	}

	/**
	 * Consumes by purchase token so the item can be bought again; the callback reports each
	 * product id of this captured purchase.
	 */
	public void consumePurchase(Purchase purchase)
	{
		Log.w("IAB - ShopClient", "consumePurchase " + purchase.getProducts());

		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				for (String sku : purchase.getProducts())
				{
					// Success text looks like CONSUMEOK#json#{...}#signature#abc, where {...} is
					// the purchase JSON and abc its signature.
					shoplistener.onShopConsumeResult(sku, "CONSUMEOK#json#" + purchase.getOriginalJson() + "#signature#" + purchase.getSignature(), false);
				}
			}
			else
			{
				Log.w("IAB - ShopClient", "onConsumeFinished - error " + billingResult.getDebugMessage());
				// The error label comes from purchasingProductDetails, not from this purchase's
				// own product ids.
				String sku = purchasingProductDetails != null ? purchasingProductDetails.getProductId() : "unknown";
				shoplistener.onShopConsumeResult(sku, "CONSUMEERROR#msg#" + billingResult.getDebugMessage(), true);
			}
		});
	}

	/**
	 * Linear search by exact product id that returns the first match, or null if none matches;
	 * iterating a null list would throw.
	 */
	private ProductDetails getProductDetailBySku(String sku, List<ProductDetails> products)
	{
		for (ProductDetails product : products)
		{
			if (product.getProductId().equals(sku))
			{
				return product;
			}
		}

		return null;
	}
}
