/*
 * Three-button popup that lets the player remove mistakes, solve the puzzle or continue,
 * forwarding each choice to an IIncorrectValuesDialogTarget. Every button calls
 * HideIncorrectDialog before closing, and OnClose calls it too when a target is set.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.model.dialogs.SimpleDialogThreeBtn;

public class IncorrectValuesDialog extends SimpleDialogThreeBtn {
	private final IIncorrectValuesDialogTarget target;
	
	public IncorrectValuesDialog(final IIncorrectValuesDialogTarget target) {
		super(2, "dialog_title_wrong", "you_have_filled_all_the_cells_but_there_are_mistakes", "remove_mistakes", "Solve", "Continue");

		// Kept in a field because OnClose runs outside the constructor and cannot see the
		// parameter; OnClose still checks it for null.
		this.target = target;
		
		Render();
		
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target acts first, is then told to hide the dialog, and only then does the
				// close animation start.
				playButtonSound();
				target.clearIncorrectFields();
				target.HideIncorrectDialog();
				AnimateAndClose(0.1f);
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				target.solvePuzzle();
				target.HideIncorrectDialog();
				AnimateAndClose(0.1f);
			}
		});
				
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				target.HideIncorrectDialog();
				AnimateAndClose(0.1f);
			}
		});
				
		AnimateDialog(0f, 1f, 0.1f);
	}
	
	@Override
	public void OnClose() {
		if (target != null)
			target.HideIncorrectDialog();
	}
}
