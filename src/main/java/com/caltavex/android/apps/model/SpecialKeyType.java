/*
 * Kinds of special numpad key: Hint and Refresh.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

public enum SpecialKeyType implements Serializable {
	Hint,
	Refresh
}
