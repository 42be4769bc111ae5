/*
 * Pairs a product sku with its price text.
 */
package framework.client;

public class GoogleProduct
{

	public String sku;
	public String price;
	
	public GoogleProduct(String skuParam, String priceParam)
	{
		sku = skuParam;
		price = priceParam;
	}
	
}
