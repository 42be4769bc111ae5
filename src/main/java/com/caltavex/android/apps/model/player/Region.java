package com.caltavex.android.apps.model.player;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stored through Java serialization. Keep serialVersionUID fixed, or data saved earlier will fail
 * to load.
 */
public class Region implements Serializable {

	static final long serialVersionUID = 6377804578996804541L;

	/**
	 * the region number
	 */
	public int regionID;

	/**
	 * which Cells are part of this Region
	 */
	public ArrayList<Cell> regionCells;

	/**
	 * whether this region has a border
	 */
	public boolean hasBorder;

}
