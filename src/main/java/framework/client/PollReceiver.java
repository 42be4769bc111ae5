/*
 * Handles a broadcast by loading stored user data. When that data holds a next weekly puzzle date,
 * it asks PushNotification to schedule the alarm for that puzzle, and PushNotification loads the
 * data again itself. The context must be a ContextWrapper, or the cast throws.
 */
package framework.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.model.UserData;

public class PollReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context c, Intent intent) 
	{
		HDDClient hddClient = new HDDClient((ContextWrapper)c);
		UserData userdata = hddClient.loadUserData();
		
		Log.w("push", "userdata available = " + userdata);
		if (userdata != null)
			Log.w("push", "weekly date available = " + userdata.getNextWeeklyPuzzleDate());
		
		if (userdata != null && userdata.getNextWeeklyPuzzleDate() != null)
		{ 
			PushNotification.ScheduleWeeklyPuzzleNotification(c);
			Log.w("push", "pollreceiver schedule message");
		}
	}

	
}
