/*
 * Schedules one-shot alarms that fire AlarmNotifier with a title and content.
 * ScheduleWeeklyPuzzleNotification reads the next weekly puzzle date from stored user data, builds
 * the message text from resource strings and hands both to ScheduleNotification.
 * ScheduleNotification then sets an RTC_WAKEUP alarm for that date.
 */
package framework.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.UserData;

import java.util.Date;

public class PushNotification
{
	
	public static void ScheduleNotification(Context context, Date messageDate, String messageTitle, String messageContent)
	{
		Intent intent = new Intent(context, AlarmNotifier.class);
		intent.putExtra("title", messageTitle);
		intent.putExtra("content", messageContent);
		
		// Request code 0 and the fixed target class give every call an equal intent, since extras
		// are ignored in that comparison, so AlarmManager replaces any alarm set earlier through
		// this method.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time arrives.
		am.set(AlarmManager.RTC_WAKEUP, messageDate.getTime(), sender);
		
		Log.w("push", "scheduled time=" + messageDate);
		
	}
	
	
	/**
	 * schedules a message at the next weekly puzzle date, announcing that puzzle's week number
	 */
	public static void ScheduleWeeklyPuzzleNotification(Context context)
	{ 
		HDDClient hddClient = new HDDClient((ContextWrapper)context);
		UserData userdata = hddClient.loadUserData();
		
		Log.w("push", "userdata" + userdata);
		
		if (userdata != null)
		{
			Log.w("push", "get scheduled puzzle date from userdata" + userdata.getNextWeeklyPuzzleDate());
			if (userdata.getNextWeeklyPuzzleDate() != null)
			{ 
				String messageTitle = Helper.GetResourceString(context, "shared_weeklypuzzle_name");
				String messageContent = Helper.GetResourceString(context, "shared_weeklypuzzle_messagecenter_new_available");
				// The #currentweek# placeholder becomes the week number Helper derives from the
				// puzzle date.
				messageContent = messageContent.replace("#currentweek#", String.valueOf(Helper.GetWeekNumberFromDate(userdata.getNextWeeklyPuzzleDate())));
				
				ScheduleNotification(context, userdata.getNextWeeklyPuzzleDate(), messageTitle, messageContent);
			}
		}
		
	}
	
}
