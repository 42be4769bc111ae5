/*
 * Extends the shared tutorial dialog so that, after each swipe, the description view shows a
 * register button only on page index 5 of the my-puzzle tutorial.
 */
package com.caltavex.android.wordsearch.view.tutorial;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.tutorial.TutorialDataGetter;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.wordsearch.model.WordSearchTutorialGetter;

public class WordSearchTutorialDialog extends TutorialDialog
{

	public WordSearchTutorialDialog(TutorialDataGetter dataGetter) 
	{
		super(dataGetter);
	}

	
	@Override
	public void updateOnSwipeComplete() 
	{
		super.updateOnSwipeComplete();

		// tutorial mypuzzle, last page shows a button for unregistered users
		boolean showRegisterButton = selectedTutorial == WordSearchTutorialGetter.wordsearchTutorials.tutorial_mypuzzlescreen.ordinal() ? currentPageIndex == 5 : false;
		// Registration overrides the page check, so a registered user never sees the button.
		showRegisterButton = Helper.isUserRegistered() ? showRegisterButton = false : showRegisterButton;
		
		descriptionView.setButtonVisibility(showRegisterButton);
	}

	
}
