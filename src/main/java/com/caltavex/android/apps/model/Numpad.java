/*
 * Collects the values for a numeric keypad as two lists, main keys and note keys. Each added
 * string is wrapped in a new NumpadKey.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Numpad implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private final ArrayList<NumpadKey> keys = new ArrayList<NumpadKey>();
	private final ArrayList<NumpadKey> noteKeys = new ArrayList<NumpadKey>();

	public void AddKey(String key)
	{
		NumpadKey numpadKey = new NumpadKey();
		numpadKey.value = key;

		keys.add(numpadKey);
	}
	
	public void AddNoteKey(String notekey)
	{
		NumpadKey numpadNoteKey = new NumpadKey();
		numpadNoteKey.value = notekey;

		noteKeys.add(numpadNoteKey);
	}

	/**
	 * Returns the live list, so a caller's changes alter this Numpad.
	 */
	public ArrayList<NumpadKey> getKeys()
	{
		return keys;
	}

	public ArrayList<NumpadKey> getNoteKeys()
	{
		return noteKeys;
	}
}
