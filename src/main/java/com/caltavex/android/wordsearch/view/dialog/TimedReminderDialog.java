/*
 * Shows a two-button reminder dialog that animates in. The first button switches the
 * NewPuzzleActivity tab mode and then closes the dialog, and the second button only closes it.
 * Both buttons play the button sound first.
 */
package com.caltavex.android.wordsearch.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;
import com.caltavex.android.wordsearch.activity.NewPuzzleActivity;

public class TimedReminderDialog extends SimpleDialogTwoBtn {
	
	public TimedReminderDialog(String title, String text, String btn1Text, String btn2Text) {
		
		super(3, title, text, btn1Text, btn2Text);

		
		Render(true);
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// App.context() must be a NewPuzzleActivity when clicked, or the cast on the next
				// line throws.
				playButtonSound();
				((NewPuzzleActivity) App.context()).switchTabMode();
				AnimateAndClose(0.1f);
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				playButtonSound();
				AnimateAndClose(0.1f);
			}
		});
		
		AnimateDialog(0f, 1f, 0.1f);
	}
}
