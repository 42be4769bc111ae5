package com.caltavex.android.apps.model;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * Per item type, an ordered list of stock item ids; the content of each is stored on disk through
 * HDDClient.
 */
public class StockSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Hashtable<Integer, ArrayList<Integer>> stockItemsByItemType;


	public StockSet() {
		stockItemsByItemType = new Hashtable<Integer, ArrayList<Integer>>();
	}

	/**
	 * Adding same item twice wont affect the stock
	 * 
	 * @param stockItem Stock item to be added, both for hdd and total stock list
	 */
	public synchronized void AddStockPuzzle(StockPuzzle stockItem) {

		// setup list for item type
		if (!stockItemsByItemType.containsKey(stockItem.getItemTypeId())) {
			// The list is created even if the item turns out to be present already, so
			// getItemTypes can list a type with no stock.
			stockItemsByItemType.put(stockItem.getItemTypeId(), new ArrayList<Integer>());

		}


		// if item is not in list -> add to hdd and itemtypelist
		if (!HasStockPuzzle(stockItem.getItemTypeId(), stockItem.getId())) {
			// Store content
			new HDDClient(App.context()).saveStockPuzzle(stockItem);
			// Store entry in list
			stockItemsByItemType.get(stockItem.getItemTypeId()).add(stockItem.getId());
		}
	}

	/**
	 * Removes only the id from the list; nothing is deleted on disk here. Integer.valueOf forces
	 * remove(Object) instead of remove by index.
	 */
	public synchronized boolean RemoveStockPuzzle(StockPuzzle stockItem) {
		if (stockItemsByItemType.containsKey(stockItem.getItemTypeId())) {
			return stockItemsByItemType.get(stockItem.getItemTypeId()).remove(Integer.valueOf(stockItem.getId()));
		}

		return false;
	}

	public synchronized boolean RemoveStockPuzzle(Integer itemTypeId, Integer stockItemId) {
		if (stockItemsByItemType.containsKey(itemTypeId)) {
			return stockItemsByItemType.get(itemTypeId).remove(stockItemId);
		}

		return false;
	}

	public synchronized boolean HasStockPuzzle(int itemTypeId, int stockItemId) {

		return stockItemsByItemType.containsKey(itemTypeId)
				&& stockItemsByItemType.get(itemTypeId).contains(stockItemId);

	}

	/**
	 * Returns the live key set without locking; changes through it alter the stock.
	 */
	public Set<Integer> getItemTypes() {
		return stockItemsByItemType.keySet();
	}

	public int getItemTypeCount() {
		return stockItemsByItemType.size();
	}

	public int getStockCountForItemType(int itemType) {
		if (stockItemsByItemType.containsKey(itemType)) {
			return stockItemsByItemType.get(itemType).size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the live list for a known type, so callers' edits change the stock; an unknown type
	 * gets a new empty list.
	 */
	public ArrayList<Integer> getStockForItemType(int itemType) {
		if (stockItemsByItemType.containsKey(itemType)) {
			return stockItemsByItemType.get(itemType);
		} else {
			return new ArrayList<Integer>();
		}
	}

	//Takes the first StockItemId for the item type off the stock, -1 if there is none.
	public synchronized int getItemFromStock(int itemTypeId) {
		// An unknown type (null list) or an empty list both land in the catch and return -1.
		try{
			ArrayList<Integer> items = stockItemsByItemType.get(itemTypeId);
			int returnValue = items.get(0);
			items.remove(0);
			return returnValue;
		}
		catch(Exception ex){
			return -1;
		}
	}

	public int getItemIdByItemType(int itemTypeId) {
		// Peeks without removing. Like getItemFromStock, an unknown item type
		// returns -1 here.
		ArrayList<Integer> items = stockItemsByItemType.get(itemTypeId);
		if (items != null && items.size() > 0)
		{
			return items.get(0);
		}
		else
		{
            return -1;
		}
	}
}
