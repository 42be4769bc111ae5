/*
 * Holds the type of a non-digit numpad key and whether it is currently selected, read and changed
 * only through its getters and setters.
 */
package com.caltavex.android.apps.model;

public class NumpadSpecialKey {
	private static final long serialVersionUID=1L;
	private boolean isSelected;
	/**
	 * Stays null until setKeyType is called.
	 */
	private SpecialKeyType keyType;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public SpecialKeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(SpecialKeyType keyType) {
		this.keyType = keyType;
	}
}
