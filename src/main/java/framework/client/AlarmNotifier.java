/*
 * Receives the broadcasts that PushNotification schedules through AlarmManager. It turns their
 * title and content extras into a system notification that opens this app's StartActivity when
 * tapped.
 */
package framework.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;

public class AlarmNotifier extends BroadcastReceiver
{

	@Override
	public void onReceive(Context c, Intent intent) 
	{
		setupNotification(c, intent);
	}

	private void setupNotification(Context context, Intent intent)
	{		
		Log.w("push", "make message");
		
		// Missing extras become empty strings, so the notification still builds with blank text.
		String content = intent.hasExtra("content") ? intent.getExtras().getString("content") : "";
		String title = intent.hasExtra("title") ? intent.getExtras().getString("title") : "";
		int mIconID = Helper.GetResourceDrawableID(context, "android_notification_icon_" + Config.getDefaultAppName(context));
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(mIconID)
        .setContentTitle(title)
        .setContentText(content);
		
		try 
		{
			// The activity class is looked up by name under this app's package; if it is absent,
			// the stack trace is printed and no notification is posted.
			Intent resultIntent = new Intent(context, Class.forName(context.getPackageName() + ".activity.StartActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			
			builder.setContentIntent(resultPendingIntent);		 
			builder.setAutoCancel(true);
			 
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
			// Because the id is always 1, each new notification replaces the previous one.
			manager.notify(1, builder.build());
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
	}
	
	
}
