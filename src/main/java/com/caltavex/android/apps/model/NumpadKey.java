/*
 * Plain mutable holder for one numpad key's text and its disabled and selected flags.
 */
package com.caltavex.android.apps.model;

public class NumpadKey {
	public String value;
	public boolean isDisabled;
	public boolean isSelected;
}
