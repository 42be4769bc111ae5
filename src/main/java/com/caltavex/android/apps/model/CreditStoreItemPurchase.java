/*
 * Holds one store purchase to be checked: the store item id, the validation receipt and the
 * signature, with a public price field set apart from the constructor.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class CreditStoreItemPurchase implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Public and not set by the constructor, so it stays null until a caller assigns it.
	 */
	public String price;

	private int creditStoreItemId;
	private String validationReceipt;
	/**
	 * Final and without a setter, so the signature given to the constructor cannot change.
	 */
	private final String signature;

	public CreditStoreItemPurchase(int pCreditStoreItemId,
			String pValidationReceipt, String pSignature)
	{
		creditStoreItemId = pCreditStoreItemId;
		validationReceipt = pValidationReceipt;
		signature = pSignature;
	}

	public String getSignature()
	{
		return signature;
	}

	public int getCreditStoreItemId()
	{
		return creditStoreItemId;
	}

	public void setCreditStoreItemId(int creditStoreItemId)
	{
		this.creditStoreItemId = creditStoreItemId;
	}

	public String getValidationReceipt()
	{
		return validationReceipt;
	}

	public void setValidationReceipt(String validationReceipt)
	{
		this.validationReceipt = validationReceipt;
	}
}
