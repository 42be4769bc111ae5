/*
 * Serializable bean for a store entry: id, item type, credit price, display order and value,
 * family and culture code. Only the culture-code getter adds logic.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public class StoreItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public StoreItem() {
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}


	public int getItemTypeId() {
		return ItemTypeId;
	}

	public void setItemTypeId(int itemTypeId) {
		ItemTypeId = itemTypeId;
	}

	public int getCreditPrice() {
		return CreditPrice;
	}

	public void setCreditPrice(int creditPrice) {
		CreditPrice = creditPrice;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getDisplayValue() {
		return DisplayValue;
	}

	public void setDisplayValue(String displayValue) {
		DisplayValue = displayValue;
	}

	public String getItemFamily() {
		return ItemFamily;
	}

	public void setItemFamily(String itemFamily) {
		ItemFamily = itemFamily;
	}

	/**
	 * A null culture code is reported as "*", so callers never get null here, while the field
	 * itself stays null until it is set.
	 */
	public String getCultureCode() {
		if (CultureCode == null) {
			return "*";
		}
		return CultureCode;
	}

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

	private int Id;
	private int ItemTypeId;
	private int CreditPrice;
	private int DisplayOrder;
	private String DisplayValue;
	private String ItemFamily;
	private String CultureCode;

}
