/*
 * Single callback to delete the entry at an index; NotificationDialog calls it after confirmation.
 */
package com.caltavex.android.apps.view.dialog;

public interface IDeleteTarget {
	void Delete(int index);		
}
