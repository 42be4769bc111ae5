/*
 * Application subclass that, on creation, stores the app context and installs a process-wide
 * handler for uncaught exceptions, which logs the stack trace, records the crash in Settings and
 * ends the process.
 */
package com.caltavex.android.apps.general;

import android.app.Application;
import android.content.Context;

import com.caltavex.android.apps.App;

import framework.util.UserLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsApplication extends Application
{

	public static Context context;

	@Override
	public void onCreate(){
		super.onCreate();
		context = App.context();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable e) {

				handleUncaughtException(thread,e);
				System.exit(0);

			};
		});
	}


	public void handleUncaughtException(Thread thread, Throwable e) {

	     final StringWriter stringWriter = new StringWriter();
	     final PrintWriter printWriter = new PrintWriter(stringWriter);
	     e.printStackTrace(printWriter);

	     App.WriteLog("Exception: " + e.getMessage() + "\r\n" + stringWriter.toString(), UserLog.Catagory.SystemInfo);
	     e.printStackTrace();
		// The crash flag is saved here because the handler calls System.exit right after this
		// method returns.
		Settings.hasCrashedBefore = true;
		Settings.saveSettings();
	}
}
