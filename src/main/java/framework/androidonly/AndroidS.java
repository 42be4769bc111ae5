/*
 * Holds a process-wide Android Context in one public static field, which ShopClient reads.
 */
package framework.androidonly;

import android.content.Context;

public class AndroidS 
{
	public static Context context;
}
